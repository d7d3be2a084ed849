package com.galmeto.meshow.http;

import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.model.TaskData;
import com.galmeto.meshow.model.TaskItem;
import com.galmeto.meshow.room.webkit.RoomMember;
import com.galmeto.meshow.account.login.LoginCallback;
import com.galmeto.meshow.model.Adventure;
import com.galmeto.meshow.model.RoomInfo;
import com.galmeto.meshow.room.AdventureActivity;
import com.galmeto.meshow.shop.Car;
import com.galmeto.meshow.shop.VipPrice;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.solletia.player.config.AppConfig;
import com.solletia.player.utils.http.WebUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 直播服务器的请求: each request names its function by FuncTag; the reply's TagCode is 0 on
 * success or the error code. The answer goes out on the EventBus with the FuncTag as its type.
 */
public class HttpManager {
	/** 直播服务器 */
	static final String SERVER = "http://api.meshow.example";
	/** 网络错误 */
	public static final int RC_NETWORK = -1;

	private static HttpManager instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/** 接口地址, moved onto the "solletia.server" server when that is set */
	static String entranceUrl() {
		return WebUtils.toServerUrl(SERVER) + "/meShow/entrance";
	}

	/** 读出回复中的数据 */
	interface Parser {
		Object parse(JSONObject reply) throws JSONException;
	}

	/** 发出请求; the reply's data is posted with the FuncTag as its type */
	void request(int funcTag, JSONObject params, Parser parser) {
		request(funcTag, params, null, parser);
	}

	/** @param strParam handed back in the event's strParam, to tell replies apart */
	void request(final int funcTag, final JSONObject params, final String strParam, final Parser parser) {
		request(funcTag, params, strParam, parser, funcTag);
	}

	void request(int funcTag, JSONObject params, Parser parser, int eventType) {
		request(funcTag, params, null, parser, eventType);
	}

	/** @param eventType the type the answer goes out under */
	void request(final int funcTag, final JSONObject params, final String strParam, final Parser parser,
			final int eventType) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int rc;
				Object data = null;
				int count = 0;
				try {
					JSONObject reply = call(funcTag, params);
					rc = Integer.parseInt(reply.optString("TagCode", String.valueOf(RC_NETWORK)));
					if (rc == 0) {
						data = parser.parse(reply);
						count = reply.optInt("total", 0);
					}
				} catch (IOException e) {
					rc = RC_NETWORK;
				} catch (JSONException e) {
					rc = RC_NETWORK;
				} catch (NumberFormatException e) {
					rc = RC_NETWORK;
				}
				EventBus.getInstance().post(new MessageEvent(eventType, rc, count, strParam, null, data));
			}
		});
	}

	/** 发出请求, the reply's JSON */
	public static JSONObject call(int funcTag, JSONObject params) throws IOException, JSONException {
		params.put("FuncTag", funcTag);
		Map<String, String> query = new HashMap<String, String>();
		query.put("parameter", params.toString());
		return new JSONObject(WebUtils.doGet(entranceUrl(), query));
	}

	/** 登录用户的 id, for the requests that the server answers per user */
	static String user() {
		return UserSession.getInstance() == null ? null : UserSession.getInstance().getUserId();
	}

	/** 会员价格 (FuncTag 10009001): a list of VipPrice */
	public void getVipPrices() {
		request(10009001, new JSONObject(), new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				ArrayList<VipPrice> vips = new ArrayList<VipPrice>();
				JSONArray list = reply.optJSONArray("vipList");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject o = list.getJSONObject(i);
					VipPrice vip = new VipPrice();
					vip.type = o.getInt("type");
					vip.description = o.optString("description");
					JSONArray items = o.optJSONArray("items");
					for (int j = 0; items != null && j < items.length(); j++) {
						JSONObject io = items.getJSONObject(j);
						VipPrice.Item item = new VipPrice.Item();
						item.itemId = io.getInt("itemId");
						item.period = io.getInt("period");
						item.price = io.getLong("price");
						vip.items.add(item);
					}
					vips.add(vip);
				}
				return vips;
			}
		});
	}

	/** 购买会员 (FuncTag 10005010); 5100106 when the balance is too low */
	public void buyVip(int type, int itemId, int roomId, int period) {
		JSONObject params = new JSONObject();
		try {
			params.put("user", user());
			params.put("type", type);
			params.put("itemId", itemId);
			params.put("roomId", roomId);
			params.put("period", period);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10005010, params, balanceParser());
	}

	/** 商城的座驾 (FuncTag 10005011): a list of Car; the ids the user owns come back in strParam */
	public void getCarList() {
		final JSONObject params = new JSONObject();
		try {
			params.put("user", user());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int rc;
				ArrayList<Car> cars = new ArrayList<Car>();
				String own = null;
				try {
					JSONObject reply = call(10005011, params);
					rc = Integer.parseInt(reply.optString("TagCode", String.valueOf(RC_NETWORK)));
					JSONArray list = reply.optJSONArray("cars");
					for (int i = 0; rc == 0 && list != null && i < list.length(); i++) {
						JSONObject o = list.getJSONObject(i);
						Car car = new Car();
						car.carId = o.getInt("carId");
						car.carName = o.getString("name");
						car.carImageUrl = o.optString("photo", null);
						car.price = o.optLong("price");
						cars.add(car);
					}
					own = reply.optString("own", "");
				} catch (IOException e) {
					rc = RC_NETWORK;
				} catch (JSONException e) {
					rc = RC_NETWORK;
				} catch (NumberFormatException e) {
					rc = RC_NETWORK;
				}
				EventBus.getInstance().post(new MessageEvent(10005011, rc, 0, own, null, cars));
			}
		});
	}

	/** 购买座驾 (FuncTag 10005012): the car id comes back in strParam; 5120101 when the balance is too low */
	public void buyCar(int carId, int roomId) {
		JSONObject params = new JSONObject();
		try {
			params.put("user", user());
			params.put("carId", carId);
			params.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10005012, params, String.valueOf(carId), balanceParser());
	}

	/** the balance left after a purchase is kept in UserSession */
	private static Parser balanceParser() {
		return new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				if (reply.has("money") && UserSession.getInstance() != null) {
					UserSession.getInstance().setMoney(reply.getLong("money"));
				}
				return null;
			}
		};
	}

	/**
	 * 充值选项 (FuncTag 10005014) of a pay type: the amounts go into AppConfig.payConfigs; the
	 * type comes back in strParam.
	 */
	public void requestPayConfig(int type) {
		JSONObject params = new JSONObject();
		try {
			params.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10005014, params, String.valueOf(type), new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				ArrayList<Long> amounts = new ArrayList<Long>();
				JSONArray list = reply.optJSONArray("amounts");
				for (int i = 0; list != null && i < list.length(); i++) {
					amounts.add(list.getLong(i));
				}
				AppConfig.payConfigs = amounts;
				return amounts;
			}
		});
	}

	/** 充值订单 (FuncTag 10005016): the pay server's answer ends the top-up (event 10095) */
	public void fillMoney(long amount, int roomId) {
		JSONObject params = new JSONObject();
		try {
			params.put("user", user());
			params.put("amount", amount);
			params.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10005016, params, new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				return reply.optString("orderId");
			}
		}, 10095);
	}

	/** 登录直播服务器 (FuncTag 10001006) with the player's user; the nickname goes into the callback */
	public void login(final LoginCallback callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("user", user());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10001006, params, new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				callback.nickname = reply.optString("nickname", null);
				return callback;
			}
		});
	}

	/** 房间的冒险 (FuncTag 10005040): the list goes to AdventureActivity, empty when the request failed */
	public void getAdventureList(int roomId) {
		final JSONObject params = new JSONObject();
		try {
			params.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<Adventure> list = new ArrayList<Adventure>();
				try {
					JSONObject reply = call(10005040, params);
					JSONArray items = "0".equals(reply.optString("TagCode")) ? reply.optJSONArray("adventureList") : null;
					for (int i = 0; items != null && i < items.length(); i++) {
						JSONObject o = items.getJSONObject(i);
						Adventure a = new Adventure();
						a.id = o.getInt("id");
						a.name = o.getString("name");
						a.price = o.optLong("price");
						list.add(a);
					}
				} catch (IOException e) {
					list.clear();
				} catch (JSONException e) {
					list.clear();
				}
				AdventureActivity.setAdventureList(list);
			}
		});
	}

	/** 开始冒险 (FuncTag 10005041) in a room; 5100106 when the balance is too low */
	public void startAdventure(int roomId, int adventureId) {
		JSONObject params = new JSONObject();
		try {
			params.put("user", user());
			params.put("roomId", roomId);
			params.put("id", adventureId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10005041, params, balanceParser());
	}

	/**
	 * 用户相册 (FuncTag 10004003): the photos' addresses, a list of String; the user id comes back
	 * in extraArg. start -1 asks for all.
	 */
	public void requestUserPhotos(final int userId, int start) {
		final JSONObject params = new JSONObject();
		try {
			params.put("userId", userId);
			params.put("start", start);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int rc;
				ArrayList<String> photos = new ArrayList<String>();
				try {
					JSONObject reply = call(10004003, params);
					rc = Integer.parseInt(reply.optString("TagCode", String.valueOf(RC_NETWORK)));
					JSONArray list = reply.optJSONArray("photoList");
					for (int i = 0; rc == 0 && list != null && i < list.length(); i++) {
						photos.add(list.getJSONObject(i).getString("url"));
					}
				} catch (IOException e) {
					rc = RC_NETWORK;
				} catch (JSONException e) {
					rc = RC_NETWORK;
				} catch (NumberFormatException e) {
					rc = RC_NETWORK;
				}
				EventBus.getInstance().post(new MessageEvent(10004003, rc, userId, null, null, photos));
			}
		});
	}

	/** 房间信息 (FuncTag 10003001): a RoomInfo */
	public void getRoomInfo(int roomId) {
		JSONObject params = new JSONObject();
		try {
			params.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10003001, params, new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				RoomInfo room = new RoomInfo();
				room.roomId = reply.getInt("roomId");
				room.starId = reply.getInt("userId");
				room.nickname = reply.optString("nickname");
				room.stream = reply.optString("stream");
				return room;
			}
		});
	}

	/** 用户的座驾 (FuncTag 10005013): a list of Car */
	public void getUserCars(int userId) {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10005013, params, new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				ArrayList<Car> cars = new ArrayList<Car>();
				JSONArray list = reply.optJSONArray("cars");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject o = list.getJSONObject(i);
					Car car = new Car();
					car.carId = o.getInt("carId");
					car.carName = o.getString("name");
					car.carImageUrl = o.optString("photo", null);
					cars.add(car);
				}
				return cars;
			}
		});
	}

	/**
	 * 房间排行榜 (FuncTag 10003013): the users who gave the room's star most in the period (rankType
	 * 0 today, 1 week, 2 month, 3 all), a list of RoomMember; the rank type comes back in strParam.
	 */
	public void requestRoomRanks(int userId, int rankType) {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userId);
			params.put("rankType", rankType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10003013, params, String.valueOf(rankType), new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				return members(reply.optJSONArray("rankList"));
			}
		});
	}

	/** 周星榜 (FuncTag 10005025): the stars who got most this week, a list of RoomMember */
	public void getStarRankList(int roomUserId) {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", roomUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10005025, params, new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				return members(reply.optJSONArray("rankList"));
			}
		});
	}

	public static ArrayList<RoomMember> members(JSONArray list) throws JSONException {
		ArrayList<RoomMember> users = new ArrayList<RoomMember>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			RoomMember user = new RoomMember(o.getInt("userId"), o.getString("nickname"));
			user.richLevel = o.optInt("richLevel");
			user.avatarUrl = o.optString("portrait", null);
			users.add(user);
		}
		return users;
	}

	/**
	 * 粉丝 (FuncTag 10003004) 或关注 (10003003) of a user, a page of count from start, a list of
	 * RoomMember; the total comes back in extraArg.
	 */
	public void getFansOrFollows(int funcTag, int userId, int start, int count) {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userId);
			params.put("start", start);
			params.put("offset", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(funcTag, params, new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				return members(reply.optJSONArray("userList"));
			}
		});
	}

	/** 任务列表 (FuncTag 10005020): a TaskData */
	public void getTaskList(int type) {
		JSONObject params = new JSONObject();
		try {
			params.put("type", type);
			params.put("user", UserSession.getInstance() == null ? null : UserSession.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(10005020, params, new Parser() {
			@Override
			public Object parse(JSONObject reply) throws JSONException {
				return tasks(reply);
			}
		});
	}

	static TaskData tasks(JSONObject reply) throws JSONException {
		TaskData data = new TaskData();
		JSONArray list = reply.optJSONArray("taskList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			TaskItem item = new TaskItem();
			item.type = o.getInt("type");
			item.title = o.optString("title");
			item.reward = o.optLong("reward");
			item.state = o.optInt("state");
			data.items.add(item);
			data.states.put(item.type, item.state);
		}
		data.count = data.items.size();
		data.amount = reply.optLong("money");
		return data;
	}

	/** 余额 (FuncTag 10005030): the balance comes back in strParam */
	public void getUserMoney(final int mode, int roomId) {
		final JSONObject params = new JSONObject();
		try {
			params.put("user", UserSession.getInstance() == null ? null : UserSession.getInstance().getUserId());
			params.put("roomId", roomId);
			params.put("mode", mode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int rc;
				String money = null;
				try {
					params.put("FuncTag", 10005030);
					Map<String, String> query = new HashMap<String, String>();
					query.put("parameter", params.toString());
					JSONObject reply = new JSONObject(WebUtils.doGet(entranceUrl(), query));
					rc = Integer.parseInt(reply.optString("TagCode", String.valueOf(RC_NETWORK)));
					money = rc == 0 ? String.valueOf(reply.optLong("money")) : null;
				} catch (IOException e) {
					rc = RC_NETWORK;
				} catch (JSONException e) {
					rc = RC_NETWORK;
				} catch (NumberFormatException e) {
					rc = RC_NETWORK;
				}
				EventBus.getInstance().post(new MessageEvent(10005030, rc, mode, money, null, null));
			}
		});
	}
}
