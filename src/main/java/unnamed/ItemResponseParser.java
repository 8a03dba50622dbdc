package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class ItemResponseParser extends Parser {

  /**
   * Always returns an ItemResponse and never null. Error payloads are decoded instead of being
   * parsed as XML, and an answer that fails to parse gives an error, as an unreadable one does.
   */
  public ItemResponse parse(final HttpResult response) {
    final ItemResponse result = new ItemResponse();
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
            new ItemResponseHandler(result));
      } catch (Exception e) {
        deliverDecoded(result, content, response);
      }
    }
    return result;
  }
  
}
