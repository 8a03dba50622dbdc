package unnamed;

public class Parser implements Callback
{

    private final byte[] errorMarker;

    private int sizeLimit;

    /**
     * A null or empty response always counts as an error. Otherwise it is an error only if
     * StringUtil.indexOfBytes finds the marker from offset 0 with limit 64.
     */
    public final boolean isErrorPayload(byte[] response)
    {
        if (null == response || response.length == 0)
        {
            return true;
        }

        if (-1 == StringUtil.indexOfBytes(response, this.errorMarker, 0, 64))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private final Object lock;

    /**
     * Releases one thread waiting on the lock in shrinkPayload.
     */
    public final void wake()
    {
        synchronized (lock)
        {
            lock.notify();
        }
    }

    /**
     * Content up to sizeLimit, 128000 bytes, is returned unchanged. Larger content has segments
     * removed, is written to the record store under a fresh id, and is returned as read back.
     */
    public final byte[] shrinkPayload(byte[] content,
            byte[] startSequence,
            byte[] endSequence)
    {
        if (content.length > sizeLimit)
        {
            String recordId = RandomNames.newId();

            ByteChunk shrunk = StringUtil.removeSegments(content, startSequence, endSequence, 2000);

            // Retry with a smaller segment size when the result is still too large
            if (shrunk.getLength() > 70 * 1024)
            {
                // The threshold is 70 * 1024 = 71680.
                shrunk = StringUtil.removeSegments(content, startSequence, endSequence, 200);
            }

            BinaryItem holder = new BinaryItem(recordId, shrunk);

            // The save is started under the lock, so a wake that takes the same lock cannot run
            // before wait releases it. An interrupt ends the wait early, and the record is then
            // read back anyway.
            synchronized (lock)
            {
                System.gc();
                SystemUtils.sleep(500);

                RecordStoreManager.getInstance().
                        saveWithCallback(holder, this);

                try
                {
                    lock.wait();
                }
                catch (InterruptedException ie)
                {
                }

                // The holder's copy is dropped, so the returned bytes come only from the stored
                // record.
                holder.resetData(null);
                System.gc();
                SystemUtils.sleep(500);
                System.gc();
                SystemUtils.sleep(500);
            }

            // The stored data is read back from the record store
            holder = (BinaryItem) RecordStoreManager.
                    getInstance().loadRecords(StoreType.bdType, recordId);

            return holder.getData();
        }
        else
        {
            return content;
        }
    }

    /**
     * Parses any error from the response into the holder and copies the holder's error into the
     * response metadata, so both carry the same value.
     */
    public static void deliverDecoded(ApiResult holder,
            byte[] response,
            HttpResult originalResponse)
    {
        final ErrorResponseParser parser = new ErrorResponseParser();
        holder.setError(parser.parse(response));

        originalResponse.setMetadata(holder.getError());
    }

    public Parser()
    {
        sizeLimit = 128000;
        errorMarker = "error_response".getBytes();
        lock = new Object();
    }
}
