package com.solletia.player.core.qscreen;

import android.os.Handler;
import android.os.Looper;

import com.solletia.nscreen.client.IPeerListener;
import com.solletia.nscreen.client.PeerClientAdapter;
import com.solletia.nscreen.client.PeerMessage;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.widget.adapter.data.Peer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现并连接网络中的投屏设备（nscreen Peer），通过 PeerClientAdapter
 */
public class PeerManager {

	/** The type under which PeerClientIP hands on each search reply ("ip;id;name"). */
	private static final int PEER_FOUND = 24577;

	private static PeerManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Peer> peers = new LinkedHashMap<String, Peer>();
	private PeerListener listener;

	private final IPeerListener peerFound = new IPeerListener() {
		@Override
		public int onMessage(int type, byte[] result, int len) {
			if (type == PEER_FOUND) {
				String info = PeerMessage.Resolver.getResultString(result);
				if (info != null && info.split(";").length >= 3) {
					Peer peer = new Peer(info);
					synchronized (peers) {
						Peer known = peers.get(peer.id);
						if (known != null) {
							known.info = info;
							known.name = peer.name;
						} else {
							peers.put(peer.id, peer);
						}
					}
					notifyPeersChanged();
				}
			}
			return 0;
		}
	};

	public static synchronized PeerManager getInstance() {
		if (instance == null) {
			instance = new PeerManager();
		}
		return instance;
	}

	private PeerClientAdapter adapter() {
		return PeerClientAdapter.getInstance(PlayerApplication.getAppContext());
	}

	public void setListener(PeerListener listener) {
		this.listener = listener;
	}

	/** Sends a search; each device that answers is added and the listener told. */
	public void startDiscovery() {
		PeerClientAdapter adapter = adapter();
		adapter.setPeerListener(peerFound);
		adapter.searchPeer();
	}

	public void stopDiscovery() {
		adapter().setPeerListener(null);
	}

	/** The devices found so far, with their present state. */
	public List<Peer> getPeers() {
		String attached = adapter().getAttachedPeerID();
		synchronized (peers) {
			for (Peer peer : peers.values()) {
				if (peer.id.equals(attached)) {
					peer.state = 2;
				} else if (peer.state == 2) {
					peer.state = 0;
				}
			}
			return new ArrayList<Peer>(peers.values());
		}
	}

	public boolean isConnected() {
		return adapter().getAttachedPeerID() != null;
	}

	/** Attaches to the device off the main thread; the listener hears the result. */
	public void connect(final Peer peer) {
		peer.state = 1;
		new Thread("PeerConnect") {
			@Override
			public void run() {
				final int result = adapter().attachPeer(peer.info, null, null);
				peer.state = result == 0 ? 2 : 0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						PeerListener l = listener;
						if (l != null) {
							l.onConnectResult(peer.name, result == 0 ? 0 : -1);
							l.onPeersChanged(getPeers());
						}
					}
				});
			}
		}.start();
	}

	private void notifyPeersChanged() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				PeerListener l = listener;
				if (l != null) {
					l.onPeersChanged(getPeers());
				}
			}
		});
	}
}
