package unnamed;

/**
 * Byte buffer paired with an offset.
 */
public final class ByteChunk {
    private byte[] data;
    private int offset;

    /**
     * Keeps the given array reference. The offset is not checked against the array length.
     */
    public ByteChunk(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    /**
     * Returns buffer containing data
     * @return byte[]
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Returns the offset
     * @return int
     */
    public final int getOffset() {
        return offset;
    }
}
