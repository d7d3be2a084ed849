// Stand-in for the live rooms' server (meShow entrance): users, cars, follows, ranks, tasks, shop and adventures, answered by FuncTag; top-up orders stay unpaid.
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
	/** 未登录 */
	public static final String RC_NOT_LOGGED_IN = "30001005";
	/** 未知的 FuncTag */
	public static final String RC_UNKNOWN = "40000001";
	/** 没有这个房间 */
	public static final String RC_NO_ROOM = "30002001";
	/** 余额不足 (会员, 冒险) */
	public static final String RC_NO_MONEY_VIP = "5100106";
	/** 余额不足 (座驾) */
	public static final String RC_NO_MONEY_CAR = "5120101";
	/** 订单未支付 */
	public static final String RC_UNPAID = "5100201";
	/** 没有这个商品 */
	public static final String RC_NO_ITEM = "5100107";

	final Map<Integer, String> users = new LinkedHashMap<Integer, String>();
	final Map<Integer, List<JSONObject>> cars = new LinkedHashMap<Integer, List<JSONObject>>();
	/** "star id:rank type" -> giver id -> amount given */
	final Map<String, Map<Integer, Long>> ranks = new LinkedHashMap<String, Map<Integer, Long>>();
	/** signed-in user -> tasks (type, title, reward, state) */
	final Map<String, List<JSONObject>> tasks = new LinkedHashMap<String, List<JSONObject>>();
	/** signed-in user -> balance */
	final Map<String, Long> money = new LinkedHashMap<String, Long>();
	/** photo name -> its bytes, served at /photo/<name> */
	final Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();
	/** fan id -> ids of the users followed */
	final Map<Integer, Set<Integer>> follows = new LinkedHashMap<Integer, Set<Integer>>();

	/** VIP type -> its items (itemId, period, price) */
	final Map<Integer, List<JSONObject>> vipItems = new LinkedHashMap<Integer, List<JSONObject>>();
	/** the cars for sale (carId, name, photo, price) */
	final List<JSONObject> shopCars = new ArrayList<JSONObject>();
	/** signed-in user -> the shop cars bought */
	final Map<String, Set<Integer>> bought = new LinkedHashMap<String, Set<Integer>>();
	/** signed-in user -> VIP type */
	final Map<String, Integer> vips = new LinkedHashMap<String, Integer>();
	/** top-up amounts offered */
	final List<Long> amounts = new ArrayList<Long>();
	/** top-up orders received: user, amount; none is ever paid */
	public final List<String> orders = new ArrayList<String>();
	/** room id -> its adventures (id, name, price) */
	final Map<Integer, List<JSONObject>> adventures = new LinkedHashMap<Integer, List<JSONObject>>();
	/** room id -> its star's id and stream */
	final Map<Integer, Object[]> rooms = new LinkedHashMap<Integer, Object[]>();
	/** room id -> the signed-in members' ids, and its guest count */
	final Map<Integer, List<Integer>> members = new LinkedHashMap<Integer, List<Integer>>();
	final Map<Integer, Integer> guests = new LinkedHashMap<Integer, Integer>();
	/** user id -> the addresses of the user's photos */
	final Map<Integer, List<String>> albums = new LinkedHashMap<Integer, List<String>>();
	/** adventures started: "user:room:adventure" */
	public final List<String> started = new ArrayList<String>();

	public static MeshowHandlers register(StubServer server) {
		MeshowHandlers h = new MeshowHandlers();
		server.handle(HOST + "/meShow", h::entrance);
		server.handle(HOST + "/photo", h::photo);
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

	/** A gift of amount from a user to a room's star, counted in the rank of the given type (0 today, 1 week, 2 month, 3 all). */
	public synchronized void give(int starId, int rankType, int userId, long amount) {
		String key = starId + ":" + rankType;
		Map<Integer, Long> givers = ranks.get(key);
		if (givers == null) {
			givers = new LinkedHashMap<Integer, Long>();
			ranks.put(key, givers);
		}
		Long sum = givers.get(userId);
		givers.put(userId, (sum == null ? 0 : sum) + amount);
	}

	public synchronized void addTask(String user, int type, String title, long reward, int state) {
		List<JSONObject> list = tasks.get(user);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			tasks.put(user, list);
		}
		list.add(obj("type", type, "title", title, "reward", reward, "state", state));
	}

	public synchronized void addVipItem(int type, int itemId, int period, long price) {
		List<JSONObject> list = vipItems.get(type);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			vipItems.put(type, list);
		}
		list.add(obj("itemId", itemId, "period", period, "price", price));
	}

	public synchronized void addShopCar(int carId, String name, long price) {
		shopCars.add(obj("carId", carId, "name", name, "price", price));
	}

	public synchronized void addAmount(long amount) {
		amounts.add(amount);
	}

	public synchronized void addAdventure(int roomId, int id, String name, long price) {
		List<JSONObject> list = adventures.get(roomId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			adventures.put(roomId, list);
		}
		list.add(obj("id", id, "name", name, "price", price));
	}

	/** a room of a star (a user added before); stream empty while the star is off the air */
	public synchronized void addRoom(int roomId, int starId, String stream) {
		rooms.put(roomId, new Object[] { starId, stream });
	}

	/** a user in the room; guest true counts a guest */
	public synchronized void enterRoom(int roomId, int userId, boolean guest) {
		if (guest) {
			Integer n = guests.get(roomId);
			guests.put(roomId, n == null ? 1 : n + 1);
			return;
		}
		List<Integer> list = members.get(roomId);
		if (list == null) {
			list = new ArrayList<Integer>();
			members.put(roomId, list);
		}
		list.add(userId);
	}

	public synchronized void addAlbumPhoto(int userId, String url) {
		List<String> list = albums.get(userId);
		if (list == null) {
			list = new ArrayList<String>();
			albums.put(userId, list);
		}
		list.add(url);
	}

	public synchronized Integer vipOf(String user) {
		return vips.get(user);
	}

	public synchronized long moneyOf(String user) {
		Long m = money.get(user);
		return m == null ? 0 : m;
	}

	/** takes price from the user's balance; false when it is too low */
	boolean pay(String user, long price) {
		long m = moneyOf(user);
		if (m < price) {
			return false;
		}
		money.put(user, m - price);
		return true;
	}

	/** the shop, pay and adventure requests of a signed-in user; null for another FuncTag */
	JSONObject shop(JSONObject req, String user) throws JSONException {
		int tag = req.optInt("FuncTag");
		switch (tag) {
		case 10009001: {
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, List<JSONObject>> e : vipItems.entrySet()) {
				list.put(obj("type", e.getKey(), "items", new JSONArray(e.getValue())));
			}
			return obj("TagCode", "0", "vipList", list);
		}
		case 10005014:
			return obj("TagCode", "0", "amounts", new JSONArray(amounts));
		case 10003001: {
			Object[] room = rooms.get(req.optInt("roomId"));
			if (room == null) {
				return obj("TagCode", RC_NO_ROOM);
			}
			String nick = users.get(room[0]);
			return obj("TagCode", "0", "roomId", req.optInt("roomId"), "userId", room[0], "nickname",
					nick == null ? String.valueOf(room[0]) : nick, "stream", room[1]);
		}
		case 10003002: {
			int roomId = req.optInt("roomId");
			if (!rooms.containsKey(roomId)) {
				return obj("TagCode", RC_NO_ROOM);
			}
			List<Integer> ids = members.get(roomId);
			ids = ids == null ? new ArrayList<Integer>() : ids;
			Integer g = guests.get(roomId);
			int guestCount = g == null ? 0 : g;
			JSONArray list = new JSONArray();
			for (int i = Math.max(0, req.optInt("start")); i < Math.min(ids.size(), req.optInt("end") + 1); i++) {
				String nick = users.get(ids.get(i));
				list.put(obj("userId", ids.get(i), "nickname", nick == null ? String.valueOf(ids.get(i)) : nick));
			}
			return obj("TagCode", "0", "userList", list, "total", ids.size() + guestCount, "guests", guestCount);
		}
		case 10004003: {
			List<String> own = albums.get(req.optInt("userId"));
			JSONArray list = new JSONArray();
			for (int i = 0; own != null && i < own.size(); i++) {
				list.put(obj("url", own.get(i)));
			}
			return obj("TagCode", "0", "photoList", list);
		}
		case 10005040: {
			List<JSONObject> list = adventures.get(req.optInt("roomId"));
			return obj("TagCode", "0", "adventureList", new JSONArray(list == null ? new ArrayList<JSONObject>() : list));
		}
		}
		if (user.length() == 0) {
			return tag == 10009001 || tag == 10005010 || tag == 10005011 || tag == 10005012 || tag == 10005016
					|| tag == 10001006 || tag == 10005041 ? obj("TagCode", RC_NOT_LOGGED_IN) : null;
		}
		switch (tag) {
		case 10001006:
			return obj("TagCode", "0", "nickname", user);
		case 10005010: {
			List<JSONObject> items = vipItems.get(req.optInt("type"));
			for (int i = 0; items != null && i < items.size(); i++) {
				if (items.get(i).getInt("itemId") == req.optInt("itemId")) {
					if (!pay(user, items.get(i).getLong("price"))) {
						return obj("TagCode", RC_NO_MONEY_VIP);
					}
					vips.put(user, req.optInt("type"));
					return obj("TagCode", "0", "money", moneyOf(user));
				}
			}
			return obj("TagCode", RC_NO_ITEM);
		}
		case 10005011: {
			Set<Integer> own = bought.get(user);
			StringBuilder ids = new StringBuilder();
			for (Integer id : own == null ? new LinkedHashSet<Integer>() : own) {
				ids.append(ids.length() == 0 ? "" : ",").append(id);
			}
			return obj("TagCode", "0", "cars", new JSONArray(shopCars), "own", ids.toString());
		}
		case 10005012: {
			for (JSONObject car : shopCars) {
				if (car.getInt("carId") == req.optInt("carId")) {
					if (!pay(user, car.getLong("price"))) {
						return obj("TagCode", RC_NO_MONEY_CAR);
					}
					Set<Integer> own = bought.get(user);
					if (own == null) {
						own = new LinkedHashSet<Integer>();
						bought.put(user, own);
					}
					own.add(car.getInt("carId"));
					return obj("TagCode", "0", "money", moneyOf(user));
				}
			}
			return obj("TagCode", RC_NO_ITEM);
		}
		case 10005016:
			// the order is taken; no payment ever completes it here
			orders.add(user + ":" + req.optLong("amount"));
			return obj("TagCode", RC_UNPAID, "orderId", String.valueOf(orders.size()));
		case 10005041: {
			List<JSONObject> list = adventures.get(req.optInt("roomId"));
			for (int i = 0; list != null && i < list.size(); i++) {
				if (list.get(i).getInt("id") == req.optInt("id")) {
					if (!pay(user, list.get(i).getLong("price"))) {
						return obj("TagCode", RC_NO_MONEY_VIP);
					}
					started.add(user + ":" + req.optInt("roomId") + ":" + req.optInt("id"));
					return obj("TagCode", "0", "money", moneyOf(user));
				}
			}
			return obj("TagCode", RC_NO_ITEM);
		}
		}
		return null;
	}

	public synchronized void setMoney(String user, long amount) {
		money.put(user, amount);
	}

	/** @return the address the photo is served at */
	public synchronized String addPhoto(String name, byte[] bytes) {
		photos.put(name, bytes);
		return "http://" + HOST + "/photo/" + name;
	}

	synchronized void photo(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		byte[] bytes = photos.get(path.substring(path.lastIndexOf('/') + 1));
		if (bytes == null) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		} else {
			StubServer.send(ex, 200, "image/png", bytes);
		}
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
		try {
			reply = shop(req, req.optString("user", ""));
		} catch (JSONException e) {
			reply = obj("TagCode", RC_UNKNOWN);
		}
		if (reply != null) {
			StubServer.sendJson(ex, reply.toString());
			return;
		}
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
		case 10003013: {
			if (!users.containsKey(userId)) {
				reply = obj("TagCode", RC_NO_USER);
				break;
			}
			Map<Integer, Long> givers = ranks.get(userId + ":" + req.optInt("rankType"));
			List<Map.Entry<Integer, Long>> sorted = new ArrayList<Map.Entry<Integer, Long>>();
			if (givers != null) {
				sorted.addAll(givers.entrySet());
			}
			sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, Long> e : sorted) {
				String nick = users.get(e.getKey());
				list.put(obj("userId", e.getKey(), "nickname", nick == null ? String.valueOf(e.getKey()) : nick,
						"amount", e.getValue()));
			}
			reply = obj("TagCode", "0", "rankList", list);
			break;
		}
		case 10005025: {
			// the week's stars: what each got in rank type 1, most first
			List<Object[]> stars = new ArrayList<Object[]>();
			for (Map.Entry<String, Map<Integer, Long>> e : ranks.entrySet()) {
				if (e.getKey().endsWith(":1")) {
					long sum = 0;
					for (Long v : e.getValue().values()) {
						sum += v;
					}
					stars.add(new Object[] { Integer.parseInt(e.getKey().split(":")[0]), sum });
				}
			}
			stars.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
			JSONArray list = new JSONArray();
			for (Object[] star : stars) {
				String nick = users.get(star[0]);
				list.put(obj("userId", star[0], "nickname", nick == null ? String.valueOf(star[0]) : nick, "amount", star[1]));
			}
			reply = obj("TagCode", "0", "rankList", list);
			break;
		}
		case 10003003:
		case 10003004: {
			if (!users.containsKey(userId)) {
				reply = obj("TagCode", RC_NO_USER);
				break;
			}
			// 10003003: whom the user follows; 10003004: who follows the user
			List<Integer> ids = new ArrayList<Integer>();
			if (req.optInt("FuncTag") == 10003003) {
				Set<Integer> own = follows.get(userId);
				if (own != null) {
					ids.addAll(own);
				}
			} else {
				for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
					if (e.getValue().contains(userId)) {
						ids.add(e.getKey());
					}
				}
			}
			int start = Math.max(0, req.optInt("start", 0));
			int count = Math.max(0, req.optInt("offset", ids.size()));
			JSONArray list = new JSONArray();
			for (int i = start; i < Math.min(ids.size(), start + count); i++) {
				String nick = users.get(ids.get(i));
				list.put(obj("userId", ids.get(i), "nickname", nick == null ? String.valueOf(ids.get(i)) : nick));
			}
			reply = obj("TagCode", "0", "userList", list, "total", ids.size());
			break;
		}
		case 10005020:
		case 10005030: {
			String user = req.optString("user", "");
			if (user.length() == 0) {
				reply = obj("TagCode", RC_NOT_LOGGED_IN);
				break;
			}
			Long balance = money.get(user);
			JSONArray list = new JSONArray();
			List<JSONObject> own = tasks.get(user);
			for (int i = 0; own != null && i < own.size(); i++) {
				list.put(own.get(i));
			}
			reply = obj("TagCode", "0", "taskList", list, "money", balance == null ? 0 : balance);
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
