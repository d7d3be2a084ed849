package com.solletia.player.core.tuitui;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.network.TTSoftAp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 被观察者: keeps the registered observers and tells each of them, in registration order, of
 * every TuiTui service event.
 */
public class TTServiceObserverable<T extends TTServiceObserver> {

	protected final List<T> mObservers = new CopyOnWriteArrayList<T>();

	public void registerObserver(T observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null.");
		}
		// one entry per observer; registering again keeps it once
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	/** callers may unregister an observer twice (chat ready, then disconnect): the second is ignored */
	public void unregisterObserver(T observer) {
		mObservers.remove(observer);
	}

	public void unregisterAll() {
		mObservers.clear();
	}

	public void notifyWifiEnableChanged(boolean enabled) {
		for (T o : mObservers) {
			o.onWifiEnableChanged(enabled);
		}
	}

	public void notifyRequestConnect(TTConnection connector, TTDevice device, boolean isNewDevice) {
		for (T o : mObservers) {
			o.onRequestConnect(connector, device, isNewDevice);
		}
	}

	public void notifyAgreeConnect(TTConnection connector, TTDevice server, List<TTDevice> devices) {
		for (T o : mObservers) {
			o.onAgreeConnect(connector, server, devices);
		}
	}

	public void notifyRecvRoomInfo(TTConnection connector, TTDevice server, List<TTDevice> devices) {
		for (T o : mObservers) {
			o.onRecvRoomInfo(connector, server, devices);
		}
	}

	public void notifyDisconnected(TTConnection connector, boolean isServer) {
		for (T o : mObservers) {
			o.onConnectionDisconnected(connector, isServer);
		}
	}

	public void notifyNewConnection(TTConnection connector) {
		for (T o : mObservers) {
			o.onNewConnection(connector);
		}
	}

	public void notifyConnectSvrFailed(int errCode) {
		for (T o : mObservers) {
			o.onConnectSvrFailed(errCode);
		}
	}

	public void notifyApCreated(boolean isCreated) {
		for (T o : mObservers) {
			o.onApCreated(isCreated);
		}
	}

	public void notifyApClosed(boolean isClosed) {
		for (T o : mObservers) {
			o.onApClosed(isClosed);
		}
	}

	public void notifyApScaned(List<TTSoftAp> softAps) {
		for (T o : mObservers) {
			o.onApScaned(softAps);
		}
	}

	public void notifyConnectApFinished(boolean isFinished) {
		for (T o : mObservers) {
			o.onConnectApFinished(isFinished);
		}
	}

	public void notifyRequestScanDevice(TTDevice device) {
		for (T o : mObservers) {
			o.onRequestScanDevice(device);
		}
	}

	public void notifyCatSharePic(TTDevice device, String indexClient, String targetGuid) {
		for (T o : mObservers) {
			o.onCatSharePic(device, indexClient, targetGuid);
		}
	}

	public void notifyDeviceScaned(TTDevice sender, List<TTDevice> devices) {
		for (T o : mObservers) {
			o.onDeviceScaned(sender, devices);
		}
	}

	public void notifyCatStatusChanged(TTConnection connector, TTDevice device) {
		for (T o : mObservers) {
			o.onCatStatusChanged(connector, device);
		}
	}

	public void notifyNewChatResource(TTConnection connector, TTChatMessage msg) {
		for (T o : mObservers) {
			o.onNewChatResource(connector, msg);
		}
	}

	public void notifySendTaskStatusChanged(TTTaskInfo info) {
		for (T o : mObservers) {
			o.onSendTaskStatusChanged(info);
		}
	}

	public void notifyRecvTaskStatusChanged(TTTaskInfo info) {
		for (T o : mObservers) {
			o.onRecvTaskStatusChanged(info);
		}
	}

	public void notifyRoomClosed(TTDevice server) {
		for (T o : mObservers) {
			o.onRoomClosed(server);
		}
	}

	public void notifyBeginScanDeviceInterval() {
		for (T o : mObservers) {
			o.onBeginScanDeviceInterval();
		}
	}

	public void notifyStartUdpFinished(boolean isSuc) {
		for (T o : mObservers) {
			o.onStartUdpFinished(isSuc);
		}
	}

	public void notifyStartTcpFinished(boolean isSuc) {
		for (T o : mObservers) {
			o.onStartTcpFinished(isSuc);
		}
	}

	public void notifyStartHttppFinished(boolean isSuc) {
		for (T o : mObservers) {
			o.onStartHttpFininshed(isSuc);
		}
	}

	public void notifyRecvAskCatTakePic(TTDevice targetCat) {
		for (T o : mObservers) {
			o.onRecvAskCatTakePic(targetCat);
		}
	}

	public void notifyRoomFull(TTDevice server) {
		for (T o : mObservers) {
			o.onRoomFull(server);
		}
	}

	public void notifyRecvTcpServerClosed(TTDevice server) {
		for (T o : mObservers) {
			o.onRecvTcpServerClosed(server);
		}
	}

	public void notifyDeviceIntoRoom(TTDevice device) {
		for (T o : mObservers) {
			o.onDeviceIntoRoom(device);
		}
	}

	public void notifyDeviceLeaveRoom(TTDevice device) {
		for (T o : mObservers) {
			o.onDeviceLeaveRoom(device);
		}
	}
}
