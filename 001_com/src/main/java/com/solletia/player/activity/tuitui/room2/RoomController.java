package com.solletia.player.activity.tuitui.room2;

import android.content.Context;
import android.os.Handler;

import com.solletia.player.R;
import com.solletia.player.activity.tuitui.ShakeCallbacks;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.bubble.BubbleUser;
import com.solletia.player.core.api.mapping.result.TTRspGetUserInfoData;
import com.solletia.player.core.tuitui.webtt.WebTTRoomInfo;
import com.solletia.player.core.tuitui.webtt.WebTTService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * The shake search: while the user searches, the app sits in the web TuiTui room that the server
 * puts nearby searchers in, and each member shows on the shake screen; when the search stops in a
 * room, that room's chat opens. Handler messages: 1 connect timeout, 2 member refresh, 3 enter room
 * timeout, 4 member exit check, 6 keep-alive, 7 retry.
 */
public class RoomController {
	/** What the room tells the screen */
	public interface Listener {
		boolean isReady();

		void onDisconnected();

		void onRoomEntered();

		void onClientsUpdated();

		/** members or time left changed */
		void onRoomChanged(WebTTRoomInfo roomInfo);
	}

	private static final long TIMEOUT = 10000;
	private static final long REFRESH_INTERVAL = 3000;
	private static final int MAX_RETRY = 3;
	private static final int PAGE_SIZE = 50;

	final Context context;
	final Handler handler = new RoomMessageHandler(this);
	final WebConnectRoomController webListener = new WebConnectRoomController(this);
	final ShakeFragmentListener shakeListener;
	/** opens the web service connection */
	final ShakeCallbacks connector;
	Listener listener;

	boolean connected;
	boolean inRoom;
	WebTTRoomInfo roomInfo;
	LinkedList<TTRspGetUserInfoData> clientList;
	int userInfoCount;

	private boolean searching;
	private boolean connectState;
	private int retries;
	/** connection ids of the members shown */
	private final Set<Integer> shownIds = new HashSet<Integer>();

	public RoomController(Context context, ShakeFragmentListener shakeListener, ShakeCallbacks connector) {
		this.context = context;
		this.shakeListener = shakeListener;
		this.connector = connector;
		TTUIController.getInstance().registerObserver(webListener);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private WebTTService service() {
		return TTUIController.getInstance().getWebTTService();
	}

	/** Starts or, after a dropped connection, retries the search */
	public void startSearch() {
		if (!hasRetryLeft()) {
			searching = false;
			retries = 0;
			if (listener != null) {
				listener.onDisconnected();
			}
			setConnectState(false);
			return;
		}
		retries++;
		searching = true;
		shakeListener.onStart();
		if (inRoom && connected) {
			onHeartbeatTimeout();
		} else {
			resetSearch();
			if (service().getConnectionStatus() == WebTTService.Status.Disconnected) {
				connector.onClear();
			}
			handler.sendEmptyMessageDelayed(1, TIMEOUT);
			handler.sendEmptyMessageDelayed(3, 2 * TIMEOUT);
		}
	}

	/** The user stops searching: in a room, the members are asked once more and the room opens */
	public void stopSearch() {
		searching = false;
		retries = 0;
		handler.removeMessages(2);
		if (inRoom && connected) {
			service().requestGetUserInfo(1, PAGE_SIZE);
		} else {
			resetSearch();
			shakeListener.onStop();
			service().disconnect();
		}
	}

	public boolean isSearching() {
		return searching;
	}

	public boolean isConnected() {
		return connectState;
	}

	boolean hasRetryLeft() {
		return retries < MAX_RETRY;
	}

	/** drops the search's pending timeouts */
	void resetSearch() {
		handler.removeMessages(1);
		handler.removeMessages(3);
		handler.removeMessages(7);
	}

	void setConnectState(boolean state) {
		connectState = state;
		handler.removeMessages(2);
		if (state && searching) {
			retries = 0;
			handler.sendEmptyMessageDelayed(2, REFRESH_INTERVAL);
		} else if (!state) {
			shakeListener.onStop();
		}
	}

	boolean isInRoomUi() {
		return shakeListener.isActive();
	}

	void onConnectTimeout() {
		if (service().getConnectionStatus() == WebTTService.Status.Disconnected) {
			handler.sendEmptyMessage(7);
		} else {
			// the drop comes back through onWebDisconnect, which searches again
			service().disconnect();
		}
	}

	void onEnterRoomTimeout() {
		onConnectTimeout();
	}

	void onRetry() {
		if (searching) {
			startSearch();
		}
	}

	/** While searching, the room's members are asked again every few seconds */
	void onHeartbeatTimeout() {
		if (searching && inRoom) {
			service().requestGetUserInfo(1, PAGE_SIZE);
			handler.sendEmptyMessageDelayed(2, REFRESH_INTERVAL);
		}
	}

	void onPingTimeout() {
		if (inRoom) {
			service().requestSendKeepAlive();
		}
	}

	/** keeps only the members the room still holds */
	void onUserExitCheck() {
		if (clientList == null || roomInfo == null) {
			return;
		}
		Iterator<TTRspGetUserInfoData> it = clientList.iterator();
		while (it.hasNext()) {
			if (!roomInfo.clients.containsKey(it.next().connectionID)) {
				it.remove();
			}
		}
	}

	void removeClient(TTRspGetUserInfoData user) {
		if (user == null || clientList == null) {
			return;
		}
		clientList.remove(user);
		roomInfo.clients.remove(user.connectionID);
		handler.sendEmptyMessage(4);
	}

	/** Each new member goes to the screen; when one has left, the screen's members are made again */
	void refreshClients() {
		if (clientList == null) {
			return;
		}
		Set<Integer> ids = new HashSet<Integer>();
		for (TTRspGetUserInfoData client : clientList) {
			ids.add(client.connectionID);
		}
		if (!ids.containsAll(shownIds)) {
			shakeListener.resetDevices();
			shownIds.clear();
		}
		for (TTRspGetUserInfoData client : clientList) {
			if (shownIds.add(client.connectionID)) {
				shakeListener.onShakeResult(toBubbleUser(client));
			}
		}
	}

	private static BubbleUser toBubbleUser(TTRspGetUserInfoData client) {
		BubbleUser user = new BubbleUser(client.connectionID);
		user.nickname = client.nickName != null ? client.nickName : client.userName;
		user.avatarUrl = client.avatarUrl;
		user.key = client.avatarUrl != null ? client.avatarUrl : "user" + client.connectionID;
		// the room's sex codes: 0 male, 1 female (as ChooseUserAdapter reads them)
		user.gender = client.userSex == 1 ? 1 : client.userSex == 0 ? 2 : 0;
		user.avatarResId = R.drawable.ico_user_default;
		user.status = client.isOnline ? 1 : 0;
		return user;
	}

	void refreshRoomView() {
		if (listener != null && roomInfo != null) {
			listener.onRoomChanged(roomInfo);
		}
	}

	void refreshLeftTime() {
		refreshRoomView();
	}

	/** The screen goes: the room's events stop reaching it */
	public void cleanup() {
		TTUIController controller = TTUIController.getInstance();
		if (controller != null) {
			controller.unregisterObserver(webListener);
		}
		handler.removeCallbacksAndMessages(null);
		searching = false;
		listener = null;
		shownIds.clear();
	}
}
