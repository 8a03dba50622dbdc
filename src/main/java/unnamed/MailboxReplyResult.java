package unnamed;

/**
 * Result holder that adds no state to ApiResult.
 */
public final class MailboxReplyResult extends ApiResult {
}
