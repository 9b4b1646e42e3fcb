package com.selrorix.stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Replacement for the app's backend servers, for local runs and tests: one HTTP server on a
 * loopback port that answers the front lookup (GET .../server/?id=..&p=a&v=4), the XMPP-style
 * body requests of the java server (zlib framed) and of the php server (plain UTF-8 after an
 * ov_xmpp_token comment) with register, auth, notes, third-party bind, get:update and every
 * "simple:" method, keeps the UA records posted to the statistics address (.../stat/), and serves
 * its data folder's files/ under /files/ with byte ranges.
 * State lives in memory. Run alone: java com.selrorix.stub.server.StubServer [port] [dataDir].
 */
public final class StubServer {

	static final String DOMAIN = "server.stub.local";

	private static final long SESSION_IDLE_MS = 3600000L;
	private static final Pattern TOKEN = Pattern.compile("^\\s*<!--ov_xmpp_token=(.*?)-->");
	private static final Pattern FRONT = Pattern.compile(".*/(server|download|stat)/?");
	private static final SecureRandom RANDOM = new SecureRandom();
	private static StubServer running;

	private static final class Session {
		final String sid = hex(8), token = hex(8);
		final boolean php;
		String uid, lastRequest, lastReply, lastToken;
		long lastRid, lastSeen = System.currentTimeMillis();

		Session(boolean php) {
			this.php = php;
		}
	}

	private static final class User {
		final String uid, password;
		final Map<String, String> profile = new ConcurrentHashMap<String, String>();
		final Map<String, Integer> plugins = new ConcurrentHashMap<String, Integer>();

		User(String uid, String password) {
			this.uid = uid;
			this.password = password;
		}

		/** The java client sends the password as issued, the php client its md5. */
		boolean accepts(String pw) {
			return pw != null && (pw.equals(password) || pw.equalsIgnoreCase(Catalog.md5(password)));
		}
	}

	private static final class Note {
		final long id, time = System.currentTimeMillis();
		final String uid, message;

		Note(long id, String uid, String message) {
			this.id = id;
			this.uid = uid;
			this.message = message;
		}
	}

	/** A request that needs a logged-in session came on one that is not. */
	private static final class NotLoggedIn extends Exception {
		private static final long serialVersionUID = 1L;
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Catalog data;
	private final SimpleMethods simple;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private final Map<String, String> bindings = new ConcurrentHashMap<String, String>();
	private final List<Note> notes = new ArrayList<Note>();
	private final AtomicLong lastUid = new AtomicLong(10000);
	private final AtomicLong statPosts = new AtomicLong();
	private final List<String> uaRecords = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private StubServer(int port, File dataDir) throws IOException {
		data = new Catalog(dataDir);
		simple = new SimpleMethods(data);
		for (Map<String, String> n : data.notes) {
			notes.add(new Note(notes.size() + 1, null, n.get("message")));
		}
		pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server (port 0 picks a free one) and returns its port; a running one is stopped first. */
	public static synchronized int start(int port, File dataDir) throws IOException {
		stop();
		running = new StubServer(port, dataDir);
		return running.http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	/** The UA records posted to the statistics address (.../stat/), one line each, oldest first. */
	public static synchronized List<String> uaRecords() {
		return new ArrayList<String>(running.uaRecords);
	}

	/** Forgets every session, as the idle timeout does: the next body on an old sid gets condition "session". */
	public static synchronized void expireSessions() {
		running.sessions.clear();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File dir = new File(args.length > 1 ? args[1] : "stubs/com/selrorix/stub/server/data");
		port = start(port, dir);
		System.out.println("backend stub on http://127.0.0.1:" + port + "/ (front http://127.0.0.1:" + port
				+ "/front/, php http://127.0.0.1:" + port + "/xmpp, data " + dir.getAbsolutePath() + ")");
	}

	// ----- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
			boolean get = "GET".equals(method), head = "HEAD".equals(method);
			Matcher front = FRONT.matcher(path);
			if ((get || head) && path.startsWith("/files/")) {
				serveFile(ex, path.substring(7), head);
			} else if ((get || head) && path.endsWith("/wallpaper.html")) {
				// the public page (personal page over the lock screen), admin/ or admin1/
				serveFile(ex, "pages/wallpaper.html", head);
			} else if (get && front.matches() && query != null && query.contains("p=")) {
				String to = "server".equals(front.group(1)) ? "/a/" : "download".equals(front.group(1)) ? "/files/" : "/stat/";
				send(ex, 200, "text/xml; charset=utf-8", ("<body><n>1</n><timeout>600</timeout><address>" + base + to
						+ "</address></body>").getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(method) && front.matches() && "stat".equals(front.group(1))) {
				for (String line : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
					if (!line.isEmpty()) {
						uaRecords.add(line);
					}
				}
				send(ex, 200, "text/plain", ("received " + statPosts.incrementAndGet()).getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(method)) {
				byte[] raw = ex.getRequestBody().readAllBytes();
				// php bodies are plain XML; java ones start with the framed length
				boolean php = raw.length > 0 && (raw[0] == '<' || Character.isWhitespace(raw[0]));
				String reply;
				try {
					String xml = new String(php ? raw : unframe(raw), StandardCharsets.UTF_8);
					reply = answer(xml, php, base, ex.getRemoteAddress().getAddress().getHostAddress(), ex.getResponseHeaders());
				} catch (IOException e) {
					reply = condition("bad-request");
				}
				byte[] out = reply.getBytes(StandardCharsets.UTF_8);
				send(ex, 200, php ? "text/xml; charset=utf-8" : "application/octet-stream", php ? out : frame(out));
			} else if (get && "/".equals(path)) {
				send(ex, 200, "text/plain; charset=utf-8", ("selrorix backend stub: " + users.size() + " users, "
						+ sessions.size() + " sessions, " + data.wallpapers.size() + " wallpapers\n").getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** Whole file, or the one range "bytes=a-b", "bytes=a-" or "bytes=-n" asks for. */
	private void serveFile(HttpExchange ex, String rel, boolean head) throws IOException {
		byte[] b = data.files.get(rel);
		if (b == null) {
			send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Headers h = ex.getResponseHeaders();
		h.set("Accept-Ranges", "bytes");
		h.set("ETag", '"' + Catalog.md5(b) + '"');
		h.set("Content-Type", rel.endsWith(".png") ? "image/png" : rel.endsWith(".zip") ? "application/zip"
				: rel.endsWith(".xml") ? "text/xml" : rel.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
		long start = 0, end = b.length - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			String[] p = range.substring(6).trim().split("-", 2);
			long s = p[0].trim().isEmpty() ? b.length - SimpleMethods.parseLong(p.length > 1 ? p[1] : "", 0) : SimpleMethods.parseLong(p[0], -1);
			long e = p[0].trim().isEmpty() || p.length < 2 || p[1].trim().isEmpty() ? b.length - 1 : SimpleMethods.parseLong(p[1], -1);
			if (s < 0 && !p[0].trim().isEmpty() || e < 0 || s >= b.length || Math.max(s, 0) > e) {
				h.set("Content-Range", "bytes */" + b.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			start = Math.max(s, 0);
			end = Math.min(e, b.length - 1);
			code = 206;
			h.set("Content-Range", "bytes " + start + "-" + end + "/" + b.length);
		}
		int len = (int) (end - start + 1);
		if (head) {
			h.set("Content-Length", String.valueOf(len));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, len == 0 ? -1 : len);
			ex.getResponseBody().write(b, (int) start, len);
		}
	}

	// ----- framing of the java server: int32 length, then (int32 n, n deflate bytes)..., int32 0

	static byte[] frame(byte[] plain) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(plain.length);
		Deflater def = new Deflater(9);
		byte[] buf = new byte[8192];
		// chunks of at most 4096 input bytes inflate into the client's 8192-byte buffer in one go
		for (int off = 0; off < plain.length; off += 4096) {
			def.setInput(plain, off, Math.min(4096, plain.length - off));
			ByteArrayOutputStream chunk = new ByteArrayOutputStream();
			int n;
			do {
				n = def.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH);
				chunk.write(buf, 0, n);
			} while (n == buf.length);
			d.writeInt(chunk.size());
			chunk.writeTo(d);
		}
		def.end();
		d.writeInt(0);
		return out.toByteArray();
	}

	static byte[] unframe(byte[] framed) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(framed));
		int total = in.readInt();
		Inflater inf = new Inflater();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			for (int n; in.available() >= 4 && (n = in.readInt()) > 0;) {
				byte[] chunk = new byte[n];
				in.readFully(chunk);
				inf.setInput(chunk);
				for (int k; (k = inf.inflate(buf)) > 0;) {
					out.write(buf, 0, k);
				}
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			inf.end();
		}
		if (out.size() != total) {
			throw new IOException("framed length " + total + " but inflated " + out.size());
		}
		return out.toByteArray();
	}

	// ----- the body envelope

	private static String condition(String c) {
		return "<body type=\"terminate\" condition=\"" + c + "\"/>";
	}

	private String answer(String xml, boolean php, String base, String remote, Headers replyHeaders) {
		Element body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			body = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			return condition("bad-request");
		}
		if (!"body".equals(body.getTagName())) {
			return condition("bad-request");
		}
		long rid = SimpleMethods.parseLong(body.getAttribute("rid"), -1);
		String sid = body.getAttribute("sid");
		if (sid.isEmpty()) {
			if (rid != 1) {
				return condition("session");
			}
			return openSession(php, xml, replyHeaders);
		}
		Session s = sessions.get(sid);
		if (s == null) {
			return condition("session");
		}
		synchronized (s) {
			s.lastSeen = System.currentTimeMillis();
			Matcher t = TOKEN.matcher(xml);
			if (t.find()) {
				s.lastToken = t.group(1);
			}
			if (rid == s.lastRid && xml.equals(s.lastRequest)) {
				return s.lastReply;
			}
			if (rid > s.lastRid + 1) {
				return condition("bad-request-id");
			}
			if (rid != s.lastRid + 1) {
				return condition("session");
			}
			StringBuilder sb = new StringBuilder("<body>");
			try {
				for (Element iq : Bean.children(body, "iq")) {
					sb.append(answerIq(s, iq, base, remote));
				}
			} catch (NotLoggedIn e) {
				return condition("session");
			}
			s.lastRid = rid;
			s.lastRequest = xml;
			s.lastReply = sb.append("</body>").toString();
			return s.lastReply;
		}
	}

	/** The first body (rid 1, no sid) opens a session: sid, domain and the stream features. */
	private String openSession(boolean php, String xml, Headers replyHeaders) {
		long now = System.currentTimeMillis();
		sessions.values().removeIf(x -> now - x.lastSeen > SESSION_IDLE_MS);
		Session s = new Session(php);
		s.lastRid = 1;
		s.lastRequest = xml;
		s.lastReply = "<body sid=\"" + s.sid + "\" domain=\"" + DOMAIN + "\" wait=\"2\" hold=\"1\" inactivity=\""
				+ SESSION_IDLE_MS / 1000 + "\"><stream:stream xmlns:stream=\"http://etherx.jabber.org/streams\">"
				+ "<stream:features><auth xmlns=\"jabber:iq:auth\"/><register xmlns=\"jabber:iq:register\"/>"
				+ "<session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/><bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/>"
				+ "<protocol xmlns=\"jabber:iq:protocol\"/></stream:features></stream:stream></body>";
		sessions.put(s.sid, s);
		if (php) {
			replyHeaders.add("Set-Cookie", "SESSstub=" + s.sid + "; Path=/");
			replyHeaders.add("Set-Cookie", "ov_xmpp_token=" + s.token + "; Path=/");
		}
		return s.lastReply;
	}

	// ----- iq packets

	private String answerIq(Session s, Element iq, String base, String remote) throws NotLoggedIn {
		String id = iq.getAttribute("id"), to = iq.getAttribute("to");
		String from = to.contains(".") ? to : DOMAIN;
		Element query = Bean.child(iq, "query");
		String ns = query == null ? "" : query.getAttribute("xmlns");
		Element method = Bean.child(query, "method");
		String name = method == null ? null : method.getAttribute("name");
		StringBuilder head = new StringBuilder("<iq from=\"").append(Bean.esc(from)).append('"');
		if (s.uid != null) {
			head.append(" to=\"").append(s.uid).append('@').append(DOMAIN).append('"');
		}
		head.append(" id=\"").append(Bean.esc(id)).append("\" type=\"");
		String open = "<query xmlns=\"" + Bean.esc(ns) + "\">" + (name == null ? "" : "<method name=\"" + Bean.esc(name) + "\">");
		String close = (name == null ? "" : "</method>") + "</query></iq>";
		String result = head + "result\">" + open, error = head + "error\">" + open;
		if ("jabber:iq:register".equals(ns)) {
			User u = new User(String.valueOf(lastUid.incrementAndGet()), hex(6));
			users.put(u.uid, u);
			remember(u, query);
			return result + "<uid>" + u.uid + "</uid><password>" + u.password + "</password>" + close;
		}
		if ("jabber:iq:auth".equals(ns)) {
			User u = authenticate(s, query);
			if (u == null) {
				return error + fault("401", "not-authorized", "wrong uid or password") + close;
			}
			s.uid = u.uid;
			remember(u, query);
			return head + "result\">" + open + "<jid>" + u.uid + '@' + DOMAIN + '/' + Bean.esc(Bean.text(query, "resource"))
					+ "</jid><time>" + System.currentTimeMillis() + "</time><address>" + remote + "</address><uid>" + u.uid
					+ "</uid>" + (Bean.child(query, "app") != null ? "<password>" + u.password + "</password>" : "") + close;
		}
		if (s.uid == null) {
			throw new NotLoggedIn();
		}
		User user = users.get(s.uid);
		SimpleMethods.Caller caller = new SimpleMethods.Caller(s.uid, user.plugins, base);
		if (name != null && name.startsWith("simple:")) {
			Element beans = Bean.child(method, "beans");
			Bean q = beans == null ? null : Bean.read(beans);
			Bean r = q == null ? null : simple.answer(name, q, caller);
			if (r == null) {
				return error + (q == null ? fault("400", "bad-request", "no bean") : fault("404", "item-not-found", "unknown method " + name)) + close;
			}
			return result + r.toXml() + close;
		}
		if ("jabber:iq:note".equals(ns) && "send:note".equals(name)) {
			Element item = Bean.child(method, "item");
			String msg = item == null ? "" : item.getAttribute("message");
			if (msg.trim().isEmpty()) {
				return error + fault("400", "bad-request", "empty note") + close;
			}
			Note n;
			synchronized (notes) {
				notes.add(n = new Note(notes.size() + 1, s.uid, msg));
			}
			return result + "<item id=\"" + n.id + "\" time=\"" + n.time + "\"/>" + close;
		}
		if ("jabber:iq:note".equals(ns) && "get:note".equals(name)) {
			// "item id" asks for the notes after that one, "all" for every note
			Element item = Bean.child(method, "item");
			long after = item == null ? 0 : SimpleMethods.parseLong(item.getAttribute("id"), 0);
			StringBuilder sb = new StringBuilder("<items>");
			synchronized (notes) {
				for (Note n : notes) {
					if (n.id > after && (n.uid == null || n.uid.equals(s.uid))) {
						sb.append("<item id=\"").append(n.id).append("\" message=\"").append(Bean.esc(n.message)).append("\" time=\"")
								.append(n.time).append("\" isOfficial=\"").append(n.uid == null).append("\"/>");
					}
				}
			}
			return result + sb.append("</items>") + close;
		}
		if ("jabber:iq:user".equals(ns) && "third:part:bind".equals(name)) {
			Element app = Bean.firstChild(Bean.child(method, "app"));
			String openid = app == null ? null : Bean.text(app, "id");
			if (openid == null || openid.trim().isEmpty()) {
				return error + fault("400", "bad-request", "no app id") + close;
			}
			bindings.put(app.getTagName() + ':' + openid.trim(), s.uid);
			return result + "<result>1</result>" + close;
		}
		if ("jabber:iq:interactive".equals(ns) && "get:update".equals(name)) {
			return result + getUpdate(method, caller) + close;
		}
		return error + fault("404", "item-not-found", "unknown method " + ns + ' ' + name) + close;
	}

	private static String fault(String code, String key, String text) {
		return "<error><info code=\"" + code + "\" key=\"" + key + "\">" + Bean.esc(text) + "</info><massage>" + Bean.esc(text)
				+ "</massage></error>";
	}

	/**
	 * uid and password, or a third-party app id bound before. A uid this server never issued is
	 * taken on with the password the java client brings, since users live only in memory.
	 */
	private User authenticate(Session s, Element query) {
		Element app = Bean.firstChild(Bean.child(query, "app"));
		if (app != null) {
			String uid = bindings.get(app.getTagName() + ':' + app.getTextContent().trim());
			return uid == null ? null : users.get(uid);
		}
		String uid = Bean.text(query, "uid"), pw = Bean.text(query, "password");
		if (uid == null || uid.trim().isEmpty() || pw == null || pw.isEmpty()) {
			return null;
		}
		User u = s.php ? users.get(uid) : users.computeIfAbsent(uid, k -> new User(k, pw));
		return u != null && u.accepts(pw) ? u : null;
	}

	/** Keeps the device description and plugin versions that register and auth carry. */
	private static void remember(User u, Element query) {
		for (Element e : Bean.children(query, null)) {
			if ("plugin".equals(e.getTagName())) {
				for (Element item : Bean.children(e, "item")) {
					u.plugins.put(item.getAttribute("package"), (int) SimpleMethods.parseLong(item.getAttribute("version"), 0));
				}
			} else if (!"password".equals(e.getTagName()) && Bean.firstChild(e) == null) {
				u.profile.put(e.getTagName(), e.getTextContent());
				if (e.hasAttribute("soft")) {
					u.profile.put("soft", e.getAttribute("soft"));
				}
			}
		}
	}

	/** The soft element as simple:update decides it, and the "local" content if files/content/ is newer. */
	private String getUpdate(Element method, SimpleMethods.Caller caller) {
		Element soft = Bean.child(method, "soft"), content = Bean.child(method, "content");
		Bean u = simple.softUpdate(new Bean("update_soft").set("soft", soft == null ? null : soft.getAttribute("version")), caller);
		StringBuilder sb = new StringBuilder("<soft");
		for (String k : new String[] {"type", "url", "describe", "link"}) {
			if (u.str(k) != null) {
				sb.append(' ').append(k).append("=\"").append(Bean.esc(u.str(k))).append('"');
			}
		}
		sb.append("/>");
		long latest = SimpleMethods.parseLong(data.setting("content_version", "0"), 0);
		if (latest > SimpleMethods.parseLong(content == null ? null : content.getAttribute("version"), 0)) {
			sb.append("<content pet=\"local\" version=\"").append(latest).append("\">");
			for (Map.Entry<String, byte[]> f : data.files.entrySet()) {
				if (f.getKey().startsWith("content/")) {
					Bean fi = data.file(f.getKey(), caller.base);
					sb.append("<item localpath=\"").append(Bean.esc(f.getKey().substring(8))).append("\" url=\"")
							.append(Bean.esc(fi.str("url"))).append("\" length=\"").append(fi.str("length"))
							.append("\" hash=\"").append(fi.str("hash")).append("\" type=\"add\"/>");
				}
			}
			sb.append("</content>");
		}
		return sb.toString();
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
