package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collection of stories keyed by their feed id.
 */
public final class StoryTable extends ApiResult implements SizeEstimate {

	/**
	 * List of story items.
	 */
	private Hashtable entries = new Hashtable();
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Add one story to this table.
	 *
	 * @param story
	 *            Story to be added.
	 */
	public void addEntry(Story story) {
		// Keyed by feed id, so a story with an existing feed id replaces the earlier one.
		entries.put(story.getFeedId(), story);
	}

	/**
	 * Returns the live table; changes affect this result.
	 */
	public Hashtable getEntries() {
		return entries;
	}

	/**
	 * Return story items in sorted order.
	 *
	 * @return story items in sorted order.
	 */
	public Vector getSortedEntries() {
		return CollectionUtils.sort(CollectionUtils
				.toVector(entries.elements()));
	}

	public void setEntries(Hashtable entries) {
		this.entries = entries;
	}

	/**
	 * Get the actor ids of all stories and the ids of their likers, as strings.
	 * @return
	 */
	public Vector getAllIds() {
		// Actor ids and liker ids as decimal strings, without duplicates, in hashtable enumeration
		// order. Each contains check is linear.
		final Vector ids = new Vector();
		Enumeration enumer = entries.elements();
		Story story;
		while (enumer.hasMoreElements()) {
			story = (Story) enumer.nextElement();
			final String actorId = Long.toString(story.getActorId());
			if (!ids.contains(actorId)) {
				ids.addElement(actorId);
			}

			final Vector likerIds = story.getLikerIds();
			if (likerIds != null) {
				Enumeration likerEnum = likerIds.elements();
				while (likerEnum.hasMoreElements()) {
					final Long likerId = (Long) likerEnum.nextElement();
					final String id = Long.toString(likerId.longValue());
					if (!ids.contains(id)) {
						ids.addElement(id);
					}
				}
			}
		}
		return ids;
	}

	/**
	 * Walks stories in sorted order. With actorIdsOnly only actor ids are collected;
	 * otherwise source id, target id and liker ids follow each one.
	 */
	public Vector collectIds(final boolean actorIdsOnly) {
		final Vector ids = new Vector();

		final Vector stories = new Vector();

		//create vector from the hashtable
		Enumeration feedsEnum = entries.elements();

		while (feedsEnum.hasMoreElements()) {
			stories.addElement(feedsEnum.nextElement());
		}

		//sort the feeds vector
		Vector sorted = CollectionUtils.sort(stories);
		Enumeration sortedEnum = sorted.elements();
		while (sortedEnum.hasMoreElements()) {
			Story story = (Story) sortedEnum.nextElement();

			String userId = Long.toString(story.getActorId());
			if (!ids.contains(userId)) {
				ids.addElement(userId);
			}

			if (!actorIdsOnly) {
				userId = Long.toString(story.getSourceId());
				if (!ids.contains(userId)) {
					ids.addElement(userId);
				}

				userId = Long.toString(story.getTargetId());
				if (!ids.contains(userId)) {
					ids.addElement(userId);
				}

				final Vector likerIds = story.getLikerIds();
				if (likerIds != null) {
					Enumeration likerEnum = likerIds.elements();
					while (likerEnum.hasMoreElements()) {
						final String id = Long.toString(((Long) likerEnum.nextElement()).longValue());
						if (!ids.contains(id)) {
							ids.addElement(id);
						}
					}

				}
			}
		}
		return ids;
	}

	public int estimatedSize() {
		// Sum of the sizes reported by the stored stories.
		return CollectionUtils.sumSizes(entries.elements());
	}
}
