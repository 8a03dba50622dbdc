/*
 * Builds one Photo from a SAX upload response. startElement records which of ten known tags is
 * open in currentTag, and any other element clears it. characters then routes each non-blank text
 * chunk to the Photo setter chosen for that tag. endElement hands the Photo to the PhotoCache when
 * photos_upload_response closes. The three callbacks share currentTag and photo, so they only make
 * sense in SAX document order on one handler instance.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one Photo from an upload response. It passes the photo to the
 * sink when the closing root element arrives.
 */
public final class UploadResponseHandler extends DefaultHandler {

  private PhotoCache sink;
  
  private String currentTag;

  /**
   * One Photo is created per handler and is never replaced, so this handler fills and delivers a
   * single object.
   */
  private Photo photo = new Photo();
  
  public UploadResponseHandler(PhotoCache sink) {
    this.sink = sink;
  }
  
  public void startElement(final String namespaceUri,
                           final String localName,
                           final String qName,
                           final Attributes attrs) {
    
    if ("aid".equals(qName)) {
      currentTag = "aid";
      return;
    }

    if ("caption".equals(qName)) {
      currentTag = "caption";
      return;
    }

    if ("created".equals(qName)) {
      currentTag = "created";
      return;
    }

    if ("link".equals(qName)) {
      currentTag = "link";
      return;
    }
    
    if ("owner".equals(qName)) {
      currentTag = "owner";
      return;
    }
    
    if ("pid".equals(qName)) {
      currentTag = "pid";
      return;
    }
    
    if ("src".equals(qName)) {
      currentTag = "src";
      return;
    }

    if ("src_big".equals(qName)) {
      currentTag = "src_big";
      return;
    }

    if ("src_small".equals(qName)) {
      currentTag = "src_small";
      return;
    }

    if ("story_fbid".equals(qName)) {
      currentTag = "story_fbid";
      return;
    }
    
    // endElement never clears currentTag, so non-blank text between a known element's end tag and
    // the next start tag still reaches that tag's setter.
    currentTag = null;
  }

  public void endElement(final String namespaceUri,
                         final String localName,
                         final String qName) {

    // Always delivers the same photo object, with whatever fields were found by then.
    if ("photos_upload_response".equals(qName)) {
      sink.put(photo);
    }
  }
  
  public void characters(final char[] ch, final int start, final int length) {
    final String text = new String(ch, start, length);
    // Whitespace-only chunks such as indentation are skipped so they never reach a setter.
    if (text.trim().equals(""))
      return;
    
    if ("aid".equals(currentTag)) {
      photo.setSubject(text);
    } else if ("caption".equals(currentTag)) {
      photo.setCaption(text);
    } else if ("created".equals(currentTag)) {
      // The parsed value is not kept. Non-numeric text makes Long.parseLong throw
      // NumberFormatException out of characters.
      Long.parseLong(text);
    } else if ("link".equals(currentTag)) {
      photo.setThumbUrl(text);
    } else if ("owner".equals(currentTag)) {
      Long.parseLong(text);
    } else if ("pid".equals(currentTag)) {
      photo.setId(text);
    } else if ("src".equals(currentTag)) {
      // Tags are matched to setters by their place in this chain, not by name: src feeds
      // setAuthor, src_big feeds setBody and src_small feeds setLink.
      photo.setAuthor(text);
    } else if ("src_big".equals(currentTag)) {
      photo.setBody(text);
    } else if ("src_small".equals(currentTag)) {
      photo.setLink(text);
    } else if ("story_fbid".equals(currentTag)) {
      Long.parseLong(text);
    }
  }
}
