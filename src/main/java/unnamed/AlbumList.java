package unnamed;

import java.util.Hashtable;

/** A result holding albums by their aid. */
public final class AlbumList extends ApiResult
	implements SizeEstimate {
	
	/** An index of Album objects by their aid. */
	private Hashtable entries = new Hashtable();
	
	/**
	 * Stores an album.
	 * @param album 
	 */
	public final void addAlbum(final Album album) {
		// A record whose aid is already present replaces the previous record.
		this.entries.put(album.getAid(), album);
	}
	
	/**
	 * This is an index of Album objects by their aid.
	 * @return Returns the record table.
	 */
	public final Hashtable getEntries() {
		return entries;
	}
	
	/* (non-Javadoc)
	 * @see SizeEstimate#estimatedSize()
	 */
	public final int estimatedSize() {
		// The size is summed over the stored records by CollectionUtils.sumSizes rather than
		// taken from entries.size().
		return CollectionUtils.sumSizes(this.entries.elements());		
	}
}
