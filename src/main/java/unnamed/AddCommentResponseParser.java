package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class AddCommentResponseParser extends Parser {

  /**
   * Always returns a StreamCommentResult and never null. Error payloads are decoded instead of being
   * parsed as XML, and exceptions from XML parsing are dropped.
   */
  public StreamCommentResult parse(final HttpResult response) {
    final StreamCommentResult result = new StreamCommentResult();
    final byte[] content = response.getContent();

    if (isErrorPayload(content)) {
      deliverDecoded(result, content, response);
    } else {
      try {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        // External entities and the external DTD are not read, where the parser supports it.
        try {
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception unsupported) {
        }
        final SAXParser parser = factory.newSAXParser();
        parser.parse(new ByteArrayInputStream(content), 
            new AddCommentHandler(result));
      } catch (Exception e) {
      }
    }
    return result;
  }
}
