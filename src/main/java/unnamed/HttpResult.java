package unnamed;

import java.util.Hashtable;

/**
 * Represents a result object to a <code>WebRequest</code>.
 *
 * 
 */
public final class HttpResult {

    /** Response body */
    private byte[] content;
    /** Whether the request was a success */
    private boolean success;
    /** Any cookies associated with the result object */
    private Hashtable cookies;
    /** Error type */
    private ResponseError metadata;

    /**
     * Constructs an empty result object with success as false.
     */
    public HttpResult() {
        // Content is a zero-length array, not null, and success is false.
        content = new byte[0];
        success = false;
        cookies = new Hashtable();
    }

    /**
     * Generates a successful result object from the provided byte array.
     * @param bytes Array representation
     * @param contentType MIME type of bytes
     */
    public HttpResult(final byte[] bytes, final String contentType) {
        // contentType is not kept. The array is stored as given, and success is true even for
        // empty content.
        content = bytes;
        success = true;
        cookies = new Hashtable();
    }

    /**
     * Sets the result object data to the provided byte array.
     * @param data Provided byte array
     */
    public final void setContent(final byte[] data) {
        this.content = data;
    }

    /**
     * Tells if the result object was successful.
     * @return Whether the call was successful
     */
    public final boolean isSuccess() {
        return success;
    }

    /**
     * Returns the result object as a byte array.
     * @return Result object as byte array
     */
    public final byte[] getContent() {
        return content;
    }

    /**
     * Adds a cookie to this result object, keyed by the cookie name.
     * @param cookie 
     */
    public final void addCookie(final String cookie) {
        final Cookie parsed = new Cookie(cookie);
        // Cookies are keyed by name, so a later cookie with the same name replaces the earlier
        // one.
        cookies.put(parsed.getName(), parsed);
    }

    /**
     * Returns a string value of this result object.
     * @return String value of this result object
     */
    public final String toString() {
        // Content can be null after setContent(null).
        final int contentLength = (content == null) ? 0 : content.length;
        return "Result: " + success + " Content: " + contentLength;
    }

    /**
     * Retrieve the response metadata of this Http Result, could be 
     * null if not set during calling setMetadata().
     * @return Result Metadata
     */
    public final ResponseError getMetadata() {
        return metadata;
    }

    /**
     * Set the response metadata (errors, etc).
     * @param metadata
     */
    public final void setMetadata(ResponseError metadata) {
        this.metadata = metadata;
    }
}
