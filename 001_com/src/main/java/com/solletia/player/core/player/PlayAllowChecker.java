package com.solletia.player.core.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.p2p.P2pManager;
import com.solletia.player.core.p2p.service.PlayTaskParam;

/**
 * Decides whether an address may be played, and answers on the main thread after the screen has
 * been built: local files play at once; P2P addresses get their task in the P2P engine and play
 * from its local server; other network addresses need the network allowed first.
 */
public class PlayAllowChecker {

	/** the P2P engine's local HTTP server */
	private static final int P2P_PORT = 8031;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private P2pManager p2pManager;

	private PlayerCallback callback;

	public PlayAllowChecker(Context context) {
	}

	public void setP2pManager(P2pManager manager) {
		p2pManager = manager;
	}

	public void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	public void check(String playPath) {
		int allowType;
		String path = null;
		if (playPath == null) {
			allowType = -3;
		} else if (playPath.startsWith(HashUtil.P2P_SERVER)
				|| playPath.startsWith("qvod://")) {
			// the engine answers with the new task's hash
			String hash = p2pManager == null ? "" : p2pManager.createTask(
					playPath, P2P_PORT, new PlayTaskParam());
			path = HashUtil.getPlayUrl(playPath);
			if ("-2000".equals(hash)) {
				// the P2P service went away
				allowType = -4;
				path = null;
			} else if (hash != null && hash.length() > 0) {
				allowType = 0;
			} else {
				// the task exists already or the engine is not running: the address plays as it is
				allowType = -10;
			}
		} else if (playPath.startsWith("http://")
				|| playPath.startsWith("https://")) {
			allowType = -11;
		} else {
			allowType = 0;
		}
		final int type = allowType;
		final String result = path;
		handler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onPrepareToPlay(type, result, null);
				}
			}
		});
	}
}
