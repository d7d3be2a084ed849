// Stand-in for the cloud-space session library's network side (the qvodcloud shim hands each vip.jni.Session call on to it): it sends the pushed values to the cloud server and keeps its reply.
package stubs.cloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One state per Session object: its cloud session id and key, the values pushed under each tag and
 * the reply's values under each tag. Codes as CloudException names them: commit -1 when the server
 * could not be reached, -2 for an answer that can't be read; a read of a missing row gives -1.
 */
public class CloudSession {
	/** the cloud server (moved onto the "solletia.server" server when that is set) */
	private static final String CLOUD_URL = "http://cloud.player.example/session";

	private static final int ERR_NETWORK_PROBLEM = -1;
	private static final int ERR_RECEIVE_INVALID_DATA = -2;
	private static final int ERR_GETDATA_FAILED = -1;

	private static class State {
		String sessionId;
		int key;
		JSONObject pushed = new JSONObject();
		JSONObject reply = new JSONObject();
	}

	private static final Map<Object, State> sStates = Collections.synchronizedMap(new WeakHashMap<Object, State>());

	private static State state(Object session) {
		State s = sStates.get(session);
		if (s == null) {
			s = new State();
			sStates.put(session, s);
		}
		return s;
	}

	public static void open(Object session, String sessionId, int key) {
		State s = state(session);
		s.sessionId = sessionId;
		s.key = key;
	}

	public static void cleanData(Object session) {
		State s = state(session);
		s.pushed = new JSONObject();
		s.reply = new JSONObject();
	}

	public static void cleanSession(Object session) {
		sStates.remove(session);
	}

	/** A number pushed under the tag (short, int and long alike); one tag may hold several. */
	public static void pushNumber(Object session, int tag, long value) {
		push(session, tag, value);
	}

	public static void pushString(Object session, int tag, String value) {
		push(session, tag, value);
	}

	private static void push(Object session, int tag, Object value) {
		try {
			JSONObject pushed = state(session).pushed;
			String t = String.valueOf(tag);
			if (!pushed.has(t)) {
				pushed.put(t, new JSONArray());
			}
			pushed.getJSONArray(t).put(value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends the pushed values under the function number; 0 or the server's error code. */
	public static int commit(Object session, int function) {
		State s = state(session);
		String answer;
		try {
			String base = System.getProperty("solletia.server");
			URL url = new URL(base == null ? CLOUD_URL : base + "/" + CLOUD_URL.substring("http://".length()));
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			JSONObject request = new JSONObject().put("session_id", s.sessionId == null ? "" : s.sessionId)
					.put("key", s.key).put("function", function).put("data", s.pushed);
			c.getOutputStream().write(request.toString().getBytes("UTF-8"));
			answer = read(c.getInputStream());
			c.disconnect();
		} catch (Exception e) {
			return ERR_NETWORK_PROBLEM;
		}
		try {
			JSONObject reply = new JSONObject(answer);
			s.reply = reply.optJSONObject("data") != null ? reply.getJSONObject("data") : new JSONObject();
			return reply.getInt("code");
		} catch (Exception e) {
			s.reply = new JSONObject();
			return ERR_RECEIVE_INVALID_DATA;
		}
	}

	/** How many rows the reply holds under the tag. */
	public static long count(Object session, int tag) {
		JSONArray rows = state(session).reply.optJSONArray(String.valueOf(tag));
		return rows == null ? 0 : rows.length();
	}

	/**
	 * Fills the SessionData with the reply's row of the tag as the type asks (0 short, 1 int,
	 * 2 long, 4 string); its retCode is -1 when there is no such row.
	 */
	public static void getData(Object session, int tag, int type, int row, Object data) {
		try {
			JSONArray rows = state(session).reply.optJSONArray(String.valueOf(tag));
			if (rows == null || row < 0 || row >= rows.length()) {
				set(data, "retCode", ERR_GETDATA_FAILED);
				return;
			}
			switch (type) {
			case 0:
				set(data, "retData_S", (short) rows.getInt(row));
				break;
			case 1:
				set(data, "retData_I", rows.getInt(row));
				break;
			case 2:
				set(data, "retData_L", rows.getLong(row));
				break;
			case 4:
				set(data, "retData_Str", rows.getString(row));
				break;
			default:
				set(data, "retCode", ERR_GETDATA_FAILED);
				return;
			}
			set(data, "retCode", 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Object target, String field, Object value) throws Exception {
		Field f = target.getClass().getField(field);
		f.set(target, value);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
