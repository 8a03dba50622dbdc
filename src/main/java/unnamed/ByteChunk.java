package unnamed;

/**
 * Byte buffer paired with the length of its valid data.
 */
public final class ByteChunk {
    private byte[] data;
    private int length;

    /**
     * Keeps the given array reference. The length is not checked against the array length.
     */
    public ByteChunk(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    /**
     * Returns buffer containing data
     * @return byte[]
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Returns the length of the valid data
     * @return int
     */
    public final int getLength() {
        return length;
    }
}
