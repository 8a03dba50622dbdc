package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class StreamRemoveResponseParser extends Parser {
   public final StreamRemoveResult parse(HttpResult response) {
      StreamRemoveResult result = new StreamRemoveResult();
      byte[] content = response.getContent();
      // Error payloads are decoded into the result and never reach the XML parser.
      if (isErrorPayload(content)) {
         deliverDecoded(result, content, response);
      } else {
         try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
               // External entities are switched off so the document cannot pull in outside
               // content.
               factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
               factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception e) {
               // the parser may not support these features
            }

            // Parse failures are ignored, so the returned result may be empty or only partly filled.
            SAXParser parser = factory.newSAXParser();
            parser.parse(new ByteArrayInputStream(content), new StreamRemoveHandler(result));
         } catch (Exception e) {
         }
      }

      return result;
   }
}
