package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class MailboxSendResponseParser extends Parser {

  /**
   * Always returns a MailboxSendResult and never null. Error payloads are decoded instead of being
   * parsed as XML, and exceptions from XML parsing are dropped.
   */
  public MailboxSendResult parse(final HttpResult response) {
    final MailboxSendResult result = new MailboxSendResult();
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
            new MailboxSendResponseHandler(result));
      } catch (Exception e) {
      }
    }
    return result;
  }
  
}
