package com.solletia.player.core.proxy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 缩略图管理: video thumbnails are made one at a time on a worker thread by the listener the main
 * screen sets (ThumbManagerListener), and each result is told to the ThumbListeners. Without a
 * listener every task fails.
 */
public class ThumbManager {
	private static ThumbManager instance;

	private ThumbManagerListener listener;
	private final LinkedList<ThumbModel> tasks = new LinkedList<ThumbModel>();
	private final List<ThumbListener> listeners = new ArrayList<ThumbListener>();
	private Thread worker;

	public static synchronized ThumbManager getInstance() {
		if (instance == null) {
			instance = new ThumbManager();
		}
		return instance;
	}

	public void setListener(ThumbManagerListener listener) {
		this.listener = listener;
	}

	public void addListener(ThumbListener l) {
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}

	public void removeListener(ThumbListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public synchronized void addTask(ThumbModel model) {
		tasks.add(model);
		if (worker == null) {
			worker = new Thread("ThumbManager") {
				@Override
				public void run() {
					ThumbModel next;
					while ((next = nextTask()) != null) {
						ThumbManagerListener l = listener;
						boolean ok = l != null && l.readVideoInfo(next);
						List<ThumbListener> copy;
						synchronized (listeners) {
							copy = new ArrayList<ThumbListener>(listeners);
						}
						for (ThumbListener t : copy) {
							t.onReadVideoInfo(ok, next);
						}
					}
				}
			};
			worker.start();
		}
	}

	/** Drops the waiting task of this video. */
	public synchronized void removeTask(String videoPath) {
		for (int i = tasks.size() - 1; i >= 0; i--) {
			if (tasks.get(i).videoPath != null && tasks.get(i).videoPath.equals(videoPath)) {
				tasks.remove(i);
			}
		}
	}

	private synchronized ThumbModel nextTask() {
		if (tasks.isEmpty()) {
			worker = null;
			return null;
		}
		return tasks.removeFirst();
	}
}
