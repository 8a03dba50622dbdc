package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class FilterListResponseParser extends Parser {
  
  /**
   * Always returns a StreamFilterTable and never null. Error payloads are decoded instead of being
   * parsed as XML, and exceptions from XML parsing are dropped.
   */
  public StreamFilterTable parse(final HttpResult response) {
    final StreamFilterTable result = new StreamFilterTable();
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
            new FilterListParser(result));
      } catch (Exception e) {
      }
    }
    return result;
  }
  
}
