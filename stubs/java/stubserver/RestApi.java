/*
 * Stands for the social network's REST API methods: the calls of the replacement server
 * (ReplacementServer), routed on the "method" parameter, each computing its XML answer from the
 * request and the in-memory ServerState (writes change it). The answers follow the client's SAX
 * handlers; stubs/PROTOCOL.md lists every method, parameter and element.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import stubserver.ServerState.Album;
import stubserver.ServerState.Comment;
import stubserver.ServerState.FriendRequest;
import stubserver.ServerState.Group;
import stubserver.ServerState.MailThread;
import stubserver.ServerState.Message;
import stubserver.ServerState.Photo;
import stubserver.ServerState.Poke;
import stubserver.ServerState.Post;
import stubserver.ServerState.User;

final class RestApi {

   /** An answer of the error_response kind. */
   static final class ApiError extends RuntimeException {
      final int code;

      ApiError(int code, String msg) {
         super(msg);
         this.code = code;
      }
   }

   /** The file part of a multipart upload. */
   static final class Upload {
      String fileName, contentType;
      byte[] data;
   }

   static final String FILTER_STATUS = "app_7000000001", FILTER_PHOTOS = "app_7000000002";
   static final String USER_FIELDS = "first_name,last_name,name,pic_square,status,profile_update_time,"
         + "cell,email,birthday,about_me,sex,current_location,hometown_location";

   private final ServerState st;
   private final String base;

   RestApi(ServerState state, String baseUrl) {
      st = state;
      base = baseUrl;
   }

   /** Answers one call; every failure becomes an error_response. */
   byte[] call(Map<String, String> p, Upload file) {
      Xml x = new Xml();
      try {
         synchronized (st) {
            dispatch(p, file, x);
         }
      } catch (ApiError e) {
         x = error(e.code, e.getMessage());
      } catch (RuntimeException e) {
         x = error(1, "Unknown error: " + e);
      }
      return x.bytes();
   }

   static Xml error(int code, String msg) {
      Xml x = new Xml();
      return x.open("error_response").num("error_code", code).text("error_msg", msg).close("error_response");
   }

   private void dispatch(Map<String, String> p, Upload file, Xml x) {
      String method = req(p, "method");
      if (method.toLowerCase().startsWith("facebook.")) {
         method = method.substring(9);
      }
      if ("auth.login".equalsIgnoreCase(method)) {
         login(p, x);
         return;
      }
      User me = session(req(p, "session_key"));
      String root = method.replace('.', '_') + "_response";
      String m = method.toLowerCase();
      String single = null; // the text of a one-element answer
      if ("users.getinfo".equals(m)) {
         usersInfo(p, x.openList(root));
      } else if ("friends.get".equals(m)) {
         x.openList(root);
         for (Long f : user(opt(p, "uid", me.uid)).friends) {
            x.num("uid", f);
         }
      } else if ("friends.add".equals(m)) {
         friendsAdd(me, user(id(p, "uid")), p.get("message"));
         single = "1";
      } else if ("friends.confirm".equals(m)) {
         friendsConfirm(me, id(p, "uid"), !"0".equals(req(p, "confirm")) && !"false".equals(p.get("confirm")));
         single = "1";
      } else if ("stream.get".equals(m)) {
         streamGet(me, p, x.open(root).openList("posts"));
         x.close("posts").openList("profiles").close("profiles").openList("albums").close("albums");
      } else if ("stream.getfilters".equals(m)) {
         filters(me, x.openList(root));
      } else if ("stream.publish".equals(m)) {
         single = publish(me, opt(p, "target_id", me.uid), req(p, "message"), null).id;
      } else if ("stream.remove".equals(m)) {
         Post post = post(p);
         if (post.actor != me.uid && post.target != me.uid) {
            throw new ApiError(200, "Permissions error");
         }
         st.posts.remove(post.id);
         single = "1";
      } else if ("stream.getcomments".equals(m)) {
         x.openList(root);
         for (Comment c : post(p).comments) {
            x.open("comment").open("xid").close("xid").num("fromid", c.from).num("time", c.time)
                  .text("text", c.text).num("id", c.id).close("comment");
         }
      } else if ("stream.addcomment".equals(m)) {
         root = "story_addComment_response";
         single = String.valueOf(comment(me, post(p).comments, req(p, "comment")).id);
      } else if ("stream.removecomment".equals(m)) {
         removeComment(me, id(p, "comment_id"));
         single = "1";
      } else if ("stream.addlike".equals(m)) {
         post(p).likes.add(me.uid);
         root = "story_addLike_response";
         single = "1";
      } else if ("stream.removelike".equals(m)) {
         post(p).likes.remove(me.uid);
         single = "1";
      } else if ("photos.getalbums".equals(m)) {
         albums(opt(p, "uid", me.uid), x.openList(root));
      } else if ("photos.get".equals(m)) {
         photosGet(p, x.openList(root));
      } else if ("photos.upload".equals(m)) {
         upload(me, p, file, x);
      } else if ("photos.addcomment".equals(m)) {
         Photo photo = found(st.photos.get(id(p, "pid")), "photo");
         comment(me, photo.comments, p.containsKey("body") ? req(p, "body") : req(p, "comment"));
         single = "1";
      } else if ("pokes.get".equals(m)) {
         x.openList(root);
         for (Poke k : st.pokes) {
            if (k.to == me.uid) {
               x.open("poke").num("uid", k.from).text("name", user(k.from).name()).num("time", k.time).close("poke");
            }
         }
      } else if ("pokes.poke".equals(m)) {
         poke(me, user(id(p, "uid")));
         single = "1";
      } else if ("pokes.hide".equals(m)) {
         removePoke(id(p, "uid"), me.uid);
         single = "1";
      } else if ("notifications.get".equals(m)) {
         notifications(me, x.open(root));
      } else if ("groups.get".equals(m) || "events.get".equals(m)) {
         groups(me, p, "groups.get".equals(m), x.openList(root));
      } else if ("mailbox.getfolder".equals(m)) {
         folder(me, (int) id(p, "folder"), x.openList(root));
      } else if ("mailbox.getthread".equals(m)) {
         x.openList(root);
         for (Message msg : thread(me, p).messages) {
            x.open("message").value("message_id", msg.id).num("thread_id", id(p, "thread_id"))
                  .num("author_id", msg.author).text("body", msg.body).num("created_time", msg.time).close("message");
         }
      } else if ("mailbox.send".equals(m)) {
         single = String.valueOf(send(me, req(p, "recipients"), req(p, "subject"), req(p, "body")));
      } else if ("mailbox.reply".equals(m)) {
         MailThread t = thread(me, p);
         st.addMessage(t, me.uid, ServerState.now(), req(p, "body"));
         single = String.valueOf(t.id);
      } else if ("mailbox.markread".equals(m)) {
         thread(me, p).unread.remove(me.uid);
         single = "1";
      } else if ("mailbox.deletethread".equals(m)) {
         MailThread t = thread(me, p);
         String folder = p.get("folder");
         if (folder == null || "0".equals(folder)) {
            t.inbox.remove(me.uid);
            t.unread.remove(me.uid);
         }
         if (folder == null || "1".equals(folder)) {
            t.outbox.remove(me.uid);
         }
         single = "1";
      } else {
         throw new ApiError(3, "Unknown method: " + method);
      }
      if (single != null) {
         x.value(root, single);
      } else {
         x.close(root);
      }
   }

   // ---- parameters and lookups ----

   static String req(Map<String, String> p, String name) {
      String v = p.get(name);
      if (v == null || v.length() == 0) {
         throw new ApiError(100, "Missing parameter: " + name);
      }
      return v;
   }

   static long id(Map<String, String> p, String name) {
      return number(req(p, name), name);
   }

   private static long number(String s, String name) {
      try {
         return Long.parseLong(s.trim());
      } catch (NumberFormatException e) {
         throw new ApiError(100, "Invalid parameter: " + name);
      }
   }

   static long opt(Map<String, String> p, String name, long dflt) {
      String v = p.get(name);
      return v == null || v.length() == 0 || "0".equals(v) ? dflt : id(p, name);
   }

   static List<Long> ids(String list) {
      List<Long> out = new ArrayList<Long>();
      for (String s : ServerState.list(list)) {
         out.add(number(s, list));
      }
      return out;
   }

   /** The object looked up, or error 100 when there is none. */
   private static <T> T found(T object, String what) {
      if (object == null) {
         throw new ApiError(100, "Unknown " + what);
      }
      return object;
   }

   private User user(long uid) {
      return found(st.users.get(uid), "user " + uid);
   }

   private Post post(Map<String, String> p) {
      return found(st.posts.get(req(p, "post_id")), "post");
   }

   private MailThread thread(User me, Map<String, String> p) {
      MailThread t = found(st.threads.get(id(p, "thread_id")), "thread");
      return found(t.participants.contains(me.uid) ? t : null, "thread");
   }

   /** A session key names its user and a digest of the password: it holds over server restarts. */
   static String sessionKey(User u) {
      return u.uid + "-" + Integer.toHexString((u.email + ":" + u.password).hashCode());
   }

   private User session(String key) {
      int dash = key.indexOf('-');
      try {
         User u = st.users.get(Long.parseLong(key.substring(0, Math.max(dash, 0))));
         if (u != null && sessionKey(u).equals(key)) {
            return u;
         }
      } catch (NumberFormatException e) {
         // not one of ours
      }
      throw new ApiError(102, "Session key invalid or no longer valid");
   }

   // ---- calls ----

   private void login(Map<String, String> p, Xml x) {
      String login = req(p, "email").trim();
      String password = req(p, "password");
      for (User u : st.users.values()) {
         if ((login.equalsIgnoreCase(u.email) || login.equals(u.cell) || login.equals(String.valueOf(u.uid)))
               && password.equals(u.password)) {
            x.open("auth_login_response").value("session_key", sessionKey(u)).num("uid", u.uid)
                  .value("secret", Integer.toHexString(u.password.hashCode())).num("expires", 0)
                  .close("auth_login_response");
            return;
         }
      }
      throw new ApiError(102, "Incorrect email or password");
   }

   private void usersInfo(Map<String, String> p, Xml x) {
      List<String> f = ServerState.list(p.get("fields") != null ? p.get("fields") : USER_FIELDS);
      for (Long uid : ids(req(p, "uids"))) {
         User u = st.users.get(uid);
         if (u == null) {
            continue;
         }
         x.open("user").num("uid", u.uid);
         String[] texts = { "first_name", u.firstName, "last_name", u.lastName, "name", u.name(), "cell", u.cell,
               "email", u.email, "birthday", u.birthday, "about_me", u.about, "sex", u.sex };
         for (String field : f) {
            int t = 0;
            while (t < texts.length && !texts[t].equals(field)) {
               t += 2;
            }
            if (t < texts.length) {
               x.text(field, texts[t + 1]);
            } else if ("pic_square".equals(field) || "pic".equals(field) || "pic_small".equals(field)) {
               x.value(field, base + "/img/q" + u.uid + "_s.jpg");
            } else if ("pic_big".equals(field)) {
               x.value(field, base + "/img/q" + u.uid + "_n.jpg");
            } else if ("status".equals(field)) {
               x.open("status").text("message", u.status).num("time", u.statusTime).close("status");
            } else if ("profile_update_time".equals(field)) {
               x.num(field, u.profileUpdateTime);
            } else if ("current_location".equals(field) || "hometown_location".equals(field)) {
               String city = field.startsWith("current") ? u.city : u.hometown;
               x.open(field).text("city", city).open("state").close("state").text("country", u.country)
                     .open("zip").close("zip").close(field);
            }
         }
         x.close("user");
      }
   }

   private void friendsAdd(User me, User to, String message) {
      if (to.uid == me.uid || me.friends.contains(to.uid)) {
         throw new ApiError(100, "Already friends");
      }
      for (FriendRequest r : st.requests) {
         if (r.from == to.uid && r.to == me.uid) { // they asked first: this confirms
            friendsConfirm(me, to.uid, true);
            return;
         }
         if (r.from == me.uid && r.to == to.uid) {
            return;
         }
      }
      FriendRequest r = new FriendRequest();
      r.from = me.uid; r.to = to.uid; r.time = ServerState.now(); r.message = message;
      st.requests.add(r);
   }

   private void friendsConfirm(User me, long from, boolean accept) {
      for (Iterator<FriendRequest> i = st.requests.iterator(); i.hasNext();) {
         FriendRequest r = i.next();
         if (r.from == from && r.to == me.uid) {
            i.remove();
            if (accept) {
               st.befriend(me.uid, from);
            }
            return;
         }
      }
      throw new ApiError(100, "No friend request from " + from);
   }

   private void streamGet(User me, Map<String, String> p, Xml x) {
      long viewer = opt(p, "viewer_id", me.uid);
      List<Long> sources = p.get("source_ids") != null ? ids(p.get("source_ids")) : null;
      String filter = p.get("filter_key");
      int limit = p.get("limit") != null ? (int) id(p, "limit") : 30;
      List<Post> all = new ArrayList<Post>(st.posts.values());
      Collections.sort(all, new Comparator<Post>() {
         public int compare(Post a, Post b) {
            return a.created < b.created ? 1 : a.created > b.created ? -1 : 0;
         }
      });
      int n = 0;
      for (Post post : all) {
         if (n >= limit) {
            break;
         }
         boolean show;
         if (sources != null && !sources.isEmpty()) {
            show = sources.contains(post.target) || sources.contains(post.actor);
         } else {
            User v = user(viewer);
            show = post.actor == viewer || post.target == viewer || v.friends.contains(post.actor)
                  || v.friends.contains(post.target);
            if (FILTER_STATUS.equals(filter)) {
               show &= post.photoIds.isEmpty() && post.actor == post.target;
            } else if (FILTER_PHOTOS.equals(filter)) {
               show &= !post.photoIds.isEmpty();
            }
         }
         if (show) {
            n++;
            writePost(me, post, x);
         }
      }
   }

   private void writePost(User me, Post post, Xml x) {
      x.open("stream_post").value("post_id", post.id).num("viewer_id", me.uid).num("source_id", post.target)
            .num("type", post.photoIds.isEmpty() ? 46 : 247).num("actor_id", post.actor)
            .num("target_id", post.target).text("message", post.message);
      if (!post.photoIds.isEmpty()) {
         x.open("attachment").openList("media");
         String albumName = null;
         for (Long pid : post.photoIds) {
            Photo ph = st.photos.get(pid);
            if (ph == null) {
               continue;
            }
            albumName = st.albums.get(ph.aid).name;
            x.open("stream_media").value("href", base + "/photo/" + pid).value("type", "photo")
                  .value("src", base + "/img/p" + pid + "_s.jpg").open("photo").num("aid", ph.aid)
                  .num("pid", pid).num("owner", ph.owner).num("width", 130).num("height", 97).close("photo")
                  .close("stream_media");
         }
         x.close("media").text("name", albumName).text("description", post.photoIds.size() + " photos")
               .close("attachment");
      }
      boolean mine = post.actor == me.uid || post.target == me.uid;
      x.num("updated_time", post.created).num("created_time", post.created).open("comments")
            .num("can_remove", mine ? 1 : 0).num("can_post", 1).num("count", post.comments.size())
            .close("comments").open("likes").num("count", post.likes.size()).openList("sample");
      for (Long uid : post.likes) {
         x.num("uid", uid);
      }
      x.close("sample").num("user_likes", post.likes.contains(me.uid) ? 1 : 0).num("can_like", 1)
            .close("likes").close("stream_post");
   }

   private void filters(User me, Xml x) {
      String[][] rows = { { "nf", "News Feed", "newsfeed", "nf" },
            { FILTER_STATUS, "Status Updates", "application", "7000000001" },
            { FILTER_PHOTOS, "Photos", "application", "7000000002" } };
      for (int i = 0; i < rows.length; i++) {
         x.open("stream_filter").num("uid", me.uid).value("filter_key", rows[i][0]).text("name", rows[i][1])
               .num("rank", i + 1).value("icon_url", base + "/img/f" + i + "_s.png").num("is_visible", 1)
               .value("type", rows[i][2]).value("value", rows[i][3]).close("stream_filter");
      }
   }

   Post publish(User me, long target, String message, Photo photo) {
      if (target != me.uid && !me.friends.contains(user(target).uid)) {
         throw new ApiError(200, "Permissions error: not a friend");
      }
      Post post = new Post();
      post.actor = me.uid;
      post.target = target;
      post.id = target + "_" + st.nextId();
      post.created = ServerState.now();
      post.message = message;
      if (photo != null) {
         post.photoIds.add(photo.pid);
      } else if (target == me.uid) {
         me.status = message;
         me.statusTime = post.created;
      }
      st.posts.put(post.id, post);
      return post;
   }

   private Comment comment(User me, List<Comment> list, String text) {
      Comment c = new Comment();
      c.id = st.nextId();
      c.from = me.uid;
      c.time = ServerState.now();
      c.text = text;
      list.add(c);
      return c;
   }

   private void removeComment(User me, long commentId) {
      for (Post post : st.posts.values()) {
         for (Iterator<Comment> i = post.comments.iterator(); i.hasNext();) {
            Comment c = i.next();
            if (c.id == commentId) {
               if (c.from != me.uid && post.target != me.uid && post.actor != me.uid) {
                  throw new ApiError(200, "Permissions error");
               }
               i.remove();
               return;
            }
         }
      }
      throw new ApiError(100, "Unknown comment");
   }

   private void albums(long owner, Xml x) {
      for (Album a : st.albums.values()) {
         if (a.owner == owner) {
            x.open("album").num("aid", a.aid);
            if (!a.photos.isEmpty()) {
               x.num("cover_pid", a.photos.get(0).pid);
            }
            x.num("owner", a.owner).text("name", a.name).num("created", a.created).num("modified", a.modified)
                  .text("description", a.description).text("location", a.location)
                  .value("link", base + "/album/" + a.aid).num("size", a.photos.size())
                  .value("visible", "everyone").close("album");
         }
      }
   }

   private void photosGet(Map<String, String> p, Xml x) {
      List<Photo> list = new ArrayList<Photo>();
      if (p.get("pids") != null && p.get("pids").length() > 0) {
         for (Long pid : ids(p.get("pids"))) {
            if (st.photos.containsKey(pid)) {
               list.add(st.photos.get(pid));
            }
         }
      } else {
         list.addAll(found(st.albums.get(id(p, "aid")), "album").photos);
      }
      for (Photo ph : list) {
         x.open("photo");
         photoFields(ph, x).num("modified", ph.created).num("src_big_width", ph.width)
               .num("src_big_height", ph.height).close("photo");
      }
   }

   private Xml photoFields(Photo ph, Xml x) {
      String img = base + "/img/p" + ph.pid;
      return x.num("pid", ph.pid).num("aid", ph.aid).num("owner", ph.owner).value("src", img + "_s.jpg")
            .value("src_big", img + "_n.jpg").value("src_small", img + "_t.jpg")
            .value("link", base + "/photo/" + ph.pid).text("caption", ph.caption).num("created", ph.created);
   }

   private void upload(User me, Map<String, String> p, Upload file, Xml x) {
      if (file == null || file.data == null || file.data.length == 0) {
         throw new ApiError(100, "Missing parameter: file");
      }
      Album album = null;
      if (p.get("aid") != null && p.get("aid").length() > 0) {
         album = found(st.albums.get(id(p, "aid")), "album");
         found(album.owner == me.uid ? album : null, "album");
      } else {
         for (Album a : st.albums.values()) {
            if (a.owner == me.uid && album == null) {
               album = a;
            }
         }
         if (album == null) {
            album = new Album();
            album.aid = st.nextId();
            album.owner = me.uid;
            album.name = "Mobile Uploads";
            album.description = album.location = "";
            album.created = ServerState.now();
            st.albums.put(album.aid, album);
         }
      }
      Photo ph = new Photo();
      ph.pid = st.nextId();
      ph.aid = album.aid;
      ph.created = ServerState.now();
      ph.data = file.data;
      ph.caption = p.get("caption") != null ? p.get("caption") : file.fileName;
      try {
         BufferedImage img = ImageIO.read(new ByteArrayInputStream(file.data));
         if (img != null) {
            ph.width = img.getWidth();
            ph.height = img.getHeight();
         }
      } catch (Exception e) {
         // not an image the JDK reads: kept with no size
      }
      st.addPhoto(album, ph);
      Post story = publish(me, me.uid, ph.caption, ph);
      x.open("photos_upload_response");
      photoFields(ph, x).value("story_fbid", story.id.substring(story.id.indexOf('_') + 1));
   }

   private void poke(User me, User to) {
      if (to.uid == me.uid) {
         throw new ApiError(100, "Cannot poke yourself");
      }
      removePoke(to.uid, me.uid); // a poke back answers their poke
      removePoke(me.uid, to.uid);
      Poke k = new Poke();
      k.from = me.uid;
      k.to = to.uid;
      k.time = ServerState.now();
      st.pokes.add(k);
   }

   private void removePoke(long from, long to) {
      for (Iterator<Poke> i = st.pokes.iterator(); i.hasNext();) {
         Poke k = i.next();
         if (k.from == from && k.to == to) {
            i.remove();
         }
      }
   }

   private void notifications(User me, Xml x) {
      int unread = 0, pokeCount = 0;
      long lastMessage = 0, lastPoke = 0;
      for (MailThread t : st.threads.values()) {
         if (t.inbox.contains(me.uid) && t.unread.contains(me.uid)) {
            unread++;
            lastMessage = Math.max(lastMessage, t.updated());
         }
      }
      for (Poke k : st.pokes) {
         if (k.to == me.uid) {
            pokeCount++;
            lastPoke = Math.max(lastPoke, k.time);
         }
      }
      x.open("messages").num("unread", unread).num("most_recent", lastMessage).close("messages")
            .open("pokes").num("unread", pokeCount).num("most_recent", lastPoke).close("pokes")
            .openList("friend_requests");
      for (FriendRequest r : st.requests) {
         if (r.to == me.uid) {
            x.num("uid", r.from);
         }
      }
      x.close("friend_requests").openList("group_invites");
      invites(me, st.groups.values(), "gid", x);
      x.close("group_invites").openList("event_invites");
      invites(me, st.events.values(), "eid", x);
      x.close("event_invites");
   }

   private static void invites(User me, Iterable<Group> list, String tag, Xml x) {
      for (Group g : list) {
         if (g.invited.contains(me.uid)) {
            x.num(tag, g.id);
         }
      }
   }

   private void groups(User me, Map<String, String> p, boolean isGroups, Xml x) {
      String key = isGroups ? "gids" : "eids";
      List<Long> wanted = p.get(key) != null && p.get(key).length() > 0 ? ids(p.get(key)) : null;
      long uid = opt(p, "uid", me.uid);
      for (Group g : (isGroups ? st.groups : st.events).values()) {
         boolean show = wanted != null ? wanted.contains(g.id)
               : g.members.contains(uid) || (!isGroups && g.invited.contains(uid));
         if (!show) {
            continue;
         }
         if (isGroups) {
            x.open("group").num("gid", g.id).text("name", g.name)
                  .value("pic_small", base + "/img/g" + g.id + "_s.jpg").text("description", g.description)
                  .close("group");
         } else {
            x.open("event").num("eid", g.id).text("name", g.name).text("host", g.host)
                  .value("pic_small", base + "/img/e" + g.id + "_s.jpg").num("start_time", g.start)
                  .num("end_time", g.end).text("location", g.location).close("event");
         }
      }
   }

   private void folder(User me, int folder, Xml x) {
      if (folder != 0 && folder != 1) {
         throw new ApiError(100, "Invalid parameter: folder");
      }
      for (MailThread t : st.folder(me.uid, folder)) {
         Message last = t.messages.get(t.messages.size() - 1);
         long about = t.objectId; // a conversation between users is about the first other one
         for (int i = t.participants.size() - 1; i >= 0 && "user".equals(t.objectType); i--) {
            about = t.participants.get(i) != me.uid ? t.participants.get(i) : about;
         }
         x.open("thread").num("thread_id", t.id).num("folder_id", folder).text("subject", t.subject)
               .num("unread", folder == 0 && t.unread.contains(me.uid) ? 1 : 0).num("updated_time", t.updated())
               .num("originator", t.messages.get(0).author).text("snippet", last.body)
               .num("snippet_author", last.author).num("message_count", t.messages.size())
               .num("object_id", about).value("object_type", t.objectType).openList("recipients");
         for (Long uid : t.participants) {
            x.num("uid", uid);
         }
         x.close("recipients").close("thread");
      }
   }

   private long send(User me, String recipients, String subject, String body) {
      MailThread t = new MailThread();
      t.id = st.nextId();
      t.subject = subject;
      t.participants.add(me.uid);
      for (Long uid : ids(recipients)) {
         if (!t.participants.contains(user(uid).uid)) {
            t.participants.add(uid);
         }
      }
      if (t.participants.size() < 2) {
         throw new ApiError(100, "Missing parameter: recipients");
      }
      st.threads.put(t.id, t);
      st.addMessage(t, me.uid, ServerState.now(), body);
      return t.id;
   }

   /** Builds the XML answer; free text goes in CDATA, numbers bare. */
   static final class Xml {
      private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

      Xml open(String n) {
         b.append('<').append(n).append('>');
         return this;
      }

      Xml openList(String n) {
         b.append('<').append(n).append(" list=\"true\">");
         return this;
      }

      Xml close(String n) {
         b.append("</").append(n).append('>');
         return this;
      }

      Xml num(String n, long v) {
         return open(n).raw(String.valueOf(v)).close(n);
      }

      /** A value with no free text (ids, URLs, keys), escaped. */
      Xml value(String n, String v) {
         return open(n).raw(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).close(n);
      }

      /** Free text in CDATA; an empty or null text gives an empty element. */
      Xml text(String n, String v) {
         open(n);
         if (v != null && v.length() > 0) {
            b.append("<![CDATA[").append(v.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
         }
         return close(n);
      }

      private Xml raw(String s) {
         b.append(s);
         return this;
      }

      byte[] bytes() {
         try {
            return b.toString().getBytes("UTF-8");
         } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
         }
      }
   }
}
