package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a users_getInfo_response: one UserProfile per user element.
 */
public final class UserInfoHandler extends DefaultHandler {
   private final UserTable sink;
   private final StringBuffer text = new StringBuffer();
   private UserProfile currentUser;
   /** Set while inside status, whose message and time are the user's status text and time. */
   private boolean inStatus;

   public UserInfoHandler(UserTable sink) {
      this.sink = sink;
   }

   public final void startElement(String uri, String localName, String qName, Attributes attributes) {
      if ("user".equals(qName)) {
         currentUser = new UserProfile();
      } else if ("status".equals(qName)) {
         inStatus = true;
      }
      text.setLength(0);
   }

   public final void characters(char[] ch, int start, int length) {
      text.append(ch, start, length);
   }

   /**
    * Each user goes to the sink when its element closes. A non-numeric uid or time drops only
    * that field.
    */
   public final void endElement(String uri, String localName, String qName) {
      final String value = text.toString().trim();
      text.setLength(0);
      if (currentUser == null) {
         return;
      }
      try {
         if ("user".equals(qName)) {
            sink.add(currentUser);
            currentUser = null;
         } else if ("status".equals(qName)) {
            inStatus = false;
         } else if (value.length() == 0) {
            return;
         } else if ("uid".equals(qName)) {
            currentUser.setUserId(Long.parseLong(value));
         } else if ("first_name".equals(qName)) {
            currentUser.setFirstName(value);
         } else if ("last_name".equals(qName)) {
            currentUser.setLastName(value);
         } else if ("pic_square".equals(qName)) {
            currentUser.setPhotoUrl(value);
         } else if (inStatus && "message".equals(qName)) {
            currentUser.setStatusText(value);
         } else if (inStatus && "time".equals(qName)) {
            currentUser.setLastSeen(Long.parseLong(value));
         } else if ("cell".equals(qName)) {
            // The phone number, which the profile dials.
            currentUser.setPhone(value);
         } else if ("email".equals(qName)) {
            // The e-mail address, which contacts are matched by.
            currentUser.setEmail(value);
         } else if ("birthday".equals(qName)) {
            currentUser.setBirthday(value);
         } else if ("sex".equals(qName)) {
            currentUser.setGender(value);
         } else if ("about_me".equals(qName)) {
            currentUser.setBio(value);
         }
      } catch (NumberFormatException e) {
      }
   }
}
