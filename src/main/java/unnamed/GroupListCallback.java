package unnamed;

import com.seltera.facebook.ResourceListener;

/**
 * Passes each HTTP response through BinaryBlob.parseGroups and hands the result to the wrapped
 * listener. The requests argument is not kept.
 */
final class GroupListCallback implements ResponseCallback {
	private final ResourceListener listener;

	GroupListCallback(final FacebookRequests requests,
			final ResourceListener listener) {
		this.listener = listener;
	}

	/**
	 * Method that is notified from the lower layer when the response is
	 * processed
	 * 
	 * @param response
	 *            the processed response
	 */
	public final void onResponse(final HttpResult response) {
		final GroupList groups = BinaryBlob.parseGroups(response);
		listener.notifyResourceAvailable(groups);
	}
}
