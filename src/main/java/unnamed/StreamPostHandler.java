/*
 * Builds one Story per stream_post element as SAX events arrive, setting its ids, times, caption
 * and comment and like flags from the child text. The flags inComments, inLikes, inMedia,
 * inAttachment and inPosts record which container is open, so shared tags such as count and type
 * are routed by context. Photos from stream_media are collected in attachments and given the
 * attachment's name and description when it closes. The last kept src becomes the post's url.
 */
package unnamed;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses stream post XML and hands each finished post to the sink.
 */
public final class StreamPostHandler extends DefaultHandler {
	private StoryTable postSink;

	/**
	 * startElement sets currentTag to the element just opened, or to null for an unknown tag, and
	 * endElement clears it, so text after an end tag belongs to no field.
	 */
	private String currentTag;
	private Photo currentMedia;
	private Story currentPost;

	/**
	 * Each flag is raised by its opening tag in startElement and lowered by the matching tag in
	 * endElement.
	 */
	private boolean inComments = false;
	private boolean inLikes = false;
	private boolean inMedia = false;
	private boolean inAttachment = false;
	private boolean inPosts = false;

	/**
	 * Created when an attachment opens and dropped when it closes. characters applies the media,
	 * src, name and description rules only while it is non-null.
	 */
	private Vector attachments;
	private String attachmentName;
	private String attachmentDescription;
	/**
	 * Outlives the attachment close and is copied to the post's url when stream_post ends, then
	 * cleared.
	 */
	private String attachmentSrc;

	public StreamPostHandler(StoryTable sink) {
		postSink = sink;
	}

	/**
	 * Most tags only set currentTag. stream_post, stream_media and attachment also create the
	 * objects their children fill, and the container tags raise their flag.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("post_id".equals(qName)) {
			currentTag = "post_id";
		} else if ("viewer_id".equals(qName)) {
			currentTag = "viewer_id";
		} else if ("source_id".equals(qName)) {
			currentTag = "source_id";
		} else if ("actor_id".equals(qName)) {
			currentTag = "actor_id";
		} else if ("target_id".equals(qName)) {
			currentTag = "target_id";
		} else if ("updated_time".equals(qName)) {
			currentTag = "updated_time";
		} else if ("created_time".equals(qName)) {
			currentTag = "created_time";
		} else if ("type".equals(qName)) {
			currentTag = "type";
		} else if ("message".equals(qName)) {
			currentTag = "message";
		} else if ("stream_post".equals(qName)) {
			currentTag = "stream_post";
			currentPost = new Story();
		} else if ("comments".equals(qName)) {
			currentTag = "comments";
			inComments = true;
		} else if ("can_post".equals(qName)) {
			currentTag = "can_post";
		} else if ("can_like".equals(qName)) {
			currentTag = "can_like";
		} else if ("user_likes".equals(qName)) {
			currentTag = "user_likes";
		} else if ("posts".equals(qName)) {
			currentTag = "posts";
			inPosts = true;
		} else if ("can_remove".equals(qName)) {
			currentTag = "can_remove";
		} else if ("likes".equals(qName)) {
			currentTag = "likes";
			inLikes = true;
		} else if ("count".equals(qName)) {
			currentTag = "count";
		} else if ("stream_media".equals(qName)) {
			currentTag = "stream_media";
			currentMedia = new Photo();
			inMedia = true;
		} else if ("attachment".equals(qName)) {
			currentTag = "attachment";
			inAttachment = true;
			attachments = new Vector();
		} else if ("src".equals(qName)) {
			currentTag = "src";
		} else if ("pid".equals(qName)) {
			currentTag = "pid";
		} else if ("aid".equals(qName)) {
			currentTag = "aid";
		} else if ("width".equals(qName)) {
			currentTag = "width";
		} else if ("height".equals(qName)) {
			currentTag = "height";
		} else if ("name".equals(qName)) {
			currentTag = "name";
		} else if ("description".equals(qName)) {
			currentTag = "description";
		} else if ("uid".equals(qName)) {
			currentTag = "uid";
		} else if ("icon".equals(qName)) {
			currentTag = "icon";
		} else {
			// Not any we expect
			currentTag = null;
		}
	}

	public void endElement(String uri, String localName, String qName) {
		currentTag = null;
		// The post takes attachmentSrc even when no src was kept, in which case its url is set to
		// null.
		if ("stream_post".equals(qName)) {
		    currentPost.setUrl(attachmentSrc);
			postSink.addEntry(currentPost);
			currentPost = null;
			attachmentSrc = null;
		} else if ("stream_media".equals(qName)) {
			if (currentMedia != null) {
				attachments.addElement(currentMedia);
				currentMedia = null;
			}
			inMedia = false;
		} else if ("attachment".equals(qName)) {
			// Every photo of the attachment gets the attachment's name as its caption and its
			// description as its picUrl. With no photos, the post's children are left unchanged.
			if (attachments.size() > 0) {
				for (int i=0; i<attachments.size(); i++) {
					Photo media = (Photo)attachments.elementAt(i);
					media.setCaption(attachmentName);
					media.setPicUrl(attachmentDescription);
				}
				currentPost.setChildren(attachments);
			}
			attachments = null;
			attachmentName = null;
			attachmentDescription = null;
			inAttachment = false;
		} else if ("posts".equals(qName)) {
			inPosts = false;
		} else if ("comments".equals(qName)) {
			inComments = false;
		} else if ("likes".equals(qName)) {
			inLikes = false;
		}
	}

	public void characters(char[] ch, int start, int length) {
		String value = new String(ch, start, length);

		try {
			// SAX may deliver one text value in several calls. The chunks of the message and of the
			// attachment's name and description are appended; other chunks are handled on their
			// own, and whitespace-only ones are skipped outside the message.
			if (value.trim().equals("") && !"message".equals(currentTag)) return;
			if ("viewer_id".equals(currentTag)) {
				currentPost.setViewerId(Long.parseLong(value));
			} else if ("post_id".equals(currentTag)) {
				currentPost.setFeedId(value);
	        } else if ("source_id".equals(currentTag)) {
				currentPost.setSourceId(Long.parseLong(value));
			} else if ("actor_id".equals(currentTag)) {
				currentPost.setActorId(Long.parseLong(value));
	        } else if (inPosts && !inMedia && !inAttachment && (currentMedia==null) && "type".equals(currentTag)) {
				try {
					Integer.parseInt(value);
				} catch (Throwable e) {
					System.err.println("not an int: " + value);
				}
			} else if ("message".equals(currentTag)) {
				currentPost.setCaption(currentPost.getCaption() + value);
			} else if ("updated_time".equals(currentTag)) {
				Long.parseLong(value);
	        } else if ("created_time".equals(currentTag)) {
				currentPost.setTimestamp(Long.parseLong(value));
			} else if ("target_id".equals(currentTag)) {
				currentPost.setTargetId(Long.parseLong(value));
			} else if (inComments && "count".equals(currentTag)) {
				currentPost.setCommentCount(Short.parseShort(value));
	        } else if (inComments && "can_post".equals(currentTag)) {
				currentPost.setCanPost(Integer.parseInt(value)!=0);
	        } else if (inComments && "can_remove".equals(currentTag)) {
				currentPost.setCanRemove(Integer.parseInt(value)!=0);
	        } else if (inLikes && "can_like".equals(currentTag)) {
				currentPost.setCanLike(Integer.parseInt(value)!=0);
	        } else if (inLikes && "user_likes".equals(currentTag)) {
				currentPost.setUserLikes(Integer.parseInt(value)!=0);
	        } else if (inLikes && "count".equals(currentTag)) {
				Short.parseShort(value);
	        } else if (inLikes && "uid".equals(currentTag)) {
				currentPost.addLikerId(Long.parseLong(value));
	        } else if ("icon".equals(currentTag)) {
				NameValuePair.intern(value);
			} else if (attachments != null) {
				if ("type".equals(currentTag)) {
					// A photo type keeps the pending media and any other type drops it. A type
					// other than photo or link also clears the kept src.
					if ("photo".equals(value)) {
						return;
					}
					currentMedia = null;
					if ("link".equals(value)) {
						return;
					}
					attachmentSrc = null;
				} else if ("src".equals(currentTag) && (attachmentSrc==null || currentMedia!=null)) {
					attachmentSrc = value;
					if (currentMedia == null) return;
					currentMedia.setLink(StringUtil.mapImageExtension(value));
				} else if ("pid".equals(currentTag)) {
					// Without pending media, pid, aid, width and height values are dropped.
					if (currentMedia == null) return;
					currentMedia.setId(value);
				} else if ("aid".equals(currentTag)) {
					if (currentMedia == null) return;
					currentMedia.setSubject(value);
				} else if ("width".equals(currentTag)) {
					if (currentMedia == null) return;
					// A bad width or height throws, and the catch below ends this call without
					// touching any other field.
					currentMedia.setWidth(Integer.parseInt(value));
				} else if ("height".equals(currentTag)) {
					if (currentMedia == null) return;
					currentMedia.setHeight(Integer.parseInt(value));
				} else if ("name".equals(currentTag)) {
					attachmentName = attachmentName == null ? value : attachmentName + value;
				} else if ("description".equals(currentTag)) {
					attachmentDescription = attachmentDescription == null ? value : attachmentDescription + value;
				}
			}
		} catch (Exception e) {
			// The numeric values are unparsable
		}
	}
}
