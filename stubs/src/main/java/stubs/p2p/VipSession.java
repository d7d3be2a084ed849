// Stand-in for the P2P engine's VIP sign-in (the qvodnetjni shim hands qnet_vipUserLogin, qnet_vipGetUserInfo and qnet_vipLogout on to it): it asks the account server and keeps its answer.
package stubs.p2p;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Codes as the engine gives them (VipManager.USER_STATUS_*): 0 signed in, -1 nobody signed in,
 * -3 wrong name or password, -7 the account server could not be reached. The user's VIP state is
 * what the account server answers.
 */
public class VipSession {
	/** the account server's login (moved onto the "solletia.server" server when that is set) */
	private static final String LOGIN_URL = "http://user.player.example/login/";

	private static JSONObject sUser;
	private static int sState = -1;

	/** Signs in by name, or by e-mail when there is no name, with the password's MD5; 0: the sign-in was made. */
	public static synchronized int login(String name, String email, String pswHash) {
		sUser = null;
		try {
			String base = System.getProperty("solletia.server");
			URL url = new URL(base == null ? LOGIN_URL : base + "/" + LOGIN_URL.substring("http://".length()));
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String body = "user=" + URLEncoder.encode(name != null ? name : email, "UTF-8")
					+ "&password_md5=" + URLEncoder.encode(pswHash, "UTF-8");
			c.getOutputStream().write(body.getBytes("UTF-8"));
			JSONObject answer = new JSONObject(read(c.getInputStream()));
			c.disconnect();
			if (answer.optBoolean("ok")) {
				sUser = answer.getJSONObject("data");
				sState = 0;
			} else {
				sState = -3;
			}
		} catch (Exception e) {
			sState = -7;
		}
		return 0;
	}

	/** Fills the engine's user info (a VipUserInfo) with the signed-in user; returns the sign-in state. */
	public static synchronized int userInfo(Object info) {
		if (sState != 0) {
			return sState;
		}
		try {
			set(info, "szUserName", sUser.optString("user_name"));
			set(info, "szPetName", sUser.optString("nick"));
			set(info, "szUserEmail", sUser.optString("email"));
			set(info, "szSessionID", sUser.optString("session_id"));
			set(info, "szCloudSessionID", sUser.optString("cloud_session_id"));
			set(info, "iKey", sUser.optInt("key"));
			set(info, "bIsVip", sUser.optInt("vip"));
			set(info, "iVipLevel", sUser.optInt("vip_level"));
			set(info, "iVipExpiredTime", (int) sUser.optLong("vip_expired_time"));
			set(info, "chStatus", 0);
		} catch (Exception e) {
			return -2;
		}
		return 0;
	}

	/** 0 when a user was signed in and is now signed out, else -1 */
	public static synchronized int logout() {
		if (sState != 0) {
			return -1;
		}
		sUser = null;
		sState = -1;
		return 0;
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
