package unnamed;

/** A result without any payload. */
public final class EmptyResult extends ApiResult {
}
