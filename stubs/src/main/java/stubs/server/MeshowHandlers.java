// Stand-in for the live rooms' server (meShow entrance): users, their cars, fans and follows, answered by FuncTag.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps what a run tells it (users, cars, follows) and answers GET /meShow/entrance?parameter=JSON
 * by the JSON's FuncTag. A reply carries TagCode "0" on success; an unknown FuncTag or user gets
 * an error code.
 */
public class MeshowHandlers {
	static final String HOST = "api.meshow.example";
	/** 没有这个用户 */
	public static final String RC_NO_USER = "30001007";
	/** 未知的 FuncTag */
	public static final String RC_UNKNOWN = "40000001";

	final Map<Integer, String> users = new LinkedHashMap<Integer, String>();
	final Map<Integer, List<JSONObject>> cars = new LinkedHashMap<Integer, List<JSONObject>>();
	/** fan id -> ids of the users followed */
	final Map<Integer, Set<Integer>> follows = new LinkedHashMap<Integer, Set<Integer>>();

	public static MeshowHandlers register(StubServer server) {
		MeshowHandlers h = new MeshowHandlers();
		server.handle(HOST + "/meShow", h::entrance);
		return h;
	}

	public synchronized void addUser(int id, String nick) {
		users.put(id, nick);
	}

	public synchronized void addCar(int userId, int carId, String name, String photo) {
		List<JSONObject> list = cars.get(userId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			cars.put(userId, list);
		}
		list.add(obj("carId", carId, "name", name, "photo", photo));
	}

	public synchronized void follow(int fanId, int starId) {
		Set<Integer> set = follows.get(fanId);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			follows.put(fanId, set);
		}
		set.add(starId);
	}

	synchronized void entrance(HttpExchange ex) throws IOException {
		JSONObject req;
		try {
			req = new JSONObject(StubServer.params(ex).get("parameter"));
		} catch (JSONException | NullPointerException e) {
			StubServer.send(ex, 400, "text/plain", new byte[0]);
			return;
		}
		int userId = req.optInt("userId", -1);
		JSONObject reply;
		switch (req.optInt("FuncTag")) {
		case 10005013: {
			if (!users.containsKey(userId)) {
				reply = obj("TagCode", RC_NO_USER);
				break;
			}
			JSONArray list = new JSONArray();
			List<JSONObject> own = cars.get(userId);
			for (int i = 0; own != null && i < own.size(); i++) {
				list.put(own.get(i));
			}
			reply = obj("TagCode", "0", "cars", list);
			break;
		}
		default:
			reply = obj("TagCode", RC_UNKNOWN);
		}
		StubServer.sendJson(ex, reply.toString());
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}
}
