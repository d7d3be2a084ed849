package com.galmeto.meshow.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 消息总线: a listener registers and gets a key back; post hands an event to every listener on
 * the main thread.
 */
public class EventBus {
	private static EventBus instance;

	private final LinkedHashMap<String, MessageListener> listeners = new LinkedHashMap<String, MessageListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int nextKey;

	public static synchronized EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	/** @return the key for unregister */
	public synchronized String register(MessageListener listener) {
		String key = listener.getClass().getName() + "#" + (nextKey++);
		listeners.put(key, listener);
		return key;
	}

	public synchronized void unregister(String key) {
		if (key != null) {
			listeners.remove(key);
		}
	}

	public void post(final MessageEvent event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<MessageListener> copy;
				synchronized (EventBus.this) {
					copy = new ArrayList<MessageListener>(listeners.values());
				}
				for (MessageListener listener : copy) {
					listener.onMessage(event);
				}
			}
		});
	}
}
