package unnamed;

/**
 * Result holder that adds no state to ApiResult.
 */
public final class DeleteThreadResult extends ApiResult {

    public DeleteThreadResult() {
    }
}
