// Stand-in for the Taukky app's PHP backend: a small working replacement on the JDK's own HTTP
// server. Users, taukies, blaukies, follows, likes, comments and notifications are kept in memory
// for the run; uploaded files are written to a folder and served back by GET.
// API: POST /index.php/api/<class>/<method>/format/json, form or multipart, answered in the JSON
// shapes the app parses (ASCII, times "yyyy-MM-dd HH:mm:ss" in the JVM's default time zone).
// Run: javac -d /tmp/taukkyserver stubs/java/taukkyserver/TaukkyServer.java
//      java -cp /tmp/taukkyserver taukkyserver.TaukkyServer [port]
// (port defaults to that of -Dtaukky.server, else 8080; files go to -Dtaukky.server.files,
// else <java.io.tmpdir>/taukkyserver-files). It listens on the loopback address only; while the
// system property taukky.server.down is true it drops every request unanswered.
package taukkyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaukkyServer {

	static class User {
		int id;
		String fname, nickname, email, password, pic = "", status = "", type;
		Set<Integer> following = new LinkedHashSet<Integer>();
	}

	static class Comment {
		int user;
		String text;
		long time = System.currentTimeMillis();
	}

	/** A tauky, or a blauky (then taukies holds its taukies in play order). */
	static class Item {
		boolean blauky, listed = true;
		int id, owner, seconds;
		String caption, image, audio;
		long created = System.currentTimeMillis();
		List<Item> taukies;
		Set<Integer> likes = new LinkedHashSet<Integer>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	static class Note {
		int id, to, from;
		String action, image;
		long time = System.currentTimeMillis();
		boolean read;
	}

	static class Upload {
		String filename;
		byte[] data;
	}

	/** One API request: its text fields, its file parts and the host it was sent to. */
	static class Req {
		Map<String, String> form = new HashMap<String, String>();
		Map<String, Upload> files = new HashMap<String, Upload>();
		String host;
	}

	final HttpServer http;
	final ExecutorService pool;
	final File files;
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<Integer, Item> taukies = new LinkedHashMap<Integer, Item>();
	final Map<Integer, Item> blaukies = new LinkedHashMap<Integer, Item>();
	final List<Note> notes = new ArrayList<Note>();
	int fileSeq;

	TaukkyServer(int port, File filesDir) throws IOException {
		files = filesDir;
		files.mkdirs();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "taukkyserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	/** Starts a server on the loopback address at port, keeping uploads in filesDir. */
	public static TaukkyServer start(int port, File filesDir) throws IOException {
		TaukkyServer server = new TaukkyServer(port, filesDir);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: URI.create(System.getProperty("taukky.server", "http://127.0.0.1:8080")).getPort();
		if (port < 0) {
			port = 80; // a setting without a port means HTTP's own
		}
		File dir = new File(System.getProperty("taukky.server.files",
				new File(System.getProperty("java.io.tmpdir"), "taukkyserver-files").getPath()));
		start(port, dir);
		System.out.println("Taukky server on http://127.0.0.1:" + port + "/, files in " + dir);
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex) throws IOException {
		try {
			if (Boolean.getBoolean("taukky.server.down")) {
				return; // dropped unanswered, as by a network that is down
			}
			// Not getPath(): a target such as "//uploads/a.jpg" would be read as host "uploads".
			String raw = ex.getRequestURI().toString().replaceAll("[?#].*", "").replace("+", "%2B");
			String path = URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceAll("/+", "/");
			if (ex.getRequestMethod().equals("GET")) {
				serveFile(ex, path);
				return;
			}
			Req r = new Req();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = host != null ? host : "127.0.0.1:" + http.getAddress().getPort();
			parseBody(r, ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
			Matcher m = Pattern.compile("/index\\.php/api/(\\w+)/(\\w+)(/format/json)?/?").matcher(path);
			Object answer = null;
			if (m.matches()) {
				synchronized (this) {
					answer = api(m.group(1) + "/" + m.group(2), r);
				}
			}
			send(ex, answer != null ? 200 : 404, "application/json",
					json(answer != null ? answer : obj("status", "unknown endpoint " + path)).getBytes(StandardCharsets.US_ASCII));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json", json(obj("status", "server error: " + e)).getBytes(StandardCharsets.US_ASCII));
		} finally {
			ex.close();
		}
	}

	/** GET of an uploaded file; the path is taken with doubled slashes collapsed. */
	void serveFile(HttpExchange ex, String path) throws IOException {
		File f = new File(files, path.substring(1));
		if (path.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Reads a form (x-www-form-urlencoded) or multipart/form-data body into r. */
	static void parseBody(Req r, String type, byte[] body) throws IOException {
		type = type != null ? type : "";
		Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
		if (type.toLowerCase(Locale.US).startsWith("multipart/") && b.find()) {
			byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			byte[] padded = new byte[body.length + 2];
			padded[0] = '\r';
			padded[1] = '\n';
			System.arraycopy(body, 0, padded, 2, body.length);
			int pos = indexOf(padded, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 >= padded.length || padded[start] == '-' && padded[start + 1] == '-') {
					break;
				}
				int headEnd = indexOf(padded, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(padded, delim, start);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(padded, start, headEnd - start, StandardCharsets.ISO_8859_1);
				String name = attr(head, "name"), filename = attr(head, "filename");
				byte[] data = Arrays.copyOfRange(padded, headEnd + 4, next);
				if (name != null && filename != null) {
					Upload u = new Upload();
					u.filename = filename;
					u.data = data;
					r.files.put(name, u);
				} else if (name != null) {
					r.form.put(name, new String(data, StandardCharsets.UTF_8));
				}
				pos = next;
			}
			return;
		}
		Matcher c = Pattern.compile("(?i)charset=\"?([^\";]+)").matcher(type);
		Charset cs = c.find() ? Charset.forName(c.group(1).trim()) : StandardCharsets.UTF_8;
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.form.put(URLDecoder.decode(pair.substring(0, eq), cs), URLDecoder.decode(pair.substring(eq + 1), cs));
			}
		}
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- JSON (ASCII out)

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				write(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object e : (List<?>) o) {
				sb.append(sep);
				write(sb, e);
				sep = ",";
			}
			sb.append(']');
		} else if (o == null || o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char ch : o.toString().toCharArray()) {
				if (ch == '"' || ch == '\\') {
					sb.append('\\').append(ch);
				} else if (ch < 0x20 || ch > 0x7e) {
					sb.append(String.format("\\u%04x", (int) ch));
				} else {
					sb.append(ch);
				}
			}
			sb.append('"');
		}
	}

	// ---------------------------------------------------------------- API

	Object api(String call, Req r) throws IOException {
		switch (call) {
		case "userClass/registerNewUser": return registerNewUser(r);
		case "userClass/fetchUser": return fetchUser(r);
		case "userClass/registerFBUser": return registerFBUser(r);
		case "userClass/forgetPassword": return forgetPassword(r);
		case "userClass/updateUserInfo": return updateUserInfo(r);
		case "userClass/PublicTaukerSearch": return search(r);
		case "fetchClass/fetchTauker": return fetchTauker(r);
		case "fetchClass/fetchTauky": return fetchItems(r, taukies);
		case "fetchClass/fetchBlauky": return fetchItems(r, blaukies);
		case "followClass/setFollower": return setFollower(r);
		case "followClass/getFollower": return getFollower(r);
		case "likeClass/setLike": return setLike(r);
		case "likeClass/fetchLike": return fetchLike(r);
		case "commentClass/setComment": return setComment(r);
		case "commentClass/getComment": return getComment(r);
		case "notificationClass/get_notification": return getNotification(r);
		case "uploadClass/uploadTauky": return uploadTauky(r);
		case "uploadClass/uploadBlauky": return uploadBlauky(r);
		default: return null;
		}
	}

	Object registerNewUser(Req r) throws IOException {
		String nick = r.form.get("nickname"), email = r.form.get("email"), password = r.form.get("password");
		if (empty(nick) || empty(email) || empty(password)) {
			return obj("status", "Name, nickname, e-mail and password are all needed");
		}
		if (byNickname(nick) != null) {
			return obj("status", "The nickname " + nick + " is taken");
		}
		if (byEmail(email) != null) {
			return obj("status", "The e-mail " + email + " is already registered");
		}
		User u = newUser(r.form.get("fname"), nick, email, r.form.get("profilePic"), "0");
		u.password = password;
		savePicture(r, u);
		return obj("user_id", u.id, "nickname", u.nickname, "user_type", u.type);
	}

	Object fetchUser(Req r) {
		User u = byNickname(r.form.get("username"));
		if (u == null || u.password == null || !u.password.equals(r.form.get("password"))) {
			return obj("status", "Wrong nickname or password");
		}
		return obj("id", u.id, "fname", u.fname, "lname", "", "nickname", u.nickname, "email", u.email,
				"password", u.password, "profile_pic", u.pic, "user_type", u.type);
	}

	/** Finds the user by e-mail, or registers a new Facebook user. */
	Object registerFBUser(Req r) {
		String email = r.form.get("email");
		User u = empty(email) ? null : byEmail(email);
		if (u == null) {
			String name = r.form.get("name") != null ? r.form.get("name") : "";
			String nick = name.replaceAll("[^A-Za-z0-9]", "");
			nick = nick.isEmpty() ? "tauker" : nick;
			u = newUser(name, byNickname(nick) == null ? nick : nick + (users.size() + 1), email, r.form.get("profilePic"), "1");
		}
		return obj("user_id", u.id, "user_type", u.type, "nickname", u.nickname);
	}

	/** Answers whether the account exists; this stand-in sends no mail. */
	Object forgetPassword(Req r) {
		String who = r.form.get("username");
		User u = byEmail(who) != null ? byEmail(who) : byNickname(who);
		return obj("status", u == null ? "No account has the e-mail or nickname " + who
				: "A password reset was requested for " + u.email);
	}

	/** A form with old_password/new_password changes the password (key "stauts"); else a profile update. */
	Object updateUserInfo(Req r) throws IOException {
		User u = user(r, "user_id");
		if (r.form.containsKey("old_password") || r.form.containsKey("new_password")) {
			if (u == null) {
				return obj("stauts", "Unknown user");
			}
			if (u.password != null && !u.password.equals(r.form.get("old_password"))) {
				return obj("stauts", "The current password is wrong");
			}
			if (empty(r.form.get("new_password"))) {
				return obj("stauts", "The new password is empty");
			}
			u.password = r.form.get("new_password");
			return obj("stauts", "Password changed");
		}
		if (u == null) {
			return obj("status", "Unknown user");
		}
		String nick = r.form.get("nickname"), email = r.form.get("email");
		if (!empty(nick) && byNickname(nick) != null && byNickname(nick) != u) {
			return obj("status", "The nickname " + nick + " is taken");
		}
		if (!empty(email) && byEmail(email) != null && byEmail(email) != u) {
			return obj("status", "The e-mail " + email + " is already registered");
		}
		u.nickname = empty(nick) ? u.nickname : nick;
		u.email = empty(email) ? u.email : email;
		u.fname = r.form.get("fname") != null ? r.form.get("fname") : u.fname;
		u.status = r.form.get("status") != null ? r.form.get("status") : u.status;
		if (!savePicture(r, u) && !empty(r.form.get("profilePic"))) {
			// The app sends an unchanged picture back as its full URL; keep it as this server's path.
			String pic = r.form.get("profilePic"), own = "http://" + r.host;
			u.pic = pic.startsWith(own + "/") ? pic.substring(own.length()) : pic;
		}
		return obj("status", "Profile updated", "profile_pic", u.pic);
	}

	/** Keeps an uploaded profilePic file as the user's picture; false when the request has none. */
	boolean savePicture(Req r, User u) throws IOException {
		if (!r.files.containsKey("profilePic")) {
			return false;
		}
		u.pic = save(r.files.get("profilePic"), "ProfilePics/Mobile/" + u.id + "_" + (++fileSeq));
		return true;
	}

	Object search(Req r) {
		String key = r.form.get("keyword") != null ? r.form.get("keyword").trim().toLowerCase(Locale.ROOT) : "";
		User me = user(r, "me_user_id");
		List<Object> rows = new ArrayList<Object>();
		for (User u : users.values()) {
			if (!key.isEmpty() && (lower(u.nickname).contains(key) || lower(u.fname).contains(key))) {
				rows.add(Arrays.asList(userRow(u, me)));
			}
		}
		return rows.isEmpty() ? obj("status", "No such user found") : rows;
	}

	Object fetchTauker(Req r) {
		User u = user(r, "user_id");
		User me = user(r, "me_user_id");
		if (u == null) {
			return obj("status", "No such user");
		}
		return obj("id", u.id, "email", u.email, "name", u.fname, "status", u.status, "nickname", u.nickname,
				"followers", followers(u).size(), "following", u.following.size(),
				"uploaded_tauky", owned(taukies, u).size(), "uploaded_blauky", owned(blaukies, u).size(),
				"me_following", yes(me != null && me.following.contains(u.id)), "profile_pic", u.pic);
	}

	/** One user's items if user_id is sent, followed users' if follow=1, else popular; newest first. */
	Object fetchItems(Req r, Map<Integer, Item> all) {
		User me = user(r, "me_user_id");
		List<Item> rows = new ArrayList<Item>();
		if (r.form.containsKey("user_id")) {
			rows = owned(all, user(r, "user_id"));
		} else {
			boolean follow = "1".equals(r.form.get("follow"));
			for (Item it : all.values()) {
				if (it.listed && (!follow || me != null && me.following.contains(it.owner))) {
					rows.add(it);
				}
			}
			rows.sort(Comparator.comparingInt((Item it) -> follow ? 0 : -it.likes.size()).thenComparingInt(it -> -it.id));
		}
		List<?> page = page(rows, r);
		if (page == null) {
			return obj("status", false);
		}
		List<Object> out = new ArrayList<Object>();
		for (Object it : page) {
			out.add(itemRow((Item) it, me, r.host));
		}
		return out;
	}

	Object setFollower(Req r) {
		User me = user(r, "user_id");
		User target = user(r, "following_user_id");
		if (me == null || target == null || me == target) {
			return obj("status", "Unknown user");
		}
		if (me.following.remove(target.id)) {
			return obj("status", "unfollowed", "me_following", "no");
		}
		me.following.add(target.id);
		note(target.id, me, " started following you", me.pic.startsWith("/") ? me.pic : "");
		return obj("status", "following", "me_following", "yes");
	}

	Object getFollower(Req r) {
		User u = user(r, "user_id");
		User me = user(r, "me_user_id");
		List<User> list = new ArrayList<User>();
		if (u != null && "follower".equals(r.form.get("type"))) {
			list = followers(u);
		} else if (u != null) {
			for (int id : u.following) {
				list.add(users.get(id));
			}
		}
		List<?> page = page(list, r);
		if (page == null) {
			return obj("status", false);
		}
		List<Object> out = new ArrayList<Object>();
		for (Object f : page) {
			out.add(Arrays.asList(userRow((User) f, me)));
		}
		return out;
	}

	Object setLike(Req r) {
		User me = user(r, "user_id");
		Item it = item(r);
		if (me == null || it == null) {
			return obj("status", "Unknown user or item");
		}
		boolean liked = it.likes.add(me.id);
		if (!liked) {
			it.likes.remove(me.id);
		} else {
			note(it.owner, me, " liked your " + (it.blauky ? "blaukky" : "taukky"), it.image);
		}
		return obj("like", yes(liked), "like_count", it.likes.size());
	}

	Object fetchLike(Req r) {
		Item it = item(r);
		List<User> likers = new ArrayList<User>();
		if (it != null) {
			for (int id : it.likes) {
				likers.add(users.get(id));
			}
		}
		List<?> page = page(likers, r);
		if (page == null) {
			return obj("status", false);
		}
		List<Object> out = new ArrayList<Object>();
		for (Object o : page) {
			User u = (User) o;
			out.add(Arrays.asList(obj("fname", u.fname, "profile_pic", u.pic, "nickname", u.nickname, "id", u.id, "email", u.email)));
		}
		return out;
	}

	Object setComment(Req r) {
		User me = user(r, "user_id");
		Item it = item(r);
		if (me == null || it == null || empty(r.form.get("comment"))) {
			return obj("status", "Unknown user or item, or no comment");
		}
		Comment c = new Comment();
		c.user = me.id;
		c.text = r.form.get("comment");
		it.comments.add(c);
		note(it.owner, me, " commented on your " + (it.blauky ? "blaukky" : "taukky"), it.image);
		return obj("status", "Comment added", "comment_count", it.comments.size());
	}

	Object getComment(Req r) {
		Item it = item(r);
		List<Object> out = new ArrayList<Object>();
		for (Comment c : it != null ? it.comments : new ArrayList<Comment>()) {
			User u = users.get(c.user);
			out.add(Arrays.asList(obj("profile_pic", u.pic, "nickname", u.nickname, "comment", c.text,
					"users_id", u.id, "comment_time", time(c.time))));
		}
		return out;
	}

	/** The user's notifications, newest first; each is unread (read_flag 0) only until first delivered. */
	Object getNotification(Req r) {
		int to = num(r.form.get("user_id"), -1);
		List<Object> out = new ArrayList<Object>();
		for (int i = notes.size() - 1; i >= 0; i--) {
			Note n = notes.get(i);
			if (n.to == to) {
				User from = users.get(n.from);
				out.add(Arrays.asList(obj("id", n.id, "image", n.image, "user_id", from.id, "nickname", from.nickname,
						"action", n.action, "profile_pic", from.pic, "notification_time", time(n.time), "read_flag", n.read ? 1 : 0)));
				n.read = true;
			}
		}
		return out;
	}

	/** Multipart with image and audio files: a new tauky. A form with server_id: the user claims that tauky. */
	Object uploadTauky(Req r) throws IOException {
		User u = user(r, "user_id");
		if (u == null) {
			return obj("status", "Unknown user");
		}
		Item t;
		if (r.files.containsKey("image")) {
			t = newTauky(u, r.form.get("caption"), r.files.get("image"), r.files.get("audio"));
		} else {
			t = taukies.get(num(r.form.get("server_id"), -1));
			if (t == null) {
				return obj("status", "No such tauky");
			}
			t.owner = u.id;
			t.listed = true;
		}
		// The app puts the server address and "/" before image_url, so it goes without its leading "/".
		return obj("unique_url", uniqueUrl(r.host, t), "image_url", t.image.substring(1), "tauky_id", t.id, "status", "uploaded");
	}

	/** Parts image{m}/audio{m}/caption{m} or server_id{m} for m = 1.. ; answers one object per tauky, then the blauky. */
	Object uploadBlauky(Req r) throws IOException {
		User u = user(r, "user_id");
		if (u == null || !r.files.containsKey("thumbnail_blauky")) {
			return obj("status", "Unknown user or no thumbnail");
		}
		for (int m = 1; r.form.containsKey("server_id" + m) || r.files.containsKey("image" + m); m++) {
			if (r.form.containsKey("server_id" + m) && !taukies.containsKey(num(r.form.get("server_id" + m), -1))) {
				return obj("status", "No such tauky " + r.form.get("server_id" + m));
			}
		}
		List<Item> list = new ArrayList<Item>();
		for (int m = 1; r.form.containsKey("server_id" + m) || r.files.containsKey("image" + m); m++) {
			Item t;
			if (r.form.containsKey("server_id" + m)) {
				t = taukies.get(num(r.form.get("server_id" + m), -1));
			} else {
				t = newTauky(u, r.form.get("caption" + m), r.files.get("image" + m), r.files.get("audio" + m));
				t.listed = false;
			}
			list.add(t);
		}
		if (list.isEmpty()) {
			return obj("status", "No taukies");
		}
		Item b = new Item();
		b.blauky = true;
		b.id = blaukies.size() + 1;
		b.owner = u.id;
		b.caption = r.form.get("blauky_caption");
		b.taukies = list;
		b.image = save(r.files.get("thumbnail_blauky"), "blaukies/" + b.id + "_thumb");
		b.audio = list.get(0).audio;
		for (Item t : list) {
			b.seconds += t.seconds;
		}
		blaukies.put(b.id, b);
		List<Object> out = new ArrayList<Object>();
		for (Item t : list) {
			// Stored by the app as it is and later given to Facebook as a picture: an absolute URL.
			out.add(obj("unique_url", uniqueUrl(r.host, t), "server_id", t.id, "image_url", "http://" + r.host + t.image));
		}
		out.add(obj("unique_url", uniqueUrl(r.host, b), "blauky_id", b.id, "thumbnail_Blauky", b.image));
		return out;
	}

	// ---------------------------------------------------------------- helpers

	User newUser(String fname, String nick, String email, String pic, String type) {
		User u = new User();
		u.id = users.size() + 1;
		u.fname = fname != null ? fname : "";
		u.nickname = nick;
		u.email = email != null ? email : "";
		u.pic = pic != null ? pic : "";
		u.type = type;
		users.put(u.id, u);
		return u;
	}

	Item newTauky(User u, String caption, Upload image, Upload audio) throws IOException {
		Item t = new Item();
		t.id = taukies.size() + 1;
		t.owner = u.id;
		t.caption = caption != null ? caption : "";
		t.image = save(image, "taukies/" + t.id + "_image");
		if (audio != null) {
			t.audio = save(audio, "taukies/" + t.id + "_audio");
			t.seconds = wavSeconds(audio.data);
		} else {
			t.audio = "";
		}
		taukies.put(t.id, t);
		return t;
	}

	/** Writes an upload under files/uploads/ and gives its path for GET, starting with "/". */
	String save(Upload u, String name) throws IOException {
		Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(u.filename);
		String path = "/uploads/" + name + (ext.find() ? ext.group().toLowerCase(Locale.ROOT) : "");
		File f = new File(files, path.substring(1));
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), u.data);
		return path;
	}

	/** Length in seconds of a RIFF/WAVE file (0 for any other format). */
	static int wavSeconds(byte[] d) {
		if (d.length < 44 || !new String(d, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")) {
			return 0;
		}
		int byteRate = le(d, 28);
		for (int i = 12; i + 8 <= d.length && byteRate > 0; i += 8 + le(d, i + 4)) {
			if (new String(d, i, 4, StandardCharsets.ISO_8859_1).equals("data")) {
				return (int) Math.round((double) Math.min(le(d, i + 4) & 0xffffffffL, d.length - i - 8) / byteRate);
			}
			if (le(d, i + 4) < 0) {
				break;
			}
		}
		return 0;
	}

	static int le(byte[] d, int i) {
		return (d[i] & 0xff) | (d[i + 1] & 0xff) << 8 | (d[i + 2] & 0xff) << 16 | (d[i + 3] & 0xff) << 24;
	}

	void note(int to, User from, String action, String image) {
		if (to == from.id) {
			return;
		}
		Note n = new Note();
		n.id = notes.size() + 1;
		n.to = to;
		n.from = from.id;
		n.action = action;
		n.image = image;
		notes.add(n);
	}

	/** Rows [start, end) where count is the end offset the app sends; null past the end. */
	static List<?> page(List<?> rows, Req r) {
		int start = Math.max(0, num(r.form.get("start"), 0));
		int count = num(r.form.get("count"), rows.size());
		int end = Math.min(rows.size(), count > start ? count : start + count);
		return start >= rows.size() || end <= start ? null : rows.subList(start, end);
	}

	Map<String, Object> itemRow(Item it, User me, String host) {
		User o = users.get(it.owner);
		Map<String, Object> row = obj("id", it.id, "users_id", it.owner);
		if (it.blauky) {
			row.putAll(obj("video", it.audio, "url", uniqueUrl(host, it), "view_count", 0, "thumbnail_Blauky", it.image));
		} else {
			row.putAll(obj("thumb_small_url", it.image, "audio", it.audio, "image", it.image, "video", it.audio));
		}
		row.putAll(obj("video_duration", String.format("%02d:%02d:%02d", it.seconds / 3600, it.seconds / 60 % 60, it.seconds % 60),
				"created_date", time(it.created), "nickname", o.nickname, "profile_pic", o.pic,
				"like", yes(me != null && it.likes.contains(me.id)), "like_count", it.likes.size(),
				"comment_count", it.comments.size(), "caption", it.caption, "unique_url", uniqueUrl(host, it)));
		return row;
	}

	Map<String, Object> userRow(User u, User me) {
		return obj("name", u.fname, "profile_pic", u.pic, "nickname", u.nickname, "id", u.id,
				"me_following", yes(me != null && me.following.contains(u.id)));
	}

	/** The user whose id the field holds; null for none or an unknown id. */
	User user(Req r, String field) {
		return users.get(num(r.form.get(field), -1));
	}

	/** The tauky or blauky named by a tauky_id or blauky_id field. */
	Item item(Req r) {
		return r.form.containsKey("blauky_id") ? blaukies.get(num(r.form.get("blauky_id"), -1))
				: taukies.get(num(r.form.get("tauky_id"), -1));
	}

	List<Item> owned(Map<Integer, Item> all, User u) {
		List<Item> rows = new ArrayList<Item>();
		for (Item it : all.values()) {
			if (u != null && it.owner == u.id && it.listed) {
				rows.add(0, it);
			}
		}
		return rows;
	}

	List<User> followers(User u) {
		List<User> list = new ArrayList<User>();
		for (User f : users.values()) {
			if (f.following.contains(u.id)) {
				list.add(f);
			}
		}
		return list;
	}

	User byNickname(String nick) {
		for (User u : users.values()) {
			if (u.nickname.equalsIgnoreCase(nick)) {
				return u;
			}
		}
		return null;
	}

	User byEmail(String email) {
		for (User u : users.values()) {
			if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	static String uniqueUrl(String host, Item it) {
		return "http://" + host + (it.blauky ? "/blauky/" : "/tauky/") + it.id;
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
	}

	static String yes(boolean b) {
		return b ? "yes" : "no";
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String lower(String s) {
		return s != null ? s.toLowerCase(Locale.ROOT) : "";
	}

	static int num(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
