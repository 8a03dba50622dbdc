/*
 * Stands for the social network's data behind its REST API: the in-memory state of the
 * replacement server (ReplacementServer), loaded from the seed file stubs/seed.txt. Users with
 * logins, friendships, friend requests, stream posts with comments and likes, pokes, albums and
 * photos, mailbox threads, groups and events. RestApi reads and changes it; tests read it through
 * the small accessors at the end.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ServerState {

   public static final class User {
      public long uid;
      public String email, password, firstName, lastName, cell, birthday, sex, city, country, hometown, about;
      public String status = "";
      public long statusTime, profileUpdateTime;
      public final Set<Long> friends = new LinkedHashSet<Long>();

      public String name() {
         return firstName + " " + lastName;
      }
   }

   public static final class FriendRequest {
      public long from, to, time;
      public String message;
   }

   public static final class Comment {
      public long id, from, time;
      public String text;
   }

   public static final class Post {
      public String id;
      public long actor, target, created;
      public String message;
      public final List<Long> photoIds = new ArrayList<Long>();
      public final List<Comment> comments = new ArrayList<Comment>();
      public final Set<Long> likes = new LinkedHashSet<Long>();
   }

   public static final class Poke {
      public long from, to, time;
   }

   public static final class Album {
      public long aid, owner, created, modified;
      public String name, description, location;
      public final List<Photo> photos = new ArrayList<Photo>();
   }

   public static final class Photo {
      public long pid, aid, owner, created;
      public int width, height;
      public String caption;
      public byte[] data;
      public final List<Comment> comments = new ArrayList<Comment>();
   }

   public static final class Message {
      public String id;
      public long author, time;
      public String body;
   }

   public static final class MailThread {
      public long id;
      public String subject, objectType = "user";
      public long objectId;
      public final List<Long> participants = new ArrayList<Long>();
      public final List<Message> messages = new ArrayList<Message>();
      public final Set<Long> inbox = new LinkedHashSet<Long>(), outbox = new LinkedHashSet<Long>(),
            unread = new LinkedHashSet<Long>();

      public long updated() {
         return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).time;
      }
   }

   public static final class Group {
      public long id;
      public String name, description, host;
      public long start, end;
      public String location;
      public final Set<Long> members = new LinkedHashSet<Long>(), invited = new LinkedHashSet<Long>();
   }

   final Map<Long, User> users = new LinkedHashMap<Long, User>();
   final List<FriendRequest> requests = new ArrayList<FriendRequest>();
   final Map<String, Post> posts = new LinkedHashMap<String, Post>();
   final List<Poke> pokes = new ArrayList<Poke>();
   final Map<Long, Album> albums = new LinkedHashMap<Long, Album>();
   final Map<Long, Photo> photos = new LinkedHashMap<Long, Photo>();
   final Map<Long, MailThread> threads = new LinkedHashMap<Long, MailThread>();
   final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
   final Map<Long, Group> events = new LinkedHashMap<Long, Group>();
   /** A newer MIDlet version offered by the update check, or null for "no update". */
   volatile String updateVersion;
   private long nextId = 10000;

   synchronized long nextId() {
      return nextId++;
   }

   static long now() {
      return System.currentTimeMillis() / 1000L;
   }

   /**
    * Reads the seed: one record a line, fields split on '|', '#' starts a comment line. A time
    * field with a sign counts from now (-3600 is an hour ago, +86400 a day ahead). Record kinds:
    * user|uid|email|password|first|last|cell|birthday|sex|city|country|hometown|about,
    * status|uid|time|text, friend|uid|uid, request|from|to|time|message,
    * post|n|actor|target|time|message|pid,pid (id becomes target_n),
    * comment|id|post_id|from|time|text, like|post_id|uid, poke|from|to|time,
    * album|aid|owner|name|description|location|created, photo|pid|aid|caption|created|width|height,
    * thread|id|subject|uid,uid,..|[group:gid or event:eid], msg|thread|author|time|body,
    * read|thread|uid (the seed's messages leave every thread unread for its recipients),
    * group|gid|name|description|members|invited, event|eid|name|host|start|end|location|members|invited,
    * update|version.
    */
   synchronized void load(Reader source) throws IOException {
      for (Map<?, ?> map : Arrays.<Map<?, ?>>asList(users, posts, albums, photos, threads, groups, events)) {
         map.clear();
      }
      requests.clear();
      pokes.clear();
      nextId = 10000;
      updateVersion = null;
      BufferedReader in = new BufferedReader(source);
      long now = now();
      String line;
      while ((line = in.readLine()) != null) {
         line = line.trim();
         if (line.length() == 0 || line.startsWith("#")) {
            continue;
         }
         String[] fields = line.split("\\|", -1);
         String kind = fields[0];
         if ("user".equals(kind)) {
            User user = new User();
            user.uid = num(fields[1]);
            user.email = fields[2]; user.password = fields[3]; user.firstName = fields[4]; user.lastName = fields[5]; user.cell = fields[6];
            user.birthday = fields[7]; user.sex = fields[8]; user.city = fields[9]; user.country = fields[10]; user.hometown = fields[11]; user.about = fields[12];
            user.profileUpdateTime = now - 86400 * 3;
            users.put(user.uid, user);
         } else if ("status".equals(kind)) {
            User user = users.get(num(fields[1]));
            user.statusTime = time(fields[2], now);
            user.status = fields[3];
         } else if ("friend".equals(kind)) {
            befriend(num(fields[1]), num(fields[2]));
         } else if ("request".equals(kind)) {
            FriendRequest request = new FriendRequest();
            request.from = num(fields[1]); request.to = num(fields[2]); request.time = time(fields[3], now); request.message = fields[4];
            requests.add(request);
         } else if ("post".equals(kind)) {
            Post post = new Post();
            post.actor = num(fields[2]); post.target = num(fields[3]); post.id = post.target + "_" + fields[1];
            post.created = time(fields[4], now); post.message = fields[5];
            for (String pid : list(fields[6])) {
               post.photoIds.add(num(pid));
            }
            posts.put(post.id, post);
         } else if ("comment".equals(kind)) {
            Comment comment = new Comment();
            comment.id = num(fields[1]); comment.from = num(fields[3]); comment.time = time(fields[4], now); comment.text = fields[5];
            posts.get(fields[2]).comments.add(comment);
         } else if ("like".equals(kind)) {
            posts.get(fields[1]).likes.add(num(fields[2]));
         } else if ("poke".equals(kind)) {
            Poke poke = new Poke();
            poke.from = num(fields[1]); poke.to = num(fields[2]); poke.time = time(fields[3], now);
            pokes.add(poke);
         } else if ("album".equals(kind)) {
            Album album = new Album();
            album.aid = num(fields[1]); album.owner = num(fields[2]); album.name = fields[3]; album.description = fields[4]; album.location = fields[5];
            album.created = album.modified = time(fields[6], now);
            albums.put(album.aid, album);
         } else if ("photo".equals(kind)) {
            Photo photo = new Photo();
            photo.pid = num(fields[1]); photo.aid = num(fields[2]); photo.caption = fields[3]; photo.created = time(fields[4], now);
            photo.width = (int) num(fields[5]); photo.height = (int) num(fields[6]);
            addPhoto(albums.get(photo.aid), photo);
         } else if ("thread".equals(kind)) {
            MailThread thread = new MailThread();
            thread.id = num(fields[1]); thread.subject = fields[2];
            for (String uid : list(fields[3])) {
               thread.participants.add(num(uid));
            }
            if (fields.length > 4 && fields[4].indexOf(':') > 0) {
               thread.objectType = fields[4].substring(0, fields[4].indexOf(':'));
               thread.objectId = num(fields[4].substring(fields[4].indexOf(':') + 1));
            }
            threads.put(thread.id, thread);
         } else if ("msg".equals(kind)) {
            MailThread thread = threads.get(num(fields[1]));
            addMessage(thread, num(fields[2]), time(fields[3], now), fields[4]);
         } else if ("read".equals(kind)) {
            threads.get(num(fields[1])).unread.remove(num(fields[2]));
         } else if ("group".equals(kind) || "event".equals(kind)) {
            Group group = new Group();
            group.id = num(fields[1]); group.name = fields[2];
            int i = 3;
            if ("group".equals(kind)) {
               group.description = fields[i++];
               groups.put(group.id, group);
            } else {
               group.host = fields[i++]; group.start = time(fields[i++], now); group.end = time(fields[i++], now); group.location = fields[i++];
               events.put(group.id, group);
            }
            for (String uid : list(fields[i])) {
               group.members.add(num(uid));
            }
            for (String uid : list(fields[i + 1])) {
               group.invited.add(num(uid));
            }
         } else if ("update".equals(kind)) {
            updateVersion = fields[1];
         } else {
            throw new IOException("Unknown seed record: " + line);
         }
      }
   }

   private static long time(String text, long now) {
      text = text.trim();
      return text.startsWith("+") || text.startsWith("-") ? now + num(text) : num(text);
   }

   static long num(String text) {
      return Long.parseLong(text.trim());
   }

   static List<String> list(String text) {
      List<String> out = new ArrayList<String>();
      for (String part : text.split(",")) {
         if (part.trim().length() > 0) {
            out.add(part.trim());
         }
      }
      return out;
   }

   void befriend(long a, long b) {
      users.get(a).friends.add(b);
      users.get(b).friends.add(a);
   }

   void addPhoto(Album album, Photo photo) {
      photo.owner = album.owner;
      album.photos.add(photo);
      album.modified = Math.max(album.modified, photo.created);
      photos.put(photo.pid, photo);
   }

   /** Adds a message; the author files the thread in the outbox, everyone else in an unread inbox. */
   Message addMessage(MailThread thread, long author, long time, String body) {
      Message message = new Message();
      message.id = thread.id + "_" + (thread.messages.size() + 1);
      message.author = author; message.time = time; message.body = body;
      thread.messages.add(message);
      for (Long uid : thread.participants) {
         if (uid.longValue() == author) {
            thread.outbox.add(uid);
         } else {
            thread.inbox.add(uid);
            thread.unread.add(uid);
         }
      }
      return message;
   }

   // ---- accessors for tests ----

   public synchronized User user(long uid) {
      return users.get(uid);
   }

   public synchronized List<Long> friendsOf(long uid) {
      return new ArrayList<Long>(users.get(uid).friends);
   }

   /** Posts on the user's wall or by the user, newest first. */
   public synchronized List<Post> streamOf(long uid) {
      List<Post> out = new ArrayList<Post>();
      for (Post post : posts.values()) {
         if (post.target == uid || post.actor == uid) {
            out.add(0, post);
         }
      }
      return out;
   }

   public synchronized Post post(String postId) {
      return posts.get(postId);
   }

   /** Pending friend requests sent to the user, as the senders' uids. */
   public synchronized List<Long> requestsTo(long uid) {
      List<Long> out = new ArrayList<Long>();
      for (FriendRequest request : requests) {
         if (request.to == uid) {
            out.add(request.from);
         }
      }
      return out;
   }

   /** Pokes the user received, as the pokers' uids. */
   public synchronized List<Long> pokesTo(long uid) {
      List<Long> out = new ArrayList<Long>();
      for (Poke poke : pokes) {
         if (poke.to == uid) {
            out.add(poke.from);
         }
      }
      return out;
   }

   public synchronized List<Photo> photosOf(long aid) {
      return new ArrayList<Photo>(albums.get(aid).photos);
   }

   public synchronized List<Album> albumsOf(long uid) {
      List<Album> out = new ArrayList<Album>();
      for (Album album : albums.values()) {
         if (album.owner == uid) {
            out.add(album);
         }
      }
      return out;
   }

   /** Threads in the user's folder (0 inbox, 1 outbox), newest first. */
   public synchronized List<MailThread> folder(long uid, int folder) {
      List<MailThread> out = new ArrayList<MailThread>();
      for (MailThread thread : threads.values()) {
         if ((folder == 0 ? thread.inbox : thread.outbox).contains(uid)) {
            int i = 0;
            while (i < out.size() && out.get(i).updated() >= thread.updated()) {
               i++;
            }
            out.add(i, thread);
         }
      }
      return out;
   }

   public synchronized MailThread thread(long threadId) {
      return threads.get(threadId);
   }

   public void setUpdateVersion(String version) {
      updateVersion = version;
   }
}
