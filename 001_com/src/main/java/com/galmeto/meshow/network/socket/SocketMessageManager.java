package com.galmeto.meshow.network.socket;

import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 房间消息: a room's messages (JSON with a FuncTag, the room's id added) go to the live server one at a time; each
 * answer goes out on the EventBus under its FuncTag. A member list (10003002) carries the members
 * (a list of RoomMember) in data, the room's total in extraArg and its guests in strParam.
 */
public class SocketMessageManager {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final int roomId;

	public SocketMessageManager(int roomId) {
		this.roomId = roomId;
	}

	public void send(final String msg) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int tag = 0;
				int rc;
				int total = 0;
				String guests = null;
				Object data = null;
				try {
					JSONObject params = new JSONObject(msg);
					tag = params.getInt("FuncTag");
					params.put("roomId", roomId);
					JSONObject reply = HttpManager.call(tag, params);
					rc = Integer.parseInt(reply.optString("TagCode", String.valueOf(HttpManager.RC_NETWORK)));
					if (rc == 0) {
						total = reply.optInt("total");
						guests = String.valueOf(reply.optInt("guests"));
						data = HttpManager.members(reply.optJSONArray("userList"));
					}
				} catch (IOException e) {
					rc = HttpManager.RC_NETWORK;
				} catch (JSONException e) {
					rc = HttpManager.RC_NETWORK;
				} catch (NumberFormatException e) {
					rc = HttpManager.RC_NETWORK;
				}
				EventBus.getInstance().post(new MessageEvent(tag, rc, total, guests, null, data));
			}
		});
	}

	/** 关闭: messages not yet sent are dropped */
	public void close() {
		executor.shutdownNow();
	}
}
