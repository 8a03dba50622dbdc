package unnamed;

/**
 * Timestamped item
 */
public final class TimestampedItem implements IntProvider {
	
	private long timestamp;
	private SourceType payload;

	public TimestampedItem(long timestamp, SourceType payload) {
		this.timestamp = timestamp;
		this.payload = payload;
	}
	
	public final long getTimestamp() {
		return timestamp;
	}

	public final SourceType getPayload() {
		return payload;
	}
	
	/**
	 * Always 16, whatever the timestamp or payload.
	 */
	public final int count() {
		return 16;
	}
	
}
