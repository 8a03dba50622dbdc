package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one Photo from an upload response. It passes the result to the
 * listener when the closing root element arrives.
 */
public final class UploadResponseHandler extends DefaultHandler {

  private PhotoCache listener;
  
  private String currentTag;

  private Photo result = new Photo();
  
  public UploadResponseHandler(PhotoCache listener) {
    this.listener = listener;
  }
  
  /**
   * Remembers which known element is open so characters knows where its text goes.
   */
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
    
    // Any other element, including containers, clears the tag so its text is ignored.
    currentTag = null;
  }

  public void endElement(final String namespaceUri,
                         final String localName,
                         final String qName) {

    // Always delivers the same result object, with whatever fields were found by then.
    if ("photos_upload_response".equals(qName)) {
      listener.put(result);
    }
  }
  
  /**
   * Text that is only whitespace, such as indentation between elements, is skipped. Each chunk of
   * text is passed on as it arrives.
   */
  public void characters(final char[] ch, final int start, final int length) {
    final String s = new String(ch, start, length);
    if (s.trim().equals(""))
      return;
    
    // The tag names and setter names differ, so edit this mapping pair by pair.
    if ("aid".equals(currentTag)) {
      result.setSubject(s);
    } else if ("caption".equals(currentTag)) {
      result.setCaption(s);
    } else if ("created".equals(currentTag)) {
      // The value is only parsed and never stored. Non-numeric text throws NumberFormatException
      // out of the SAX parse.
      Long.parseLong(s);
    } else if ("link".equals(currentTag)) {
      result.setThumbUrl(s);
    } else if ("owner".equals(currentTag)) {
      Long.parseLong(s);
    } else if ("pid".equals(currentTag)) {
      result.setId(s);
    } else if ("src".equals(currentTag)) {
      result.setAuthor(s);
    } else if ("src_big".equals(currentTag)) {
      result.setBody(s);
    } else if ("src_small".equals(currentTag)) {
      result.setLink(s);
    } else if ("story_fbid".equals(currentTag)) {
      Long.parseLong(s);
    }
  }
}
