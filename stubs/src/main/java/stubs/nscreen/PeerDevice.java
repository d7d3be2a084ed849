// Stand-in for a QScreen TV box (the nscreen Peer device): answers the player's UDP frames on 127.0.0.1:5998.
package stubs.nscreen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Frames as the player writes them: sequence (4 bytes), version (2), type (2), body length (4), body;
 * strings are a 4 byte length and UTF-8. A reply carries the request's sequence and type. The box
 * plays what it is sent (the play position runs on the wall clock), takes play, pause, seek and
 * media keys, and joins the Wi-Fi networks it was given when the password fits.
 */
public class PeerDevice {

	public static final int PORT = 5998;
	public static final String PLAY_VIDEO = "qvod.intent.action.REMOTE_PLAY_VIDEO";
	public static final String PLAY_MUSIC = "com.solletia.nscreen.intent.action.remote_play_music";

	/** One network the box can see. */
	public static class Network {
		public final String ssid;
		public final String security;
		public final String password;
		public final int level;

		public Network(String ssid, String security, String password, int level) {
			this.ssid = ssid;
			this.security = security;
			this.password = password;
			this.level = level;
		}
	}

	private final String id;
	private final String name;
	private final DatagramSocket socket;
	private final FileLock portLock;
	private final Map<String, Network> networks = new LinkedHashMap<String, Network>();
	private final List<String> received = new ArrayList<String>();

	private String attachedFrom;
	private String ssid;
	private String url;
	private int duration;
	private long position; // ms, at positionAt while playing
	private long positionAt;
	private boolean playing;
	private int volume = 8;

	public PeerDevice(String id, String name, List<Network> visible, String connectedSsid) throws IOException {
		this.id = id;
		this.name = name;
		for (Network n : visible) {
			networks.put(n.ssid, n);
		}
		this.ssid = connectedSsid;
		// one box on the port at a time on this machine: a box in another test JVM is waited for
		portLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "peerdevice-" + PORT + ".lock"),
				StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		Thread t = new Thread("PeerDevice") {
			@Override
			public void run() {
				loop();
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public void close() {
		socket.close();
		try {
			portLock.channel().close(); // releases the lock
		} catch (IOException e) {
			// the lock goes with the JVM
		}
	}

	public synchronized String getAttachedFrom() {
		return attachedFrom;
	}

	public synchronized String getUrl() {
		return url;
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized long getPosition() {
		return playing ? position + System.currentTimeMillis() - positionAt : position;
	}

	public synchronized String getSsid() {
		return ssid;
	}

	/** The types of the frames received, in order ("type" or "type:detail"). */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	private void loop() {
		byte[] buf = new byte[0x1000];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				byte[] reply = handle(packet);
				if (reply != null) {
					socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized byte[] handle(DatagramPacket packet) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.getData(), packet.getOffset(),
				packet.getLength()));
		int sequence = in.readInt();
		in.readUnsignedShort();
		int type = in.readUnsignedShort();
		in.readInt();
		received.add(String.valueOf(type));
		String from = packet.getAddress().getHostAddress();
		switch (type) {
		case 36865: // search
			return reply(sequence, type, null, from + ";" + id + ";" + name);
		case 36866: { // attach with the box's id
			String vcode = readString(in);
			boolean ok = id.equals(vcode);
			if (ok) {
				attachedFrom = from;
			}
			return reply(sequence, type, ok ? 0 : -1, null);
		}
		case 61443: // heartbeat: answered with the system version on offer (none)
			return attached(from) ? reply(sequence, type, null, "") : null;
		}
		if (!attached(from)) {
			return reply(sequence, type == 61440 ? 61440 : type, -3, null);
		}
		switch (type) {
		case 36867: // start an app by intent
			return reply(sequence, type, startIntent(in), null);
		case 61444: // play
			resume();
			return reply(sequence, type, url == null ? -1 : 0, null);
		case 61450: // pause
			pause();
			return reply(sequence, type, url == null ? -1 : 0, null);
		case 61449: // seek, ms
			position = Math.max(0, in.readInt());
			positionAt = System.currentTimeMillis();
			return reply(sequence, type, url == null ? -1 : 0, null);
		case 61452: // exit the player
			url = null;
			playing = false;
			position = 0;
			return null;
		case 32769: // key
		case 32774: {
			in.readInt();
			int keyCode = in.readInt();
			received.set(received.size() - 1, type + ":" + keyCode);
			if (keyCode == 85) { // KEYCODE_MEDIA_PLAY_PAUSE
				if (playing) {
					pause();
				} else {
					resume();
				}
			} else if (keyCode == 86) { // KEYCODE_MEDIA_STOP
				pause();
				position = 0;
			} else if (keyCode == 24 || keyCode == 25) {
				volume = Math.max(0, Math.min(15, volume + (keyCode == 24 ? 1 : -1)));
			}
			return null;
		}
		case 61455: // media state
			return reply(sequence, type, null, mediaState());
		case 61463:
			volume = in.readInt();
			return null;
		case 61471: {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeInt(volume);
			o.writeInt(15);
			return frame(sequence, type, b.toByteArray());
		}
		case 61456:
			return reply(sequence, type, null, ssid == null ? "" : ssid);
		case 61464: // scan
			return reply(sequence, type, 0, null);
		case 61465: {
			StringBuilder sb = new StringBuilder();
			for (Network n : networks.values()) {
				sb.append(n.ssid).append(';');
			}
			return reply(sequence, type, null, sb.toString());
		}
		case 61478: {
			StringBuilder sb = new StringBuilder();
			for (Network n : networks.values()) {
				sb.append(n.ssid).append(';').append(n.security).append(';').append(n.level).append('\n');
			}
			return reply(sequence, type, null, sb.toString());
		}
		case 36869: // join a network: ssid, password, security
		case 61473: {
			String s = readString(in);
			String pwd = readString(in);
			Network n = networks.get(s);
			boolean ok = n != null && (n.password == null || n.password.length() == 0 || n.password.equals(pwd));
			if (ok) {
				ssid = s;
			}
			return reply(sequence, type, ok ? 0 : -1, null);
		}
		case 61477:
			return reply(sequence, type, 1, null);
		default:
			return reply(sequence, type, -1, null);
		}
	}

	private boolean attached(String from) {
		return from.equals(attachedFrom);
	}

	private int startIntent(DataInputStream in) throws IOException {
		String action = readString(in);
		readString(in); // data
		int n = in.readInt();
		Map<String, String> extras = new LinkedHashMap<String, String>();
		for (int i = 0; i < n; i++) {
			extras.put(readString(in), readString(in));
		}
		String path;
		String pos;
		if (PLAY_VIDEO.equals(action)) {
			path = extras.get("REMOTE_VIDEO_PATH");
			pos = extras.get("REMOTE_VIDEO_POSITION");
		} else if (PLAY_MUSIC.equals(action)) {
			path = extras.get("REMOTE_SONG_PATH");
			pos = extras.get("REMOTE_SONG_POSITION");
		} else {
			return -1;
		}
		if (path == null || path.length() == 0) {
			return -1;
		}
		url = path;
		duration = parse(extras.get("REMOTE_VIDEO_DURATION"));
		position = parse(pos);
		positionAt = System.currentTimeMillis();
		playing = true;
		return 0;
	}

	private static int parse(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void pause() {
		if (playing) {
			position = getPosition();
			playing = false;
		}
	}

	private void resume() {
		if (!playing && url != null) {
			positionAt = System.currentTimeMillis();
			playing = true;
		}
	}

	private String mediaState() {
		if (url == null) {
			return "END;";
		}
		return "duration=" + duration + "\nposition=" + getPosition() + "\nurl=" + url + "\nstate="
				+ (playing ? "playing" : "paused") + "\n";
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	private static byte[] reply(int sequence, int type, Integer code, String text) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		if (code != null) {
			o.writeInt(code);
		}
		if (text != null) {
			byte[] t = text.getBytes(StandardCharsets.UTF_8);
			o.writeInt(t.length);
			o.write(t);
		}
		return frame(sequence, type, b.toByteArray());
	}

	private static byte[] frame(int sequence, int type, byte[] body) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeInt(sequence);
		o.writeShort(1);
		o.writeShort(type);
		o.writeInt(body.length);
		o.write(body);
		return b.toByteArray();
	}
}
