package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a notifications_get_response: the unread count of messages and the uids of
 * friend_requests.
 */
public final class NotificationsHandler extends DefaultHandler {
   private final Notifications sink;
   private final StringBuffer text = new StringBuffer();
   /** The section being read: messages, pokes, friend_requests, group_invites or event_invites. */
   private String section;

   public NotificationsHandler(Notifications sink) {
      this.sink = sink;
   }

   public final void startElement(String uri, String localName, String qName, Attributes attributes) {
      if ("messages".equals(qName) || "pokes".equals(qName) || "friend_requests".equals(qName)
            || "group_invites".equals(qName) || "event_invites".equals(qName)) {
         section = qName;
      }
      text.setLength(0);
   }

   public final void characters(char[] ch, int start, int length) {
      text.append(ch, start, length);
   }

   public final void endElement(String uri, String localName, String qName) {
      final String value = text.toString().trim();
      text.setLength(0);
      if (qName.equals(section)) {
         section = null;
      } else if ("messages".equals(section) && "unread".equals(qName)) {
         // A non-numeric count throws out of the parse.
         sink.setUnreadCount(Integer.parseInt(value));
      } else if ("friend_requests".equals(section) && "uid".equals(qName) && value.length() > 0) {
         sink.addFriendRequestId(value);
      }
   }
}
