package unnamed;

/**
 * Result holder that adds no state to ApiSuccessResult.
 */
public final class PhotoCommentResult extends ApiSuccessResult {
}
