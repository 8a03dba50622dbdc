/*
 * Response callback that wraps a downloaded image in ImageData tagged with its URL and hands it to
 * a ResourceListener. A failed response gives ImageData with null data and a ResponseError.
 */
package unnamed;

import com.seltera.facebook.ResourceListener;

/**
 * Passes image responses to the resource listener
 */
final class ImageCallback implements ResponseCallback {

    private final ResourceListener callback;
    private final String url;

    ImageCallback(FacebookRequests facebook, String url,
                     ResourceListener callback) {
        this.url = url;
        this.callback = callback;
    }

    public final void onResponse(HttpResult response) {

        ImageData picture;

        if (response.isSuccess()) {
            byte[] data = response.getContent();

            picture = new ImageData(data, url);

        } else {
            picture = new ImageData(null, url);
            picture.setError(new ResponseError());
        }
        // Drops the response's reference to the bytes, which ImageData now holds.
        response.setContent(null);

        callback.notifyResourceAvailable(picture);
    }
}
