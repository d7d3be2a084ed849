// Stand-in for the account (sign-in) server: it keeps the users a test tells it of and checks their passwords; it makes nobody VIP unless a test's own call says so; it also answers the pay server's coin balance of a signed-in user.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Users (name, password, nick, VIP state) are added by a test; a login with the right password
 * opens a session, which the user info server (UserInfoHandlers, same host) then knows, and which an
 * app exchanges for an access token.
 */
public class AccountHandlers {
	public static final String USER_HOST = UserInfoHandlers.HOST;

	/** name -> user */
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/** cloud session of a login -> user name (the cloud server checks it) */
	private final Map<String, String> cloudSessions = new HashMap<String, String>();
	/** the last cloud-space key given to a user: unique in a run, as a real server's are (the app keeps cloud state per key) */
	private static int lastKey;
	/** the user info server of the same host */
	public final UserInfoHandlers profiles;

	private AccountHandlers(UserInfoHandlers profiles) {
		this.profiles = profiles;
	}

	/** Registers the account server and the user info server of its host. */
	public static AccountHandlers register(StubServer server) {
		AccountHandlers h = new AccountHandlers(UserInfoHandlers.register(server));
		server.handle(USER_HOST + "/login", h::login);
		server.handle(USER_HOST + "/oauth/access_token", h::accessToken);
		server.handle(PayHandlers.PAY_HOST + "/purchase/query/kuaib/amount", h::balance);
		return h;
	}

	/** Only a test calls this: a user who can sign in; not VIP. */
	public synchronized void addUser(String name, String password, String nick) {
		// the key of the user's cloud space goes with each login, with a cloud session
		users.put(name, obj("user_name", name, "password", password, "nick", nick, "vip", 0, "key", ++lastKey));
		profiles.addUser(name, null, nick);
	}

	/** Only a test calls this: a user info item (nick, sex, birthday, province, city, image). */
	public void setInfo(String name, String key, String value) {
		profiles.setItem(name, key, value);
	}

	/** Only a test calls this: the user's VIP state as a paid answer would set it (1 VIP, 2 expired). */
	public synchronized void setVip(String name, int vip, int level, long expiredSeconds) throws JSONException {
		users.get(name).put("vip", vip).put("vip_level", level).put("vip_expired_time", expiredSeconds);
	}

	/** Only a test calls this: the user's coin balance, which the pay server answers for the user's session. */
	public synchronized void setBalance(String name, double amount) throws JSONException {
		users.get(name).put("balance", amount);
	}

	/** The coin balance of the user whose login opened the session; 0 until a test sets it. */
	synchronized void balance(HttpExchange ex) throws IOException {
		String name = profiles.userOf(StubServer.params(ex).get("session_id"));
		JSONObject answer = name == null ? obj("ok", false, "reason", "ERR.INVALID_SESSION", "data", obj())
				: obj("ok", true, "reason", "", "data", obj("amount", users.get(name).optDouble("balance", 0)));
		StubServer.sendJson(ex, answer.toString());
	}

	synchronized void login(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		JSONObject user = users.get(p.get("user"));
		// the P2P engine's VIP sign-in sends the password's MD5 instead (password_md5)
		if (user == null || !(user.optString("password").equals(p.get("password"))
				|| md5(user.optString("password")).equals(p.get("password_md5")))) {
			StubServer.sendJson(ex, obj("ok", false, "reason", "wrong user or password").toString());
			return;
		}
		// letters and digits, as the pay API checks the session it is given as a token
		String session = UUID.randomUUID().toString().replace("-", "");
		profiles.setSession(user.optString("user_name"), session);
		String cloudSession = UUID.randomUUID().toString();
		cloudSessions.put(cloudSession, user.optString("user_name"));
		JSONObject data = obj("user_name", user.optString("user_name"), "nick", user.optString("nick"),
				"session_id", session, "vip", user.optInt("vip"), "vip_level", user.optInt("vip_level"),
				"vip_expired_time", user.optLong("vip_expired_time"),
				"cloud_session_id", cloudSession, "key", user.optInt("key"));
		StubServer.sendJson(ex, obj("ok", true, "reason", "", "data", data).toString());
	}

	/** The user whose login opened this cloud session with this key, or null. */
	public synchronized String cloudUserOf(String cloudSession, int key) {
		String name = cloudSession == null ? null : cloudSessions.get(cloudSession);
		return name != null && users.get(name).optInt("key") == key ? name : null;
	}

	/** An app's access token for a login's session (the app id and key are taken as given). */
	synchronized void accessToken(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String token = p.get("token");
		if (token == null || profiles.userOf(token) == null || p.get("app_id") == null) {
			StubServer.sendJson(ex, obj("ok", false, "reason", "ERR.INVALID_TOKEN").toString());
			return;
		}
		String access = UUID.randomUUID().toString().replace("-", "");
		StubServer.sendJson(ex, obj("ok", true, "reason", "", "data", obj("access_token", access)).toString());
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject obj(Object... keyValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				o.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}
}
