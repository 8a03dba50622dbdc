/*
 * Mutable description of one HTTP call. The static factories fix url, method and body; setters add
 * parameters, file details, the callback list and flags; the transport reads them back. isActive
 * links the request to its CallbackList, buildQueryString gives a key-sorted encoding of the
 * parameters that toString reuses, and getSocketUrl turns an http url into a socket address with a
 * default port.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One HTTP request: method, url, parameters, cookies, an optional byte or stream body, and
 * multipart, gzip, response and cancel flags.
 */
public final class WebRequest
{

    private String url;
    private String method;
    private byte[] body;
    private InputStream bodyStream;
    /**
     * Until setContentLength is called the content length is Integer.MAX_VALUE.
     */
    private int contentLength = Integer.MAX_VALUE;

    /**
     * Both tables are handed out by their getters as they are, so callers fill them in place.
     */
    private Hashtable params = new Hashtable();
    private Hashtable cookies = new Hashtable();
    private boolean multipart = false;
    private String fileName;
    private String mimeType;
    private CallbackList callback;
    private boolean gzipAccepted = true;
    private boolean cancelled = false;
    private boolean responseRead = true;

    /**
     * Private: only the static factories create instances.
     */
    private WebRequest(String url, String method, byte[] bodyData)
    {
        this.url = url;
        this.method = method;
        body = bodyData;

    }

    public final static WebRequest createGet(String url)
    {
        return new WebRequest(url, "GET", null); //$NON-NLS-1$
    }

    public final static WebRequest create(String url)
    {
        return createGet(url);
    }

    public final static WebRequest createPost(String url, byte[] bodyData)
    {
        return new WebRequest(url, "POST", bodyData); //$NON-NLS-1$
    }

    public final static WebRequest createSocketPost(String url, InputStream stream)
    {
        // The method string "SocketPost" is set here; the body comes from the stream, not from a
        // byte array.
        WebRequest req = new WebRequest(url, "SocketPost", null); //$NON-NLS-1$
        req.bodyStream = stream;
        return req;
    }

    public final boolean isCancelled()
    {
        return cancelled;
    }

    public final void cancel(boolean cancelled)
    {
        // The argument is ignored: every call sets the flag to true, and nothing resets it.
        this.cancelled = true;
    }

    public final InputStream getBodyStream()
    {
        return bodyStream;
    }

    public final boolean hasBodyStream()
    {
        return bodyStream != null;
    }

    public final int getContentLength()
    {
        return contentLength;
    }

    public final void setContentLength(int length)
    {
        contentLength = length;
    }

    public final String getSocketUrl()
    {
        final int index = StringUtil.indexOfThirdSlash(url, '/', 3);

        final String socketUri = new StringBuffer().append("socket").append(url.substring(4, -1 == index ? url.length() : index)).toString();
        final String uriWithoutSocket = socketUri.substring(10);

        // No colon found means no port, so ":80" is appended.
        if (-1 == uriWithoutSocket.indexOf(":"))
        {
            return new StringBuffer().append(socketUri).append(":80").toString();
        }

        return socketUri;
    }

    public final String getHostPart()
    {
        return StringUtil.getHost(this.url);
    }

    public final String getPathPart()
    {
        return StringUtil.getPath(this.url);
    }

    public final void addParam(String key, String value)
    {
        params.put(key, value);
    }

    public final Hashtable getParams()
    {
        return params;
    }

    /**
     * Joins the parameters as key=value pairs separated by '&', with keys in the order
     * CollectionUtils.sort gives. Equal parameter sets therefore give equal strings. Keys are appended
     * as stored, values escaped with StringUtil.escapeUrl. No parameters give "".
     */
    public final String buildQueryString()
    {


        StringBuffer buffer = new StringBuffer();

        final Vector sortedKeys = CollectionUtils.sort(CollectionUtils.toVector(params.keys()), CollectionUtils.defaultComparator);
        final Enumeration keys = sortedKeys.elements();

        while (keys.hasMoreElements())
        {
            final String key = (String) keys.nextElement();
            final String value = (String) params.get(key);

            buffer.append(key).append("=").append(StringUtil.escapeUrl(value)).append("&"); //$NON-NLS-1$ //$NON-NLS-2$


        }

        if (buffer.length() > 0)
        {
            // Removes the trailing '&': pairs a=1 and b=2 build "a=1&b=2&" and return "a=1&b=2".
            return buffer.deleteCharAt(buffer.length() - 1).toString();
        }
        else
        {
            return ""; //$NON-NLS-1$
        }
    }

    public final Hashtable getCookies()
    {
        return cookies;
    }

    public final String getMethod()
    {
        return method;
    }

    public final byte[] getBody()
    {
        return body;
    }

    public final void setBody(byte[] body)
    {
        this.body = body;
    }

    public final String getUrl()
    {
        return url;
    }

    public final boolean isMultipart()
    {
        return multipart;
    }

    public final void markMultipart(boolean multipart)
    {
        // As in cancel, the argument is ignored and the flag can only be set.
        this.multipart = true;
    }

    public final String getFileName()
    {
        return fileName;
    }

    public final void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public final String getMimeType()
    {
        return mimeType;
    }

    public final void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public final void setCallback(CallbackList callback)
    {
        this.callback = callback;
    }

    public final CallbackList getCallback()
    {
        return callback;
    }

    /**
     * A request without a callback list is always wanted.
     */
    public final boolean isActive()
    {
        return callback == null || callback.isActive();
    }

    public final boolean acceptsGzip()
    {
        return gzipAccepted;
    }

    public final void refuseGzip(boolean disable)
    {
        // Any call turns gzip off; the argument is not read.
        gzipAccepted = false;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final boolean readsResponse()
    {
        return responseRead;
    }

    public final void skipResponse(boolean skip)
    {
        // Any call marks the response as not to be read; the argument is not read.
        responseRead = false;
    }

    public final String toString()
    {
        // Rebuilds the query string on each call; a null body, as for GET and SocketPost requests,
        // counts as 0 bytes.
        return new StringBuffer().append(method)
                .append(" ")
                .append(url)
                .append(" ")
                .append(buildQueryString())
                .append(" ")
                .append(body != null ? body.length : 0)
                .append(" bytes").toString(); //$NON-NLS-1$
    }

}
