// Stand-in for the user info server (profile read, profile change, head image upload): it keeps the profiles of the users it is told of.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Each user has a session and a profile (nick, sex, birthday, province, city, image). The profile
 * is read by session; a change or head upload names the account and must bring its session. A change is checked item by item and kept; an
 * uploaded head is kept and served at the address the answer gives.
 */
public class UserInfoHandlers {
	public static final String HOST = "user.player.example";

	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, JSONObject> profiles = new HashMap<String, JSONObject>();
	private final Map<String, byte[]> heads = new HashMap<String, byte[]>();
	private int headVersion;

	public static UserInfoHandlers register(StubServer server) {
		UserInfoHandlers h = new UserInfoHandlers();
		server.handle(HOST, h::dispatch);
		return h;
	}

	/** Tells the server of a user and its session; each other profile item is not set yet (sex -1, the rest empty). */
	public synchronized void addUser(String account, String session, String nick) {
		sessions.put(account, session);
		JSONObject profile = new JSONObject();
		put(profile, "nick", nick);
		put(profile, "sex", "-1");
		for (String key : new String[] { "birthday", "province", "city", "image" }) {
			put(profile, key, "");
		}
		profiles.put(account, profile);
	}

	/** The session the account server opened for the account at its login. */
	synchronized void setSession(String account, String session) {
		sessions.put(account, session);
	}

	/** Sets one profile item of a known account. */
	synchronized void setItem(String account, String key, String value) {
		put(profiles.get(account), key, value);
	}

	/** A copy of the profile kept for the account, null for an unknown one. */
	public synchronized JSONObject getProfile(String account) {
		JSONObject p = profiles.get(account);
		try {
			return p == null ? null : new JSONObject(p.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized void dispatch(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (path.startsWith("/user/head/") && path.endsWith(".jpg")) {
			byte[] head = heads.get(path.substring("/user/head/".length(), path.length() - 4));
			if (head == null) {
				StubServer.send(ex, 404, "text/plain", new byte[0]);
			} else {
				StubServer.send(ex, 200, "image/jpeg", head);
			}
			return;
		}
		// a JSON body (the change) is not read here
		Map<String, String> p = StubServer.params(ex);
		String account = p.get("account");
		if (path.startsWith("/userinfo/get")) {
			String user = userOf(p.get("session_id"));
			// a session of another account than the one named is refused
			if (user == null || account != null && !account.equals(user)) {
				StubServer.sendJson(ex, answer(false, "not logged in", null));
			} else {
				StubServer.sendJson(ex, answer(true, "", profiles.get(user)));
			}
		} else if (path.startsWith("/user/alter")) {
			alter(ex, account);
		} else if (path.startsWith("/user/head")) {
			if (!loggedIn(account, p.get("session_id"))) {
				StubServer.sendJson(ex, answer(false, "not logged in", null));
				return;
			}
			byte[] head;
			try {
				head = Base64.getDecoder().decode(p.get("head") == null ? "" : p.get("head"));
			} catch (IllegalArgumentException e) {
				head = new byte[0];
			}
			if (head.length == 0) {
				StubServer.sendJson(ex, answer(false, "no image", null));
				return;
			}
			heads.put(account, head);
			String url = "http://" + HOST + "/user/head/" + account + ".jpg?v=" + (++headVersion);
			put(profiles.get(account), "image", url);
			JSONObject data = new JSONObject();
			put(data, "imageurl", url);
			StubServer.sendJson(ex, answer(true, "", data));
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** Checks each item sent (nick 1-15 characters, sex -1/0/1, birthday y-m-d, numeric codes), then keeps them. */
	private void alter(HttpExchange ex, String account) throws IOException {
		JSONObject req;
		try {
			req = new JSONObject(new String(StubServer.body(ex), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			StubServer.sendJson(ex, answer(false, "bad request", null));
			return;
		}
		if (!loggedIn(account, req.optString("session_id", null))) {
			StubServer.sendJson(ex, answer(false, "not logged in", null));
			return;
		}
		String nick = req.optString("nick", null);
		int sex = req.optInt("sex", -1);
		String birthday = req.optString("birthday", null);
		String province = req.optString("province", null);
		String city = req.optString("city", null);
		String reason = null;
		if (nick != null && (nick.trim().length() == 0 || nick.length() > 15)) {
			reason = "bad nick";
		} else if (sex < -1 || sex > 1) {
			reason = "bad sex";
		} else if (birthday != null && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			reason = "bad birthday";
		} else if ((province != null && !province.matches("\\d+")) || (city != null && !city.matches("\\d+"))) {
			reason = "bad city";
		}
		if (reason != null) {
			StubServer.sendJson(ex, answer(false, reason, null));
			return;
		}
		JSONObject profile = profiles.get(account);
		put(profile, "nick", nick);
		if (sex != -1) {
			put(profile, "sex", String.valueOf(sex));
		}
		put(profile, "birthday", birthday);
		put(profile, "province", province);
		put(profile, "city", city);
		StubServer.sendJson(ex, answer(true, "", null));
	}

	/** The account whose session this is, null for none. */
	synchronized String userOf(String session) {
		for (Map.Entry<String, String> e : sessions.entrySet()) {
			if (session != null && session.equals(e.getValue())) {
				return e.getKey();
			}
		}
		return null;
	}

	private boolean loggedIn(String account, String session) {
		return account != null && session != null && session.equals(sessions.get(account));
	}

	/** Sets the value unless it is null. */
	private static void put(JSONObject o, String key, Object value) {
		try {
			if (value != null) {
				o.put(key, value);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String answer(boolean ok, String reason, JSONObject data) {
		JSONObject o = new JSONObject();
		put(o, "ok", ok);
		put(o, "reason", reason);
		put(o, "data", data);
		return o.toString();
	}
}
