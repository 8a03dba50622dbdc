/*
 * An ApiResult subtype with no members of its own, told apart only by its class.
 */
package unnamed;

public final class MailboxSendResult extends ApiResult {
}
