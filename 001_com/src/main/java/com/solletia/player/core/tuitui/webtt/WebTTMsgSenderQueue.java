package com.solletia.player.core.tuitui.webtt;

import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.WebTTListenerStub;
import com.solletia.player.core.api.mapping.params.TTReqGetShareListData;
import com.solletia.player.core.api.mapping.params.TTReqSendFileData;
import com.solletia.player.core.api.mapping.params.TTReqShareFileData;
import com.solletia.player.core.api.mapping.result.TTRspGetShareListData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends chat messages through the controller's WebTTService and matches the room's answers to
 * them by sequence number.
 */
public class WebTTMsgSenderQueue extends WebTTListenerStub implements WebTTMsgSender {
	private static WebTTMsgSenderQueue instance;

	private final Map<Integer, WebTTMsg> pending = new ConcurrentHashMap<Integer, WebTTMsg>();
	private final List<OnMsgSendResponse> listeners = new CopyOnWriteArrayList<OnMsgSendResponse>();
	/** the controller listened to; a controller made anew after destroy is joined again */
	private TTUIController registeredWith;

	public static synchronized WebTTMsgSenderQueue getInstance() {
		if (instance == null) {
			instance = new WebTTMsgSenderQueue();
		}
		return instance;
	}

	/** Drops the pending messages and the listeners of the last room */
	public static synchronized void clear() {
		if (instance != null) {
			instance.pending.clear();
			instance.listeners.clear();
		}
	}

	/** Starts listening to the room's answers */
	public synchronized void start() {
		TTUIController controller = TTUIController.getInstance();
		if (controller != null && controller != registeredWith) {
			controller.registerObserver(this);
			registeredWith = controller;
		}
	}

	public void addResponseListener(OnMsgSendResponse listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeResponseListener(OnMsgSendResponse listener) {
		listeners.remove(listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addTask(WebTTMsg msg) {
		TTUIController controller = TTUIController.getInstance();
		if (controller == null) {
			notifyResult(-1, msg, null);
			return;
		}
		WebTTService service = controller.getWebTTService();
		int im = msg.isPrivate ? 1 : 0;
		int seq;
		switch (msg.type) {
		case 0:
			seq = service.requestSendText((String) msg.msg, msg.targetConnectionIds, im, msg.msgType);
			break;
		case 1:
			seq = service.requestSendFile((TTReqSendFileData) msg.msg, msg.targetConnectionIds, im);
			break;
		case 2:
			seq = service.requestShareFileList((List<TTReqShareFileData>) msg.msg, msg.targetConnectionIds, im);
			break;
		case 4:
			seq = service.requestGetOtherUserSharedList((TTReqGetShareListData) msg.msg);
			break;
		default:
			seq = -1;
			break;
		}
		if (seq == -1) {
			notifyResult(-1, msg, null);
		} else {
			pending.put(seq, msg);
		}
	}

	private void notifyResult(int error, WebTTMsg msg, Object data, Object... params) {
		for (OnMsgSendResponse listener : listeners) {
			listener.onTTResponse(error, msg, data, params);
		}
	}

	private void onResult(int seq, boolean ok, Object data, Object... params) {
		WebTTMsg msg = pending.remove(seq);
		if (msg != null) {
			notifyResult(ok ? 0 : 1, msg, data, params);
		}
	}

	@Override
	public void onWebSendTextResult(int seq, boolean ok) {
		onResult(seq, ok, null);
	}

	@Override
	public void onWebSendFileResult(int seq, boolean ok, String fileThumb) {
		onResult(seq, ok, fileThumb);
	}

	@Override
	public void onWebSendShareFileListResult(int seq, boolean ok, int shareCount, List<String> fileThumbs) {
		onResult(seq, ok, fileThumbs, shareCount);
	}

	@Override
	public void onWebGetShareFileList(int seq, List<TTRspGetShareListData> list) {
		onResult(seq, true, list);
	}

	@Override
	public void onWebCmdTimeout(int seq) {
		onResult(seq, false, null);
	}
}
