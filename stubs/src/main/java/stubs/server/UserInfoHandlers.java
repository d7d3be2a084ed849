// Stand-in for the user info server's profile change and head upload: it changes the user info that AccountHandlers keeps.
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
 * A change or head upload names the account and must bring that user's session (as AccountHandlers
 * opened it at login). A change is checked item by item and kept in the user's info; an uploaded
 * head is kept and served at the address the answer gives, which becomes the info's image.
 */
public class UserInfoHandlers {
	private final AccountHandlers accounts;
	private final Map<String, byte[]> heads = new HashMap<String, byte[]>();
	private int headVersion;

	private UserInfoHandlers(AccountHandlers accounts) {
		this.accounts = accounts;
	}

	public static UserInfoHandlers register(StubServer server, AccountHandlers accounts) {
		UserInfoHandlers h = new UserInfoHandlers(accounts);
		server.handle(AccountHandlers.USER_HOST + "/user", h::dispatch);
		return h;
	}

	/** A copy of the user info kept for the account, null for an unknown one. */
	public JSONObject getProfile(String account) {
		synchronized (accounts) {
			JSONObject info = accounts.info(account);
			try {
				return info == null ? null : new JSONObject(info.toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	void dispatch(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (path.startsWith("/user/head/") && path.endsWith(".jpg")) {
			byte[] head;
			synchronized (this) {
				head = heads.get(path.substring("/user/head/".length(), path.length() - 4));
			}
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
		if (path.startsWith("/user/alter")) {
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
			String url;
			synchronized (this) {
				heads.put(account, head);
				url = "http://" + AccountHandlers.USER_HOST + "/user/head/" + account + ".jpg?v=" + (++headVersion);
			}
			synchronized (accounts) {
				put(accounts.info(account), "image", url);
			}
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
		synchronized (accounts) {
			JSONObject info = accounts.info(account);
			put(info, "nick", nick);
			if (sex != -1) {
				put(info, "sex", String.valueOf(sex));
			}
			put(info, "birthday", birthday);
			put(info, "province", province);
			put(info, "city", city);
		}
		StubServer.sendJson(ex, answer(true, "", null));
	}

	private boolean loggedIn(String account, String session) {
		return account != null && account.equals(accounts.userOf(session));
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
