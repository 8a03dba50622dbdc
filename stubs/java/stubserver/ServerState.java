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
      for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(users, posts, albums, photos, threads, groups, events)) {
         m.clear();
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
         String[] f = line.split("\\|", -1);
         String kind = f[0];
         if ("user".equals(kind)) {
            User u = new User();
            u.uid = num(f[1]);
            u.email = f[2]; u.password = f[3]; u.firstName = f[4]; u.lastName = f[5]; u.cell = f[6];
            u.birthday = f[7]; u.sex = f[8]; u.city = f[9]; u.country = f[10]; u.hometown = f[11]; u.about = f[12];
            u.profileUpdateTime = now - 86400 * 3;
            users.put(u.uid, u);
         } else if ("status".equals(kind)) {
            User u = users.get(num(f[1]));
            u.statusTime = time(f[2], now);
            u.status = f[3];
         } else if ("friend".equals(kind)) {
            befriend(num(f[1]), num(f[2]));
         } else if ("request".equals(kind)) {
            FriendRequest r = new FriendRequest();
            r.from = num(f[1]); r.to = num(f[2]); r.time = time(f[3], now); r.message = f[4];
            requests.add(r);
         } else if ("post".equals(kind)) {
            Post p = new Post();
            p.actor = num(f[2]); p.target = num(f[3]); p.id = p.target + "_" + f[1];
            p.created = time(f[4], now); p.message = f[5];
            for (String pid : list(f[6])) {
               p.photoIds.add(num(pid));
            }
            posts.put(p.id, p);
         } else if ("comment".equals(kind)) {
            Comment c = new Comment();
            c.id = num(f[1]); c.from = num(f[3]); c.time = time(f[4], now); c.text = f[5];
            posts.get(f[2]).comments.add(c);
         } else if ("like".equals(kind)) {
            posts.get(f[1]).likes.add(num(f[2]));
         } else if ("poke".equals(kind)) {
            Poke p = new Poke();
            p.from = num(f[1]); p.to = num(f[2]); p.time = time(f[3], now);
            pokes.add(p);
         } else if ("album".equals(kind)) {
            Album a = new Album();
            a.aid = num(f[1]); a.owner = num(f[2]); a.name = f[3]; a.description = f[4]; a.location = f[5];
            a.created = a.modified = time(f[6], now);
            albums.put(a.aid, a);
         } else if ("photo".equals(kind)) {
            Photo p = new Photo();
            p.pid = num(f[1]); p.aid = num(f[2]); p.caption = f[3]; p.created = time(f[4], now);
            p.width = (int) num(f[5]); p.height = (int) num(f[6]);
            addPhoto(albums.get(p.aid), p);
         } else if ("thread".equals(kind)) {
            MailThread t = new MailThread();
            t.id = num(f[1]); t.subject = f[2];
            for (String uid : list(f[3])) {
               t.participants.add(num(uid));
            }
            if (f.length > 4 && f[4].indexOf(':') > 0) {
               t.objectType = f[4].substring(0, f[4].indexOf(':'));
               t.objectId = num(f[4].substring(f[4].indexOf(':') + 1));
            }
            threads.put(t.id, t);
         } else if ("msg".equals(kind)) {
            MailThread t = threads.get(num(f[1]));
            addMessage(t, num(f[2]), time(f[3], now), f[4]);
         } else if ("read".equals(kind)) {
            threads.get(num(f[1])).unread.remove(num(f[2]));
         } else if ("group".equals(kind) || "event".equals(kind)) {
            Group g = new Group();
            g.id = num(f[1]); g.name = f[2];
            int i = 3;
            if ("group".equals(kind)) {
               g.description = f[i++];
               groups.put(g.id, g);
            } else {
               g.host = f[i++]; g.start = time(f[i++], now); g.end = time(f[i++], now); g.location = f[i++];
               events.put(g.id, g);
            }
            for (String uid : list(f[i])) {
               g.members.add(num(uid));
            }
            for (String uid : list(f[i + 1])) {
               g.invited.add(num(uid));
            }
         } else if ("update".equals(kind)) {
            updateVersion = f[1];
         } else {
            throw new IOException("Unknown seed record: " + line);
         }
      }
   }

   private static long time(String s, long now) {
      s = s.trim();
      return s.startsWith("+") || s.startsWith("-") ? now + num(s) : num(s);
   }

   static long num(String s) {
      return Long.parseLong(s.trim());
   }

   static List<String> list(String s) {
      List<String> out = new ArrayList<String>();
      for (String part : s.split(",")) {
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

   void addPhoto(Album album, Photo p) {
      p.owner = album.owner;
      album.photos.add(p);
      album.modified = Math.max(album.modified, p.created);
      photos.put(p.pid, p);
   }

   /** Adds a message; the author files the thread in the outbox, everyone else in an unread inbox. */
   Message addMessage(MailThread t, long author, long time, String body) {
      Message m = new Message();
      m.id = t.id + "_" + (t.messages.size() + 1);
      m.author = author; m.time = time; m.body = body;
      t.messages.add(m);
      for (Long uid : t.participants) {
         if (uid.longValue() == author) {
            t.outbox.add(uid);
         } else {
            t.inbox.add(uid);
            t.unread.add(uid);
         }
      }
      return m;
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
      for (Post p : posts.values()) {
         if (p.target == uid || p.actor == uid) {
            out.add(0, p);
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
      for (FriendRequest r : requests) {
         if (r.to == uid) {
            out.add(r.from);
         }
      }
      return out;
   }

   /** Pokes the user received, as the pokers' uids. */
   public synchronized List<Long> pokesTo(long uid) {
      List<Long> out = new ArrayList<Long>();
      for (Poke p : pokes) {
         if (p.to == uid) {
            out.add(p.from);
         }
      }
      return out;
   }

   public synchronized List<Photo> photosOf(long aid) {
      return new ArrayList<Photo>(albums.get(aid).photos);
   }

   public synchronized List<Album> albumsOf(long uid) {
      List<Album> out = new ArrayList<Album>();
      for (Album a : albums.values()) {
         if (a.owner == uid) {
            out.add(a);
         }
      }
      return out;
   }

   /** Threads in the user's folder (0 inbox, 1 outbox), newest first. */
   public synchronized List<MailThread> folder(long uid, int folder) {
      List<MailThread> out = new ArrayList<MailThread>();
      for (MailThread t : threads.values()) {
         if ((folder == 0 ? t.inbox : t.outbox).contains(uid)) {
            int i = 0;
            while (i < out.size() && out.get(i).updated() >= t.updated()) {
               i++;
            }
            out.add(i, t);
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
