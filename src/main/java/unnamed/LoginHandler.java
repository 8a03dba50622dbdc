package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an auth_login_response: session_key, uid, secret and expires.
 */
public final class LoginHandler extends DefaultHandler {
   private final SessionData session;
   private final StringBuffer text = new StringBuffer();

   public LoginHandler(SessionData session) {
      this.session = session;
   }

   public final void startElement(String uri, String localName, String qName, Attributes attributes) {
      text.setLength(0);
   }

   public final void characters(char[] ch, int start, int length) {
      text.append(ch, start, length);
   }

   /**
    * The text of each element is applied when it closes. A non-numeric uid or expires throws out
    * of the parse.
    */
   public final void endElement(String uri, String localName, String qName) {
      final String value = text.toString().trim();
      if ("session_key".equals(qName)) {
         session.setSessionKey(value);
      } else if ("secret".equals(qName)) {
         session.setSecret(value);
      } else if ("uid".equals(qName)) {
         session.setUid(Long.parseLong(value));
      } else if ("expires".equals(qName)) {
         session.setExpires(Long.parseLong(value));
      }
      text.setLength(0);
   }
}
