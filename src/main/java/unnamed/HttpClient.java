package unnamed;

import com.seltera.facebook.AppConfig;
import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

/**
 * Handles all HTTP request operations.
 * 
 * 
 */
public final class HttpClient {

    /** Whether a POST must be retried without compression */
    private boolean retryPending = false;
    
    /** Shared allocated buffer for reading in HTTP response */
    private byte[] buffer = new byte[5120];

    /**
     * Performs the provided request.
     * @param request Provided request
     * @return The result.
     */
    public final HttpResult execute(WebRequest request) {
        // GET and POST go through HttpConnection. Any other method goes to doSocket, which treats
        // "SocketPost" as a POST and everything else as a GET.
        final String method = request.getMethod();
        HttpResult result = null;
        try {
            if ("GET".equals(method)) {
                result = doGet(request);
            } else if ("POST".equals(method)) {
                result = doPost(request);
            } else {
                // Socket-based request
                result = doSocket(request, method);
            }
        } catch (SecurityException se) {
            // Network access was denied
            Facebook.getInstance().exitMIDlet(false);
        }
        // Null only when network access was denied; otherwise the do* methods always return a
        // result object.
        return result;
    }
    
    /**
     * Performs a simple GET request, and attaches any params in
     * the request to the URL query string.
     * @param request Request to be performed
     * @return The result of the request
     */
    public final HttpResult doGet(WebRequest request) {
        HttpResult result = null;
        HttpConnection conn = null;
        InputStream iis = null;
        String url = request.getUrl();
        // Params are appended only when present, so a request without params gets no trailing "?".
        if (!request.getParams().isEmpty()) {
            url = url + "?" + request.buildQueryString();
        }

        try {
            // The third argument asks the connection to throw timeout exceptions. A timeout lands
            // in the IOException handler and produces an empty result.
            conn = (HttpConnection) Connector.open(url, Connector.READ, true);
            conn.setRequestMethod(HttpConnection.GET);
            final int code = conn.getResponseCode();
            if (HttpConnection.HTTP_OK == code) {
                // The first 200 response seeds the clock. getHeaderFieldDate gives 0 when the Date
                // header is missing or unparsable.
                if (!TimeUtils.isTimeSynced()) {                
                    TimeUtils.setServerTime(conn.getHeaderFieldDate("Date", 0));
                }
                iis = conn.openInputStream();
                final String type = conn.getType();
                final BinaryBlob blob = StringUtil.readAllChunks(iis, buffer);
                result = new HttpResult(blob.getBytes(), type);
                // Cookies are collected only from 200 responses.
                readSetCookies(conn, result);
            } else if (HttpConnection.HTTP_MOVED_TEMP == code 
                    || HttpConnection.HTTP_SEE_OTHER == code 
                    || HttpConnection.HTTP_TEMP_REDIRECT == code) {
                final String newUrl = conn.getHeaderField("Location");
                if (newUrl != null) {
                    // The caller's request keeps the redirected URL. Its params are appended again
                    // to the Location value on the recursive call.
                    request.setUrl(newUrl);
                    result = doGet(request);
                }
            }
        } catch (IOException ioe) {
            /* ignore */
        } catch (ClassCastException cce) {
            /* ignore */
        } finally {
            if (iis != null) {
                try {
                    iis.close();
                } catch (IOException ioe) { /* ignore */ }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException ioe) { /* ignore */ }
            }
        }
        // Never null. Errors, other status codes and a redirect without Location all give an empty
        // result whose isSuccess() is false.
        return (result != null ? result : new HttpResult());
    }
    
    /**
     * Performs an HTTP POST request. Params are sent url-encoded in the
     * body, or as multipart form data when the request is marked multipart.
     * @param request Provided request
     * @return result of request
     */
    private HttpResult doPost(WebRequest request) {
        HttpResult result = null;
        HttpConnection conn = null;
        InputStream iis = null;
        OutputStream oos = null;
        // reset the upload progress
        FacebookManager.getInstance().setPictureSize(0);
        // A url-encoded body is built only when there is no body, no body stream, no multipart flag
        // and at least one param. If encoding fails, the body stays null.
        if (null == request.getBody() && !request.hasBodyStream() 
                && !request.isMultipart() && !request.getParams().isEmpty()) {
            try {
                request.setBody(request.buildQueryString()
                            .getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ueee) { /* ignore */ }
        } 
        try {
            byte[] bodyBytes = null;
            byte[][] multipartBody = null;
            conn = (HttpConnection) Connector.open(request.getUrl(), 
                    Connector.READ_WRITE, true);
            conn.setRequestMethod(HttpConnection.POST);
            // build cookies
            final Vector cookies = buildCookieHeaders(request, true);
            final Enumeration cookieHeaders = cookies.elements();
            while (cookieHeaders.hasMoreElements()) {
                final NameValuePair cookie = (NameValuePair) cookieHeaders.nextElement();
                conn.setRequestProperty(cookie.getName(), cookie.getValue());
            }
            // build raw body
            if (!request.isMultipart()) {
                // Without params or a preset body, an empty body is sent.
                bodyBytes = (request.getBody() != null ? request.getBody() : new byte[0]);
                conn.setRequestProperty("Content-type", 
                        "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-length", 
                        Integer.toString(bodyBytes.length));
            } else {
                // A new random boundary is made for each request.
                final String boundary = RandomNames.randomString(20);
                multipartBody = buildMultipartBody(request, boundary);
                conn.setRequestProperty("Content-type", 
                        "multipart/form-data; boundary=" + boundary);                
                conn.setRequestProperty("MIME-version", "1.0");                
                // The length covers head, body and tail; for example 180 + 5000 + 30 gives 5210.
                // It must equal the bytes writeBody sends.
                conn.setRequestProperty("Content-length", String.valueOf(
                        multipartBody[0].length 
                        + request.getBody().length 
                        + multipartBody[1].length));
            }
            // compression
            if (request.acceptsGzip()) {
                // Compression is requested only for requests that accept gzip, and gunzipBody decodes
                // only for those same requests.
                conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            }
            
            // Begin writing body
            oos = conn.openOutputStream();
            // The body is fully written before getResponseCode, which completes the request.
            writeBody(request, oos, bodyBytes, multipartBody);
            
            // Begin reading response
            if (HttpConnection.HTTP_OK == conn.getResponseCode()) {
                iis = conn.openInputStream();
                final String type = conn.getType();
                BinaryBlob blob = StringUtil.readAllChunks(iis, buffer);
                // compression
                byte[] bytes = blob.getBytes();
                String encoding = conn.getHeaderField("Content-Encoding");
                // Only "gzip" is decoded; a body with any other Content-Encoding is passed through
                // unchanged.
                if ("gzip".equals(encoding)) {
                    bytes = gunzipBody(bytes, request);
                }
                result = new HttpResult(bytes, type);
            }
        } catch (IOException ioe) {
            /* ignore */
        } catch (ClassCastException cce) {
            /* ignore */
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ioe) { /* ignore */ }
            }
            if (iis != null) {
                try {
                    iis.close();
                } catch (IOException ioe) { /* ignore */ }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException ioe) { /* ignore */ }
            }
        }
        // This flag is set by gunzipBody when decompression fails. It is cleared before the second
        // attempt, and the retry runs after the first connection is closed.
        if (retryPending && request.acceptsGzip()) {
            // gunzip failed, retry without compression
            retryPending = false;
            request.refuseGzip(false);
            result = doPost(request);
        }
        return (result != null ? result : new HttpResult());
    }
    
    /**
     * Performs a GET or POST request using sockets.
     */
    private HttpResult doSocket(WebRequest request, String method) {
        HttpResult result = null;
        InputStream iis = null;
        OutputStream oos = null;
        // Defaults stand for no url-encoded body and an empty multipart head and tail.
        byte[] rawBytes = new byte[0];
        // POST params
        byte[][] multipartBody = new byte[2][0];
        int contentSize = 0;
        String boundary = RandomNames.randomString(20);
        // GET params
        String url = request.getSocketUrl();
        String path = request.getPathPart();
        // reset the upload progress
        FacebookManager.getInstance().setPictureSize(0);
        
        // Determine if POST
        if ("SocketPost".equals(method)) {
            if (!request.isMultipart()) {
                if (null == request.getBody() && !request.getParams().isEmpty())
                {
                    rawBytes = request.buildQueryString()
                            .getBytes();
                    contentSize = rawBytes.length;
                } else if (null != request.getBody()) {
                    // A preset body is sent as it is.
                    rawBytes = request.getBody();
                }
            } else {
                multipartBody = buildMultipartBody(request, boundary);
                // For a multipart post, getContentLength() supplies the body length. writeBody uses the
                // same value as the progress total.
                contentSize = request.getContentLength();
            }
        } else {
            if (!request.getParams().isEmpty()) {
                path = path + "?" + request.buildQueryString();
            }
        }
        
        // Total Content-length of the body
        if (rawBytes.length > 0) {
            // The url-encoded length is used when there is a url-encoded body; otherwise the
            // length is head + body + tail, for example 200 + 4000 + 40 = 4240.
            contentSize = rawBytes.length;
        } else {
            contentSize = multipartBody[0].length + contentSize 
                    + multipartBody[1].length;
        }
        
        // Start writing to sockets
        SocketConnection socket = null;
        try {
            // The socket is opened on getSocketUrl(). The request line carries only the path, and
            // the host goes in the Host header.
            socket = (SocketConnection) Connector.open(url, 
                    Connector.READ_WRITE, true);
            oos = socket.openOutputStream();
            iis = socket.openInputStream();

            // Header: Front matter
            final StringBuffer head = new StringBuffer();
            if ("SocketPost".equals(method)) {
                head.append("POST ").append(path).append(" HTTP/1.1")
                        .append("\r\n");
            } else {
                head.append("GET ").append(path).append(" HTTP/1.1")
                        .append("\r\n");
            }
            // Write 
            oos.write(head.toString().getBytes());

            // Header: Key-value
            final Vector headers = buildSocketHeaders(request, boundary, 
                    contentSize, method);
            final Enumeration e = headers.elements();
            while (e.hasMoreElements()) {
                // Write each header key and value
                oos.write(((NameValuePair) e.nextElement()).toBytes());
            }
            // Header: Append ending for HTTP/1.1
            oos.write("\r\n".getBytes());
            
            // Write remainder of request (POST values)
            writeBody(request, oos, rawBytes, multipartBody);

            // Start reading response
            if (request.readsResponse()) {
                // A request that skips its response never reads it; a one-byte success result is
                // returned once the request is written.
                result = parseSocketResponse(iis);
            } else {
                result = new HttpResult(new byte[1], "");
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ioe) { /* ignore */ }
            }
            if (iis != null) {
                try {
                    iis.close();
                } catch (IOException ioe) { /* ignore */ }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ioe) { /* ignore */ }
            }
        }
        // Never null; an IOException gives an empty result whose isSuccess() is false.
        return (result != null ? result : new HttpResult());
    }
    
    /**
     * Builds the cookie headers array.
     * 
     * @param request Current request to perform.
     * @param concatenate Whether to concatenate the headers.
     * @return Vector<NameValuePair> of cookies.
     */
    private static Vector buildCookieHeaders(final WebRequest request,
            final boolean concatenate) {
        // With concatenate set, cookies are joined by spaces into one header in simple form.
        // Otherwise each cookie gets its own Cookie header in versioned form.
        final Vector cookies = new Vector();
        final StringBuffer buffer = new StringBuffer();
        final Hashtable cookieTable = request.getCookies();
        final Enumeration e = cookieTable.keys();
        Cookie cookie;
        String cookieHeader;
        while (e.hasMoreElements()) {
            cookie = (Cookie) cookieTable.get(e.nextElement());
            if (concatenate) {
                buffer.append(cookie.toSimpleString()).append(" ");
            } else {
                cookieHeader = cookie.toVersionedString();
                cookies.addElement(new NameValuePair("Cookie", cookieHeader));
            }
        }
        if (concatenate) {
            cookieHeader = buffer.toString().trim();
            // No Cookie header is added when there are no cookies.
            if (!"".equals(cookieHeader)) {
                cookies.addElement(new NameValuePair("Cookie", cookieHeader));
            }
        }
        return cookies;
    }

    /**
     * Builds the multipart/form-data body.
     * 
     * @param request Current request to perform.
     * @param boundary Multipart boundary string.
     * @return byte[][]{head, tail} bodies.
     */
    private static byte[][] buildMultipartBody(final WebRequest request, 
            final String boundary) {
        // The head holds one text/plain part per param, then the opening of a file part. The file
        // bytes go between head and tail, written by writeBody. Params follow Hashtable
        // enumeration order, not insertion order.
        final StringBuffer head = new StringBuffer();
        final StringBuffer tail = new StringBuffer();

        // Limitation: know how to encode multipart body only for
        // non-binary body params and binary file param
        final Hashtable params = request.getParams();
        final Enumeration e = params.keys();
        String key;
        String value;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = (String) params.get(key);
            // [Front: Multi-part binary Boundary + CRLF]
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Type: text/plain;charset=utf-8")
                    .append("\r\n");
            // [Front: Key-value Content-Disposition header + 2 CRLFs]
            head.append("Content-Disposition: form-data; name=")
                .append("\"").append(key).append("\"");
            head.append("\r\n").append("\r\n");
            // [Front: Value + CRLF]
            head.append(value).append("\r\n");
        }
        // [Front: Boundary + CRLF]
        head.append("--").append(boundary).append("\r\n");
        // [Front: File part Content-Disposition header + CRLF]
        head.append("Content-Disposition: form-data; filename=")
                .append("\"").append(request.getFileName()).append("\"");
        head.append("\r\n");
        // [Front: File part Content-Type + 2 CRLF]
        head.append("Content-type").append(": ").append(request.getMimeType());
        // The blank line ends the part headers, so the file bytes follow directly.
        head.append("\r\n").append("\r\n");
        // [End: CRLF]
        tail.append("\r\n");
        // [End: Boundary + CRLF]
        tail.append("--").append(boundary).append("--");
        // The tail is "--" + boundary + "--", which closes the multipart body.
        tail.append("\r\n");

        // Write to return values
        return new byte[][]{head.toString().getBytes(),
                tail.toString().getBytes()};
    }

    /**
     * Builds the header list for a socket request.
     */
    private Vector buildSocketHeaders(final WebRequest request, 
            final String boundary, final int contentLength, final String method)
    {
        // Host always comes first. Content headers are added only for "SocketPost", and cookies
        // are sent one header per cookie.
        final Vector headers = new Vector();
        // Prepare headers
        headers.addElement(new NameValuePair("Host", request.getHostPart()));
        // Write headers for POST data
        if ("SocketPost".equals(method)) {
            if (!request.isMultipart()) {
                // Values only -> urlencoded form body
                headers.addElement(new NameValuePair("Content-type", 
                        "application/x-www-form-urlencoded"));
            } else {
                // Write headers for multipart upload data
                headers.addElement(new NameValuePair("MIME-version", "1.0"));
                headers.addElement(new NameValuePair("Content-type", 
                        "multipart/form-data; boundary=" + boundary));
            }
            // Write Content-length
            headers.addElement(new NameValuePair("Content-length", 
                    String.valueOf(contentLength)));
        }
        // Attach cookie headers
        final Vector cookies = buildCookieHeaders(request, false);
        final Enumeration e = cookies.elements();
        while (e.hasMoreElements()) {
            headers.addElement(e.nextElement());
        }

        return headers;
    }
    
    /**
     * Modifies cookies in HttpResult 
     */
    private static void applySetCookies(final HttpResult result, 
            final Vector responseHeaders) {
        final Enumeration e = responseHeaders.elements();
        NameValuePair header;
        while (e.hasMoreElements()) {
            header = (NameValuePair) e.nextElement();
            // Header names from parseSocketResponse are lowercased, so the comparison ignores
            // case.
            if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                result.addCookie(header.getValue());
            }
        }
    }

    /**
     * Decompresses a gzipped response body. Flags a retry if decompression
     * fails.
     * 
     * @param request Request to perform 
     */
    private byte[] gunzipBody(final byte[] bytesIn, final WebRequest request) {
        // Returns the input unchanged when the request refuses gzip or decompression fails. A
        // failure also sets retryPending for doPost.
        byte[] unzipped = null;
        if (request.acceptsGzip()) {
            try {
                // Decompression holds LARGE_MEMORY_MUTEX so it does not overlap other large
                // allocations that use the same lock.
                synchronized (Facebook.LARGE_MEMORY_MUTEX) {                    
                    unzipped = GzipUtils.gunzip(bytesIn);
                }
            } catch (IOException ioe) {
                retryPending = true;
            }
        }
        return unzipped != null ? unzipped : bytesIn;
    }

    /**
     * Iterates through the headers and saves any cookies found.
     */
    private static void readSetCookies(final HttpConnection conn, 
            final HttpResult result) {
        // Header indexes are walked from 0 until getHeaderField returns null for an index past the
        // last header.
        int i = 0;
        String key;
        String value;
        try {
            do {
                key = conn.getHeaderFieldKey(i);
                value = conn.getHeaderField(i++);
                // The value is checked first, since a null value marks the end of the headers.
                if (value != null 
                        && key.equalsIgnoreCase("Set-Cookie")) {
                    result.addCookie(value);
                }
            } while (value != null);
        } catch (IOException ioe) { /* ignore */ }
    }

    
    /**
     * Parses a raw HTTP response read from a socket.
     * 
     */
    private HttpResult parseSocketResponse(final InputStream iis) {
        HttpResult result = null;
        final Vector headers = new Vector();
        byte[] body = new byte[0];
        String statusLine;
        String line;
        
        try {
            // The status line is read first and parsed last.
            statusLine = StringUtil.readLine(iis);
            do {
                // Lines are read up to "[EOS]", "\r" or an empty line; that terminating line is
                // also stored as a header entry.
                line = StringUtil.readLine(iis);
                headers.addElement(new NameValuePair(
                        StringUtil.fieldAt(line, ":", 0).trim().toLowerCase(), 
                        StringUtil.fieldAt(line, ":", 1).trim()));
                // If EOF or new line then stop reading any more header lines
            } while (!"[EOS]".equals(line) && !"\r".equals(line) 
                        && !"".equals(line));
            // Check if there are any chunked entries
            String headerValue = findHeader(headers, "Transfer-Encoding");
            if (headerValue != null && headerValue.equalsIgnoreCase("chunked")) {
                // Chunks are read up to the last one, of size 0
                final ByteArrayOutputStream chunks = new ByteArrayOutputStream();
                int chunkLength;
                // Each chunk's size is given in hex. For example, "1a" gives 26 bytes.
                while ((chunkLength = StringUtil.hexToInt(StringUtil.readLine(iis))) > 0) {
                    chunks.write(readBody(iis, chunkLength));
                    // ignore extra CRLF
                    StringUtil.readLine(iis);
                }
                body = chunks.toByteArray();
            } else {
                headerValue = findHeader(headers, "Content-length");
                if (headerValue != null) {
                    // A non-numeric Content-length throws, is caught below, and yields null.
                    body = readBody(iis, Integer.parseInt(headerValue));
                }
            }
            // An empty body or a status other than 200 gives an unsuccessful result.
            if (body.length > 0) {
                result = new HttpResult(body, findHeader(headers, 
                        "Content-type"));
            } else {
                result = new HttpResult();
            }
            // Save any cookies
            applySetCookies(result, headers);
            // Parse the status code; throws on a malformed status line
            if (Integer.parseInt(StringUtil.fieldAt(statusLine, " ", 1)) != HttpConnection.HTTP_OK) {
                result = new HttpResult();
            }
        } catch (Exception ioe) {
            /* ignore */
        }
        // Null only when a step fails before the result is created. An exception from the final
        // status-code parse leaves the built result in place.
        return result;
    }
    
    /**
     * Reads the given number of body bytes, growing the result only as the
     * bytes actually arrive.
     */
    private static byte[] readBody(final InputStream in, final int length)
            throws IOException {
        // A negative length is rejected, and zero returns an empty array without reading.
        if (length < 0) {
            throw new IOException("Invalid length");
        }
        // The read buffer is capped at 5120 bytes, so a large declared length is not allocated up
        // front. For example, 12000 bytes arrive in reads of at most 5120.
        final byte[] chunk = new byte[Math.min(length, 5120)];
        final ByteArrayOutputStream out = new ByteArrayOutputStream(
                chunk.length);
        int remaining = length;
        while (remaining > 0) {
            final int count = in.read(chunk, 0, Math.min(remaining, chunk.length));
            // The stream ending before the declared length is reached is an error.
            if (count < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }
    
    /**
     * Finds the value associated with the specified key in the HTTP header.
     * @param key Header key
     * @return Value associated or null if not found
     */
    private static String findHeader(Vector headers, String key) {
        // Returns the first match, ignoring case.
        final Enumeration e = headers.elements();
        NameValuePair header;
        while (e.hasMoreElements()) {
            header = (NameValuePair) e.nextElement();
            if (header.getName().equalsIgnoreCase(key)) {
                return header.getValue();
            }
        }
        return null;
    }
    
    /**
     * Writes HTTP body bytes. 
     */
    private void writeBody(final WebRequest request, 
            final OutputStream oos, final byte[] rawBytes, 
            final byte[][] multipartBody) throws IOException {
        // Without a body stream, the url-encoded bytes are written, or the multipart head, body
        // and tail. With a stream, multipart framing is always written, so the caller must supply
        // both parts.
        if (!request.hasBodyStream()) {
            if (!request.isMultipart()) {
                // Write url-encoded body
                oos.write(rawBytes);
            } else {
                // Write hardcoded multipart image header
                oos.write(multipartBody[0]);
                // Write image body data
                oos.write(request.getBody());
                // Write hardcoded multipart image footer
                oos.write(multipartBody[1]);
            }
            oos.flush();
        } else {
            final InputStream iis = request.getBodyStream();
            // Total length for the progress percentage
            final int totalLength = request.getContentLength();
            int lengthRead = 0;
            final FacebookManager manager = FacebookManager.getInstance();
            final byte[] buffer = new byte[AppConfig.imageBufferSize];
            int incomingBytes;
            // Reset the progress
            manager.setPictureSize(0);
            oos.write(multipartBody[0], 0, multipartBody[0].length);
            do {
                // The loop ends only on -1; a zero-byte read just loops again.
                incomingBytes = iis.read(buffer, 0, buffer.length);
                if (incomingBytes > 0) {
                    lengthRead += incomingBytes;
                    oos.write(buffer, 0, incomingBytes);
                    oos.flush();
                    // Progress is a percentage; for example 2560 of 10240 bytes gives 25.
                    manager.setPictureSize(lengthRead * 100 / totalLength);
                }
            } while (-1 != incomingBytes);
            oos.write(multipartBody[1], 0, multipartBody[1].length);
            oos.flush();
            // Progress is set to 100 only after the footer is written and flushed.
            manager.setPictureSize(100);
        }
    }

    /**
     * Releases the shared buffer.
     */
    public final void releaseBuffer() {
        // doGet and doPost read responses through this field, so they run without a buffer after
        // this call.
        buffer = null;
    }
}
