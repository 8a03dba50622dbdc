package unnamed;

/**
 * Timestamped item
 */
public final class ThreadSource implements IntProvider {
	
	private long timestamp;
	private SourceType payload;

	public ThreadSource(long timestamp, SourceType payload) {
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
