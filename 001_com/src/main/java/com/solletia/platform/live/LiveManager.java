package com.solletia.platform.live;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播状态: the room last entered on each live site, as the room screen reports it with its
 * request stats.
 */
public class LiveManager {
	private static LiveManager instance;

	private final Map<Integer, String> rooms = new HashMap<Integer, String>();

	public static synchronized LiveManager getInstance() {
		if (instance == null) {
			instance = new LiveManager();
		}
		return instance;
	}

	public synchronized void setRoomId(int siteId, String roomId) {
		rooms.put(siteId, roomId);
	}
}
