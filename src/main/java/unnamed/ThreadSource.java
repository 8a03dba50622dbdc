package unnamed;

/**
 * The object a mailbox thread is about: its id and type.
 */
public final class ThreadSource implements SizeEstimate {
	
	private long id;
	private SourceType type;

	public ThreadSource(long id, SourceType type) {
		this.id = id;
		this.type = type;
	}
	
	public final long getId() {
		return id;
	}

	public final SourceType getType() {
		return type;
	}
	
	/**
	 * Always 16, whatever the id or type.
	 */
	public final int estimatedSize() {
		return 16;
	}
	
}
