package com.solletia.nscreen.client;

import android.content.Intent;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * UDP frames exchanged with a Peer. A frame is a 12 byte header (sequence: 4 bytes big-endian,
 * version: 2, data type: 2, body length: 4) followed by the body. Strings in a body are a 4 byte
 * length and UTF-8 bytes, numbers are 4 byte big-endian ints.
 */
public class PeerMessage {

	public static final int VERSION = 1;
	public static final int HEADER_LENGTH = 12;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final AtomicInteger nextSequence = new AtomicInteger(1);

	public static class Header {
		private int sequence;
		private int version;
		private int dataType;
		private int length;

		/** A new request of the given type with the next sequence number. */
		public Header(int dataType) {
			this(nextSequence.getAndIncrement(), VERSION, dataType, 0);
		}

		public Header(int sequence, int version, int dataType, int length) {
			this.sequence = sequence;
			this.version = version;
			this.dataType = dataType;
			this.length = length;
		}

		public int getSequence() {
			return sequence;
		}

		public int getVersion() {
			return version;
		}

		public int getDataType() {
			return dataType;
		}

		public int getLength() {
			return length;
		}
	}

	/** Writes frames. */
	public static class Builder {

		private final DataOutputStream out;
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();

		private Builder() {
			out = new DataOutputStream(body);
		}

		private Builder putInt(int v) {
			try {
				out.writeInt(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		private Builder putString(String s) {
			byte[] b = (s == null ? "" : s).getBytes(UTF8);
			putInt(b.length);
			return putBytes(b);
		}

		private Builder putBytes(byte[] b) {
			body.write(b, 0, b.length);
			return this;
		}

		private byte[] frame(Header header) {
			byte[] b = body.toByteArray();
			ByteArrayOutputStream frame = new ByteArrayOutputStream(HEADER_LENGTH + b.length);
			DataOutputStream fo = new DataOutputStream(frame);
			try {
				fo.writeInt(header.getSequence());
				fo.writeShort(header.getVersion());
				fo.writeShort(header.getDataType());
				fo.writeInt(b.length);
				fo.write(b);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return frame.toByteArray();
		}

		public static byte[] build(Header header) {
			return new Builder().frame(header);
		}

		public static byte[] buildDefault(Header header) {
			return build(header);
		}

		public static byte[] build(Header header, String s) {
			return new Builder().putString(s).frame(header);
		}

		public static byte[] build(Header header, int length, String s) {
			return new Builder().putInt(length).putString(s).frame(header);
		}

		public static byte[] build(Header header, int value) {
			return new Builder().putInt(value).frame(header);
		}

		public static byte[] build(Header header, int x, int y, int type) {
			return new Builder().putInt(x).putInt(y).putInt(type).frame(header);
		}

		public static byte[] build(Header header, byte[] data) {
			return new Builder().putBytes(data).frame(header);
		}

		public static byte[] build(Header header, KeyEvent keyEvent) {
			return new Builder().putInt(keyEvent.getAction()).putInt(keyEvent.getKeyCode()).frame(header);
		}

		public static byte[] build(Header header, KeyEvent keyEvent, int repeat) {
			return new Builder().putInt(keyEvent.getAction()).putInt(keyEvent.getKeyCode()).putInt(repeat).frame(header);
		}

		public static byte[] build(Header header, MotionEvent motionEvent) {
			return new Builder().putInt(motionEvent.getAction()).putInt(Float.floatToIntBits(motionEvent.getX()))
					.putInt(Float.floatToIntBits(motionEvent.getY())).frame(header);
		}

		public static byte[] build(Header header, SensorEvent sensorEvent) {
			Builder b = new Builder().putInt(sensorEvent.sensor == null ? 0 : sensorEvent.sensor.getType()).putInt(sensorEvent.values.length);
			for (float v : sensorEvent.values) {
				b.putInt(Float.floatToIntBits(v));
			}
			return b.frame(header);
		}

		/** The intent's action, data and extras (as strings). */
		public static byte[] build(Header header, Intent intent) {
			Builder b = new Builder().putString(intent.getAction()).putString(intent.getDataString());
			Bundle extras = intent.getExtras();
			if (extras == null) {
				b.putInt(0);
			} else {
				b.putInt(extras.size());
				for (String key : extras.keySet()) {
					Object value = extras.get(key);
					b.putString(key).putString(value == null ? null : String.valueOf(value));
				}
			}
			return b.frame(header);
		}

		public static byte[] buildCommand(Header header, int value) {
			return build(header, value);
		}

		public static byte[] buildResponse(Header header, int value) {
			return build(header, value);
		}

		public static byte[] buildCommand_mute(Header header, int on) {
			return build(header, on);
		}

		public static byte[] buildCommand_volume(Header header, int volume) {
			return build(header, volume);
		}

		public static byte[] buildCommand_remoteMediaNotice(Header header, int param) {
			return build(header, param);
		}

		public static byte[] buildCommand_attach(Header header, String vcode, String extra) {
			return new Builder().putString(vcode).putString(extra).frame(header);
		}

		public static byte[] buildCommand_configAP(Header header, String ssid, String pwd) {
			return new Builder().putString(ssid).putString(pwd).frame(header);
		}

		public static byte[] buildCommand_forget_wifi(Header header, String ssid, String bssid) {
			return new Builder().putString(ssid).putString(bssid).frame(header);
		}

		public static byte[] buildCommand_SetupWiFi(Header header, String ssid, String pwd, String security) {
			return new Builder().putString(ssid).putString(pwd).putString(security).frame(header);
		}

		public static byte[] buildCommand_exit(Header header, int code, String data) {
			return new Builder().putInt(code).putString(data).frame(header);
		}

		public static byte[] buildCommand_show_photo(Header header, int screen, String path) {
			return new Builder().putInt(screen).putString(path).frame(header);
		}

		public static byte[] buildCommand_startApp(Header header, String pkg) {
			return build(header, pkg);
		}

		public static byte[] buildCommand_InstallAPK(Header header, String url) {
			return build(header, url);
		}

		public static byte[] buildCommand_UninstallAPK(Header header, String pkg) {
			return build(header, pkg);
		}

		public static byte[] buildCommand_QueryAppVersion(Header header, String pkg) {
			return build(header, pkg);
		}

		public static byte[] buildCommand_QueryFirmwareVersion(Header header) {
			return build(header);
		}

		public static byte[] buildCommand_QueryHardwareVersion(Header header) {
			return build(header);
		}

		public static byte[] buildCommand_QueryIP(Header header) {
			return build(header);
		}

		public static byte[] buildCommand_QuerySSID(Header header) {
			return build(header);
		}

		public static byte[] buildCommand_QueryWiFiMode(Header header) {
			return build(header);
		}

		public static byte[] buildCommand_getHotApp(Header header, String key) {
			return build(header, key);
		}

		public static byte[] buildCommand_setHotApp(Header header, String key) {
			return build(header, key);
		}

		public static byte[] buildCommand_setHotApp(Header header, String key, String value) {
			return new Builder().putString(key).putString(value).frame(header);
		}
	}

	/** Reads frames. */
	public static class Resolver {

		public static Header getHeader(byte[] data) {
			try {
				DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
				return new Header(in.readInt(), in.readUnsignedShort(), in.readUnsignedShort(), in.readInt());
			} catch (IOException e) {
				throw new IllegalArgumentException("short frame", e);
			}
		}

		private static DataInputStream body(byte[] data) {
			return new DataInputStream(new java.io.ByteArrayInputStream(data, HEADER_LENGTH,
					Math.max(0, Math.min(getHeader(data).getLength(), data.length - HEADER_LENGTH))));
		}

		private static String readString(DataInputStream in) throws IOException {
			int n = in.readInt();
			if (n < 0 || n > in.available()) {
				throw new IOException("bad string length");
			}
			byte[] b = new byte[n];
			in.readFully(b);
			return new String(b, UTF8);
		}

		/** The reply to a search: "ip;peerId;name;..." */
		public static String getPeerInfo(byte[] data) {
			return getResultString(data);
		}

		/** The first number of the body. */
		public static int getResultCode(byte[] data) {
			try {
				return body(data).readInt();
			} catch (IOException e) {
				throw new IllegalArgumentException("no result code", e);
			}
		}

		/** The first count numbers of the body. */
		public static int[] getResultCode(byte[] data, int count) {
			int[] result = new int[count];
			try {
				DataInputStream in = body(data);
				for (int i = 0; i < count; i++) {
					result[i] = in.readInt();
				}
			} catch (IOException e) {
				throw new IllegalArgumentException("too few result codes", e);
			}
			return result;
		}

		/** The first string of the body, or null if it has none. */
		public static String getResultString(byte[] data) {
			try {
				return readString(body(data));
			} catch (IOException e) {
				return null;
			}
		}
	}
}
