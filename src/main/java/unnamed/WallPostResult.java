package unnamed;

/** A result without any payload. */
public final class WallPostResult extends ApiResult {
}
