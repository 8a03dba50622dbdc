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

   private final ServerState state;
   private final String base;

   RestApi(ServerState state, String baseUrl) {
      this.state = state;
      base = baseUrl;
   }

   /** Answers one call; every failure becomes an error_response. */
   byte[] call(Map<String, String> params, Upload file) {
      Xml xml = new Xml();
      try {
         synchronized (state) {
            dispatch(params, file, xml);
         }
      } catch (ApiError e) {
         xml = error(e.code, e.getMessage());
      } catch (RuntimeException e) {
         xml = error(1, "Unknown error: " + e);
      }
      return xml.bytes();
   }

   static Xml error(int code, String msg) {
      Xml xml = new Xml();
      return xml.open("error_response").num("error_code", code).text("error_msg", msg).close("error_response");
   }

   private void dispatch(Map<String, String> params, Upload file, Xml xml) {
      String method = req(params, "method");
      if (method.toLowerCase().startsWith("facebook.")) {
         method = method.substring(9);
      }
      if ("auth.login".equalsIgnoreCase(method)) {
         login(params, xml);
         return;
      }
      User me = session(req(params, "session_key"));
      String root = method.replace('.', '_') + "_response";
      String lowerMethod = method.toLowerCase();
      String single = null; // the text of a one-element answer
      if ("users.getinfo".equals(lowerMethod)) {
         usersInfo(params, xml.openList(root));
      } else if ("friends.get".equals(lowerMethod)) {
         xml.openList(root);
         for (Long friend : user(opt(params, "uid", me.uid)).friends) {
            xml.num("uid", friend);
         }
      } else if ("friends.add".equals(lowerMethod)) {
         friendsAdd(me, user(id(params, "uid")), params.get("message"));
         single = "1";
      } else if ("friends.confirm".equals(lowerMethod)) {
         friendsConfirm(me, id(params, "uid"), !"0".equals(req(params, "confirm")) && !"false".equals(params.get("confirm")));
         single = "1";
      } else if ("stream.get".equals(lowerMethod)) {
         streamGet(me, params, xml.open(root).openList("posts"));
         // The profiles and albums lists are always written empty here, while the real stream.get
         // fills profiles with the names and pictures of the users and pages that appear in the
         // returned posts.
         xml.close("posts").openList("profiles").close("profiles").openList("albums").close("albums");
      } else if ("stream.getfilters".equals(lowerMethod)) {
         filters(me, xml.openList(root));
      } else if ("stream.publish".equals(lowerMethod)) {
         single = publish(me, opt(params, "target_id", me.uid), req(params, "message"), null).id;
      } else if ("stream.remove".equals(lowerMethod)) {
         Post post = post(params);
         if (post.actor != me.uid && post.target != me.uid) {
            throw new ApiError(200, "Permissions error");
         }
         state.posts.remove(post.id);
         single = "1";
      } else if ("stream.getcomments".equals(lowerMethod)) {
         xml.openList(root);
         for (Comment comment : post(params).comments) {
            xml.open("comment").open("xid").close("xid").num("fromid", comment.from).num("time", comment.time)
                  .text("text", comment.text).num("id", comment.id).close("comment");
         }
      } else if ("stream.addcomment".equals(lowerMethod)) {
         root = "story_addComment_response";
         single = String.valueOf(comment(me, post(params).comments, req(params, "comment")).id);
      } else if ("stream.removecomment".equals(lowerMethod)) {
         removeComment(me, id(params, "comment_id"));
         single = "1";
      } else if ("stream.addlike".equals(lowerMethod)) {
         post(params).likes.add(me.uid);
         root = "story_addLike_response";
         single = "1";
      } else if ("stream.removelike".equals(lowerMethod)) {
         post(params).likes.remove(me.uid);
         single = "1";
      } else if ("photos.getalbums".equals(lowerMethod)) {
         albums(opt(params, "uid", me.uid), xml.openList(root));
      } else if ("photos.get".equals(lowerMethod)) {
         photosGet(params, xml.openList(root));
      } else if ("photos.upload".equals(lowerMethod)) {
         upload(me, params, file, xml);
      } else if ("photos.addcomment".equals(lowerMethod)) {
         Photo photo = found(state.photos.get(id(params, "pid")), "photo");
         comment(me, photo.comments, params.containsKey("body") ? req(params, "body") : req(params, "comment"));
         single = "1";
      } else if ("pokes.get".equals(lowerMethod)) {
         xml.openList(root);
         for (Poke poke : state.pokes) {
            if (poke.to == me.uid) {
               xml.open("poke").num("uid", poke.from).text("name", user(poke.from).name()).num("time", poke.time).close("poke");
            }
         }
      } else if ("pokes.poke".equals(lowerMethod)) {
         poke(me, user(id(params, "uid")));
         single = "1";
      } else if ("pokes.hide".equals(lowerMethod)) {
         removePoke(id(params, "uid"), me.uid);
         single = "1";
      } else if ("notifications.get".equals(lowerMethod)) {
         notifications(me, xml.open(root));
      } else if ("groups.get".equals(lowerMethod) || "events.get".equals(lowerMethod)) {
         groups(me, params, "groups.get".equals(lowerMethod), xml.openList(root));
      } else if ("mailbox.getfolder".equals(lowerMethod)) {
         folder(me, (int) id(params, "folder"), xml.openList(root));
      } else if ("mailbox.getthread".equals(lowerMethod)) {
         xml.openList(root);
         for (Message msg : thread(me, params).messages) {
            xml.open("message").value("message_id", msg.id).num("thread_id", id(params, "thread_id"))
                  .num("author_id", msg.author).text("body", msg.body).num("created_time", msg.time).close("message");
         }
      } else if ("mailbox.send".equals(lowerMethod)) {
         single = String.valueOf(send(me, req(params, "recipients"), req(params, "subject"), req(params, "body")));
      } else if ("mailbox.reply".equals(lowerMethod)) {
         MailThread thread = thread(me, params);
         state.addMessage(thread, me.uid, ServerState.now(), req(params, "body"));
         single = String.valueOf(thread.id);
      } else if ("mailbox.markread".equals(lowerMethod)) {
         thread(me, params).unread.remove(me.uid);
         single = "1";
      } else if ("mailbox.deletethread".equals(lowerMethod)) {
         MailThread thread = thread(me, params);
         String folder = params.get("folder");
         if (folder == null || "0".equals(folder)) {
            thread.inbox.remove(me.uid);
            thread.unread.remove(me.uid);
         }
         if (folder == null || "1".equals(folder)) {
            thread.outbox.remove(me.uid);
         }
         single = "1";
      } else {
         throw new ApiError(3, "Unknown method: " + method);
      }
      if (single != null) {
         xml.value(root, single);
      } else {
         xml.close(root);
      }
   }

   // ---- parameters and lookups ----

   static String req(Map<String, String> params, String name) {
      String value = params.get(name);
      if (value == null || value.length() == 0) {
         throw new ApiError(100, "Missing parameter: " + name);
      }
      return value;
   }

   static long id(Map<String, String> params, String name) {
      return number(req(params, name), name);
   }

   private static long number(String text, String name) {
      try {
         return Long.parseLong(text.trim());
      } catch (NumberFormatException e) {
         throw new ApiError(100, "Invalid parameter: " + name);
      }
   }

   static long opt(Map<String, String> params, String name, long defaultValue) {
      String value = params.get(name);
      return value == null || value.length() == 0 || "0".equals(value) ? defaultValue : id(params, name);
   }

   static List<Long> ids(String list) {
      List<Long> out = new ArrayList<Long>();
      for (String part : ServerState.list(list)) {
         out.add(number(part, list));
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
      return found(state.users.get(uid), "user " + uid);
   }

   private Post post(Map<String, String> params) {
      return found(state.posts.get(req(params, "post_id")), "post");
   }

   private MailThread thread(User me, Map<String, String> params) {
      MailThread thread = found(state.threads.get(id(params, "thread_id")), "thread");
      return found(thread.participants.contains(me.uid) ? thread : null, "thread");
   }

   /** A session key names its user and a digest of the password: it holds over server restarts. */
   static String sessionKey(User user) {
      return user.uid + "-" + Integer.toHexString((user.email + ":" + user.password).hashCode());
   }

   private User session(String key) {
      int dash = key.indexOf('-');
      try {
         User user = state.users.get(Long.parseLong(key.substring(0, Math.max(dash, 0))));
         if (user != null && sessionKey(user).equals(key)) {
            return user;
         }
      } catch (NumberFormatException e) {
         // not one of ours
      }
      throw new ApiError(102, "Session key invalid or no longer valid");
   }

   // ---- calls ----

   private void login(Map<String, String> params, Xml xml) {
      String login = req(params, "email").trim();
      String password = req(params, "password");
      for (User user : state.users.values()) {
         if ((login.equalsIgnoreCase(user.email) || login.equals(user.cell) || login.equals(String.valueOf(user.uid)))
               && password.equals(user.password)) {
            xml.open("auth_login_response").value("session_key", sessionKey(user)).num("uid", user.uid)
                  .value("secret", Integer.toHexString(user.password.hashCode())).num("expires", 0)
                  .close("auth_login_response");
            return;
         }
      }
      throw new ApiError(102, "Incorrect email or password");
   }

   private void usersInfo(Map<String, String> params, Xml xml) {
      List<String> fields = ServerState.list(params.get("fields") != null ? params.get("fields") : USER_FIELDS);
      for (Long uid : ids(req(params, "uids"))) {
         User user = state.users.get(uid);
         if (user == null) {
            continue;
         }
         xml.open("user").num("uid", user.uid);
         String[] texts = { "first_name", user.firstName, "last_name", user.lastName, "name", user.name(), "cell", user.cell,
               "email", user.email, "birthday", user.birthday, "about_me", user.about, "sex", user.sex };
         for (String field : fields) {
            int index = 0;
            while (index < texts.length && !texts[index].equals(field)) {
               index += 2;
            }
            if (index < texts.length) {
               xml.text(field, texts[index + 1]);
            } else if ("pic_square".equals(field) || "pic".equals(field) || "pic_small".equals(field)) {
               xml.value(field, base + "/img/q" + user.uid + "_s.jpg");
            } else if ("pic_big".equals(field)) {
               xml.value(field, base + "/img/q" + user.uid + "_n.jpg");
            } else if ("status".equals(field)) {
               xml.open("status").text("message", user.status).num("time", user.statusTime).close("status");
            } else if ("profile_update_time".equals(field)) {
               xml.num(field, user.profileUpdateTime);
            } else if ("current_location".equals(field) || "hometown_location".equals(field)) {
               String city = field.startsWith("current") ? user.city : user.hometown;
               xml.open(field).text("city", city).open("state").close("state").text("country", user.country)
                     .open("zip").close("zip").close(field);
            }
         }
         xml.close("user");
      }
   }

   private void friendsAdd(User me, User to, String message) {
      if (to.uid == me.uid || me.friends.contains(to.uid)) {
         throw new ApiError(100, "Already friends");
      }
      for (FriendRequest request : state.requests) {
         if (request.from == to.uid && request.to == me.uid) { // they asked first: this confirms
            friendsConfirm(me, to.uid, true);
            return;
         }
         if (request.from == me.uid && request.to == to.uid) {
            return;
         }
      }
      FriendRequest request = new FriendRequest();
      request.from = me.uid; request.to = to.uid; request.time = ServerState.now(); request.message = message;
      state.requests.add(request);
   }

   private void friendsConfirm(User me, long from, boolean accept) {
      for (Iterator<FriendRequest> i = state.requests.iterator(); i.hasNext();) {
         FriendRequest request = i.next();
         if (request.from == from && request.to == me.uid) {
            i.remove();
            if (accept) {
               state.befriend(me.uid, from);
            }
            return;
         }
      }
      throw new ApiError(100, "No friend request from " + from);
   }

   private void streamGet(User me, Map<String, String> params, Xml xml) {
      long viewer = opt(params, "viewer_id", me.uid);
      List<Long> sources = params.get("source_ids") != null ? ids(params.get("source_ids")) : null;
      String filter = params.get("filter_key");
      int limit = params.get("limit") != null ? (int) id(params, "limit") : 30;
      List<Post> all = new ArrayList<Post>(state.posts.values());
      Collections.sort(all, new Comparator<Post>() {
         public int compare(Post a, Post b) {
            return a.created < b.created ? 1 : a.created > b.created ? -1 : 0;
         }
      });
      int shown = 0;
      for (Post post : all) {
         if (shown >= limit) {
            break;
         }
         boolean show;
         if (sources != null && !sources.isEmpty()) {
            show = sources.contains(post.target) || sources.contains(post.actor);
         } else {
            User viewerUser = user(viewer);
            show = post.actor == viewer || post.target == viewer || viewerUser.friends.contains(post.actor)
                  || viewerUser.friends.contains(post.target);
            if (FILTER_STATUS.equals(filter)) {
               show &= post.photoIds.isEmpty() && post.actor == post.target;
            } else if (FILTER_PHOTOS.equals(filter)) {
               show &= !post.photoIds.isEmpty();
            }
         }
         if (show) {
            shown++;
            writePost(me, post, xml);
         }
      }
   }

   private void writePost(User me, Post post, Xml xml) {
      xml.open("stream_post").value("post_id", post.id).num("viewer_id", me.uid).num("source_id", post.target)
            .num("type", post.photoIds.isEmpty() ? 46 : 247).num("actor_id", post.actor)
            .num("target_id", post.target).text("message", post.message);
      if (!post.photoIds.isEmpty()) {
         xml.open("attachment").openList("media");
         String albumName = null;
         for (Long pid : post.photoIds) {
            Photo photo = state.photos.get(pid);
            if (photo == null) {
               continue;
            }
            albumName = state.albums.get(photo.aid).name;
            xml.open("stream_media").value("href", base + "/photo/" + pid).value("type", "photo")
                  .value("src", base + "/img/p" + pid + "_s.jpg").open("photo").num("aid", photo.aid)
                  .num("pid", pid).num("owner", photo.owner).num("width", 130).num("height", 97).close("photo")
                  .close("stream_media");
         }
         xml.close("media").text("name", albumName).text("description", post.photoIds.size() + " photos")
               .close("attachment");
      }
      boolean mine = post.actor == me.uid || post.target == me.uid;
      xml.num("updated_time", post.created).num("created_time", post.created).open("comments")
            .num("can_remove", mine ? 1 : 0).num("can_post", 1).num("count", post.comments.size())
            .close("comments").open("likes").num("count", post.likes.size()).openList("sample");
      for (Long uid : post.likes) {
         xml.num("uid", uid);
      }
      xml.close("sample").num("user_likes", post.likes.contains(me.uid) ? 1 : 0).num("can_like", 1)
            .close("likes").close("stream_post");
   }

   private void filters(User me, Xml xml) {
      // The same three filters are answered for every user, while the real stream.getFilters lists
      // each viewer's own filters, such as friend lists and applications.
      String[][] rows = { { "nf", "News Feed", "newsfeed", "nf" },
            { FILTER_STATUS, "Status Updates", "application", "7000000001" },
            { FILTER_PHOTOS, "Photos", "application", "7000000002" } };
      for (int i = 0; i < rows.length; i++) {
         xml.open("stream_filter").num("uid", me.uid).value("filter_key", rows[i][0]).text("name", rows[i][1])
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
      post.id = target + "_" + state.nextId();
      post.created = ServerState.now();
      post.message = message;
      if (photo != null) {
         post.photoIds.add(photo.pid);
      } else if (target == me.uid) {
         me.status = message;
         me.statusTime = post.created;
      }
      state.posts.put(post.id, post);
      return post;
   }

   private Comment comment(User me, List<Comment> list, String text) {
      Comment comment = new Comment();
      comment.id = state.nextId();
      comment.from = me.uid;
      comment.time = ServerState.now();
      comment.text = text;
      list.add(comment);
      return comment;
   }

   private void removeComment(User me, long commentId) {
      for (Post post : state.posts.values()) {
         for (Iterator<Comment> i = post.comments.iterator(); i.hasNext();) {
            Comment comment = i.next();
            if (comment.id == commentId) {
               if (comment.from != me.uid && post.target != me.uid && post.actor != me.uid) {
                  throw new ApiError(200, "Permissions error");
               }
               i.remove();
               return;
            }
         }
      }
      throw new ApiError(100, "Unknown comment");
   }

   private void albums(long owner, Xml xml) {
      for (Album album : state.albums.values()) {
         if (album.owner == owner) {
            xml.open("album").num("aid", album.aid);
            if (!album.photos.isEmpty()) {
               xml.num("cover_pid", album.photos.get(0).pid);
            }
            xml.num("owner", album.owner).text("name", album.name).num("created", album.created).num("modified", album.modified)
                  .text("description", album.description).text("location", album.location)
                  .value("link", base + "/album/" + album.aid).num("size", album.photos.size())
                  .value("visible", "everyone").close("album");
         }
      }
   }

   private void photosGet(Map<String, String> params, Xml xml) {
      List<Photo> list = new ArrayList<Photo>();
      if (params.get("pids") != null && params.get("pids").length() > 0) {
         for (Long pid : ids(params.get("pids"))) {
            if (state.photos.containsKey(pid)) {
               list.add(state.photos.get(pid));
            }
         }
      } else {
         list.addAll(found(state.albums.get(id(params, "aid")), "album").photos);
      }
      for (Photo photo : list) {
         xml.open("photo");
         photoFields(photo, xml).num("modified", photo.created).num("src_big_width", photo.width)
               .num("src_big_height", photo.height).close("photo");
      }
   }

   private Xml photoFields(Photo photo, Xml xml) {
      String img = base + "/img/p" + photo.pid;
      return xml.num("pid", photo.pid).num("aid", photo.aid).num("owner", photo.owner).value("src", img + "_s.jpg")
            .value("src_big", img + "_n.jpg").value("src_small", img + "_t.jpg")
            .value("link", base + "/photo/" + photo.pid).text("caption", photo.caption).num("created", photo.created);
   }

   private void upload(User me, Map<String, String> params, Upload file, Xml xml) {
      if (file == null || file.data == null || file.data.length == 0) {
         throw new ApiError(100, "Missing parameter: file");
      }
      Album album = null;
      if (params.get("aid") != null && params.get("aid").length() > 0) {
         album = found(state.albums.get(id(params, "aid")), "album");
         found(album.owner == me.uid ? album : null, "album");
      } else {
         for (Album existing : state.albums.values()) {
            if (existing.owner == me.uid && album == null) {
               album = existing;
            }
         }
         if (album == null) {
            album = new Album();
            album.aid = state.nextId();
            album.owner = me.uid;
            album.name = "Mobile Uploads";
            album.description = album.location = "";
            album.created = ServerState.now();
            state.albums.put(album.aid, album);
         }
      }
      Photo photo = new Photo();
      photo.pid = state.nextId();
      photo.aid = album.aid;
      photo.created = ServerState.now();
      photo.data = file.data;
      photo.caption = params.get("caption") != null ? params.get("caption") : file.fileName;
      try {
         BufferedImage img = ImageIO.read(new ByteArrayInputStream(file.data));
         if (img != null) {
            photo.width = img.getWidth();
            photo.height = img.getHeight();
         }
      } catch (Exception e) {
         // not an image the JDK reads: kept with no size
      }
      state.addPhoto(album, photo);
      Post story = publish(me, me.uid, photo.caption, photo);
      xml.open("photos_upload_response");
      photoFields(photo, xml).value("story_fbid", story.id.substring(story.id.indexOf('_') + 1));
   }

   private void poke(User me, User to) {
      if (to.uid == me.uid) {
         throw new ApiError(100, "Cannot poke yourself");
      }
      removePoke(to.uid, me.uid); // a poke back answers their poke
      removePoke(me.uid, to.uid);
      Poke poke = new Poke();
      poke.from = me.uid;
      poke.to = to.uid;
      poke.time = ServerState.now();
      state.pokes.add(poke);
   }

   private void removePoke(long from, long to) {
      for (Iterator<Poke> i = state.pokes.iterator(); i.hasNext();) {
         Poke poke = i.next();
         if (poke.from == from && poke.to == to) {
            i.remove();
         }
      }
   }

   private void notifications(User me, Xml xml) {
      int unread = 0, pokeCount = 0;
      long lastMessage = 0, lastPoke = 0;
      for (MailThread thread : state.threads.values()) {
         if (thread.inbox.contains(me.uid) && thread.unread.contains(me.uid)) {
            unread++;
            lastMessage = Math.max(lastMessage, thread.updated());
         }
      }
      for (Poke poke : state.pokes) {
         if (poke.to == me.uid) {
            pokeCount++;
            lastPoke = Math.max(lastPoke, poke.time);
         }
      }
      xml.open("messages").num("unread", unread).num("most_recent", lastMessage).close("messages")
            .open("pokes").num("unread", pokeCount).num("most_recent", lastPoke).close("pokes")
            .openList("friend_requests");
      for (FriendRequest request : state.requests) {
         if (request.to == me.uid) {
            xml.num("uid", request.from);
         }
      }
      xml.close("friend_requests").openList("group_invites");
      invites(me, state.groups.values(), "gid", xml);
      xml.close("group_invites").openList("event_invites");
      invites(me, state.events.values(), "eid", xml);
      xml.close("event_invites");
   }

   private static void invites(User me, Iterable<Group> list, String tag, Xml xml) {
      for (Group group : list) {
         if (group.invited.contains(me.uid)) {
            xml.num(tag, group.id);
         }
      }
   }

   private void groups(User me, Map<String, String> params, boolean isGroups, Xml xml) {
      String key = isGroups ? "gids" : "eids";
      List<Long> wanted = params.get(key) != null && params.get(key).length() > 0 ? ids(params.get(key)) : null;
      long uid = opt(params, "uid", me.uid);
      for (Group group : (isGroups ? state.groups : state.events).values()) {
         boolean show = wanted != null ? wanted.contains(group.id)
               : group.members.contains(uid) || (!isGroups && group.invited.contains(uid));
         if (!show) {
            continue;
         }
         if (isGroups) {
            xml.open("group").num("gid", group.id).text("name", group.name)
                  .value("pic_small", base + "/img/g" + group.id + "_s.jpg").text("description", group.description)
                  .close("group");
         } else {
            xml.open("event").num("eid", group.id).text("name", group.name).text("host", group.host)
                  .value("pic_small", base + "/img/e" + group.id + "_s.jpg").num("start_time", group.start)
                  .num("end_time", group.end).text("location", group.location).close("event");
         }
      }
   }

   private void folder(User me, int folder, Xml xml) {
      if (folder != 0 && folder != 1) {
         throw new ApiError(100, "Invalid parameter: folder");
      }
      for (MailThread thread : state.folder(me.uid, folder)) {
         Message last = thread.messages.get(thread.messages.size() - 1);
         long about = thread.objectId; // a conversation between users is about the first other one
         for (int i = thread.participants.size() - 1; i >= 0 && "user".equals(thread.objectType); i--) {
            about = thread.participants.get(i) != me.uid ? thread.participants.get(i) : about;
         }
         xml.open("thread").num("thread_id", thread.id).num("folder_id", folder).text("subject", thread.subject)
               .num("unread", folder == 0 && thread.unread.contains(me.uid) ? 1 : 0).num("updated_time", thread.updated())
               .num("originator", thread.messages.get(0).author).text("snippet", last.body)
               .num("snippet_author", last.author).num("message_count", thread.messages.size())
               .num("object_id", about).value("object_type", thread.objectType).openList("recipients");
         for (Long uid : thread.participants) {
            xml.num("uid", uid);
         }
         xml.close("recipients").close("thread");
      }
   }

   private long send(User me, String recipients, String subject, String body) {
      MailThread thread = new MailThread();
      thread.id = state.nextId();
      thread.subject = subject;
      thread.participants.add(me.uid);
      for (Long uid : ids(recipients)) {
         if (!thread.participants.contains(user(uid).uid)) {
            thread.participants.add(uid);
         }
      }
      if (thread.participants.size() < 2) {
         throw new ApiError(100, "Missing parameter: recipients");
      }
      state.threads.put(thread.id, thread);
      state.addMessage(thread, me.uid, ServerState.now(), body);
      return thread.id;
   }

   /** Builds the XML answer; free text goes in CDATA, numbers bare. */
   static final class Xml {
      private final StringBuilder buffer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

      Xml open(String name) {
         buffer.append('<').append(name).append('>');
         return this;
      }

      Xml openList(String name) {
         buffer.append('<').append(name).append(" list=\"true\">");
         return this;
      }

      Xml close(String name) {
         buffer.append("</").append(name).append('>');
         return this;
      }

      Xml num(String name, long value) {
         return open(name).raw(String.valueOf(value)).close(name);
      }

      /** A value with no free text (ids, URLs, keys), escaped. */
      Xml value(String name, String value) {
         return open(name).raw(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).close(name);
      }

      /** Free text in CDATA; an empty or null text gives an empty element. */
      Xml text(String name, String value) {
         open(name);
         if (value != null && value.length() > 0) {
            buffer.append("<![CDATA[").append(value.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
         }
         return close(name);
      }

      private Xml raw(String text) {
         buffer.append(text);
         return this;
      }

      byte[] bytes() {
         try {
            return buffer.toString().getBytes("UTF-8");
         } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
         }
      }
   }
}
