// Stands in for the TuiTui web room server (WebTTClient's HTTP-over-socket protocol), on 127.0.0.1.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One chat room. Each request is a POST with a JSON command; the answer carries the command id in
 * its ETag. 100 (join) gives the member a connection id, 102 (text) is acknowledged and forwarded
 * to the other members as 103 with the sender's id, 108 (share list) as 109 with its count, 101 (user info) answers every member's join
 * data, 110 answers a page of the asked member's last share list; other commands are acknowledged. Bodies are
 * plain (the join answer sets secret key 0).
 */
public class WebTTRoomServer {
	private static final Pattern CMD = Pattern.compile("\"cmd\"\\s*:\\s*(\\d+)");
	private static final Pattern SEQ = Pattern.compile("\"seq\"\\s*:\\s*(\\d+)");
	private static final Pattern IM = Pattern.compile("\"im\"\\s*:\\s*(\\d+)");
	// data keys: "23" message type, "24" message content, "44" session key
	private static final Pattern MSG_TYPE = Pattern.compile("\"23\"\\s*:\\s*(-?\\d+)");
	private static final Pattern CONTENT = Pattern.compile("\"24\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\")");
	private static final Pattern DATA = Pattern.compile("\"data\"\\s*:\\s*\\[\\s*\\{([^{}]*)\\}");
	private static final Pattern KEY = Pattern.compile("\"44\"\\s*:\\s*(-?\\d+)");
	// one shared file of a share list: hash "20", name "21", size "22"
	private static final Pattern FILE = Pattern.compile("\\{[^{}]*\"20\"[^{}]*\\}");
	// a share-list request: the member "2", page "28" of "29" files
	private static final Pattern MEMBER = Pattern.compile("\"2\"\\s*:\\s*(\\d+)");
	private static final Pattern PAGE = Pattern.compile("\"28\"\\s*:\\s*(\\d+)");
	private static final Pattern PAGE_SIZE = Pattern.compile("\"29\"\\s*:\\s*(\\d+)");

	private final ServerSocket serverSocket;
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final Map<Socket, Integer> members = new ConcurrentHashMap<Socket, Integer>();
	/** each member's user info: its join data under its connection id (key "2") */
	private final Map<Integer, String> userInfos = new ConcurrentHashMap<Integer, String>();
	/** each member's last share list: its files as sent */
	private final Map<Integer, List<String>> shares = new ConcurrentHashMap<Integer, List<String>>();
	/** the text commands received, as sent */
	public final List<String> texts = new CopyOnWriteArrayList<String>();

	private WebTTRoomServer() throws IOException {
		serverSocket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
	}

	public static WebTTRoomServer start() throws IOException {
		final WebTTRoomServer server = new WebTTRoomServer();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				server.acceptLoop();
			}
		}, "WebTTRoomServer");
		t.setDaemon(true);
		t.start();
		return server;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
			for (Socket s : members.keySet()) {
				s.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "WebTTRoomMember");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			String body;
			while ((body = readRequest(in)) != null) {
				handle(socket, body);
			}
		} catch (IOException e) {
			// the member left
		} finally {
			Integer id = members.remove(socket);
			if (id != null) {
				userInfos.remove(id);
				shares.remove(id);
			}
		}
	}

	private void handle(Socket socket, String body) throws IOException {
		int cmd = intOf(CMD, body, -1);
		int seq = intOf(SEQ, body, 0);
		if (cmd == 100) {
			int id = nextId.getAndIncrement();
			members.put(socket, id);
			Matcher data = DATA.matcher(body);
			String fields = data.find() ? data.group(1).trim() : "";
			userInfos.put(id, "{\"2\":" + id + (fields.length() > 0 ? "," + fields : "") + "}");
			// the answer goes under the key the member joined with and sets key 0 for the rest
			send(socket, 100, "{\"cmd\":100,\"code\":0,\"seq\":" + seq + ",\"info\":{\"im\":0,\"data\":[{\"2\":" + id
					+ ",\"25\":" + members.size() + ",\"33\":600,\"44\":0}]}}", intOf(KEY, body, 0));
		} else if (cmd == 101) {
			StringBuilder users = new StringBuilder();
			for (String info : userInfos.values()) {
				users.append(users.length() > 0 ? "," : "").append(info);
			}
			send(socket, 101, "{\"cmd\":101,\"code\":0,\"seq\":" + seq + ",\"info\":{\"im\":0,\"data\":[" + users
					+ "]}}", 0);
		} else if (cmd == 102) {
			texts.add(body);
			send(socket, 102, "{\"cmd\":102,\"code\":0,\"seq\":" + seq + "}", 0);
			Matcher content = CONTENT.matcher(body);
			Integer from = members.get(socket);
			if (content.find() && from != null) {
				forward(socket, 103, "{\"cmd\":103,\"code\":0,\"seq\":0,\"info\":{\"im\":" + intOf(IM, body, 0)
						+ ",\"data\":[{\"2\":" + from + ",\"23\":" + intOf(MSG_TYPE, body, 1)
						+ ",\"24\":" + content.group(1) + "}]}}");
			}
		} else if (cmd == 108) {
			// a share list (a file hash under "20" each): kept, its count acknowledged and told to the others as 109
			List<String> files = new ArrayList<String>();
			for (Matcher file = FILE.matcher(body); file.find();) {
				files.add(file.group());
			}
			Integer from = members.get(socket);
			if (from != null) {
				shares.put(from, files);
			}
			String data = "\"31\":" + files.size() + ",\"35\":[]";
			send(socket, 108, "{\"cmd\":108,\"code\":0,\"seq\":" + seq + ",\"info\":{\"im\":0,\"data\":[{" + data + "}]}}", 0);
			forward(socket, 109, "{\"cmd\":109,\"code\":0,\"seq\":0,\"info\":{\"im\":" + intOf(IM, body, 0)
					+ ",\"data\":[{\"2\":" + from + "," + data + "}]}}");
		} else if (cmd == 110) {
			// the asked page of the member's share list (pages start at 1)
			Matcher data = DATA.matcher(body);
			String ask = data.find() ? data.group(1) : "";
			List<String> files = shares.get(intOf(MEMBER, ask, 0));
			int size = intOf(PAGE_SIZE, ask, 30);
			int from = (intOf(PAGE, ask, 1) - 1) * size;
			StringBuilder page = new StringBuilder();
			for (int i = from; files != null && i >= 0 && i < files.size() && i < from + size; i++) {
				page.append(page.length() > 0 ? "," : "").append(files.get(i));
			}
			send(socket, 110, "{\"cmd\":110,\"code\":0,\"seq\":" + seq + ",\"info\":{\"im\":0,\"data\":[" + page
					+ "]}}", 0);
		} else {
			send(socket, cmd, "{\"cmd\":" + cmd + ",\"code\":0,\"seq\":" + seq + "}", 0);
		}
	}

	private static int intOf(Pattern p, String body, int def) {
		Matcher m = p.matcher(body);
		return m.find() ? Integer.parseInt(m.group(1)) : def;
	}

	private static synchronized void send(Socket socket, int etag, String json, int key) throws IOException {
		byte[] b = json.getBytes(StandardCharsets.UTF_8);
		if (key != 0) {
			// the client's body cipher: each byte mixed with a keystream from the session key
			int k = key;
			for (int i = 0; i < b.length; i++) {
				k = k * 1103515245 + 12345;
				b[i] = (byte) (b[i] ^ (k >>> 16));
			}
		}
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nETag: " + etag + "\r\nContent-Length: " + b.length + "\r\n\r\n")
				.getBytes(StandardCharsets.US_ASCII));
		out.write(b);
		out.flush();
	}

	private void forward(Socket from, int etag, String json) throws IOException {
		for (Socket other : members.keySet()) {
			if (other != from) {
				send(other, etag, json, 0);
			}
		}
	}

	/** The body of the next HTTP message (request or answer), or null at the end of the stream */
	public static String readRequest(InputStream in) throws IOException {
		int length = 0;
		String line = readLine(in);
		if (line == null) {
			return null;
		}
		while ((line = readLine(in)) != null && line.length() > 0) {
			int i = line.indexOf(':');
			if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase("content-length")) {
				length = Integer.parseInt(line.substring(i + 1).trim());
			}
		}
		byte[] body = new byte[length];
		int off = 0;
		while (off < length) {
			int n = in.read(body, off, length - off);
			if (n < 0) {
				return null;
			}
			off += n;
		}
		return new String(body, StandardCharsets.UTF_8);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
	}
}
