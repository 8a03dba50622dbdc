/*
 * Declares a final result type that adds no fields or methods to ApiResult.
 */
package unnamed;

public final class MarkReadResult extends ApiResult {
}
