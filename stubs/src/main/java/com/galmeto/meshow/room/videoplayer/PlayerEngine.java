// Stand-in for the live SDK's native video chat engine (librtmpplayer): keeps each engine's stream, surface and state; it fetches and decodes nothing.
package com.galmeto.meshow.room.videoplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频引擎: Create binds a stream to a surface, Start plays it, VideoDisable hides the picture,
 * ResetDisplay binds it to a new surface, Stop and Close end it. Each call answers 0 or -1 when
 * the engine is not in a state for it. Nothing is drawn, so the surface is only kept.
 */
public class PlayerEngine {
	public static final int CREATED = 1;
	public static final int PLAYING = 2;
	public static final int VIDEO_DISABLED = 3;
	public static final int STOPPED = 4;

	private static final Map<Integer, VCEParameters> engines = new HashMap<Integer, VCEParameters>();
	private static final Map<Integer, Integer> states = new HashMap<Integer, Integer>();

	public int Create(int handle, VCEParameters param) {
		synchronized (engines) {
			if (param == null || param.Url == null || engines.containsKey(handle)) {
				return -1;
			}
			engines.put(handle, param);
			states.put(handle, CREATED);
			return 0;
		}
	}

	public int Start(int handle) {
		return move(handle, PLAYING, CREATED, STOPPED);
	}

	public int VideoDisable(int handle, boolean disable) {
		return disable ? move(handle, VIDEO_DISABLED, PLAYING) : move(handle, PLAYING, VIDEO_DISABLED);
	}

	public int ResetDisplay(int handle, VCEParameters param) {
		synchronized (engines) {
			VCEParameters old = engines.get(handle);
			if (old == null || param == null) {
				return -1;
			}
			old.hDevice = param.hDevice;
			old.ClientRect = param.ClientRect;
			states.put(handle, PLAYING);
			return 0;
		}
	}

	public int Stop(int handle) {
		return move(handle, STOPPED, PLAYING, VIDEO_DISABLED, CREATED);
	}

	public int Close(int handle) {
		synchronized (engines) {
			states.remove(handle);
			return engines.remove(handle) == null ? -1 : 0;
		}
	}

	private static int move(int handle, int to, int... from) {
		synchronized (engines) {
			Integer state = states.get(handle);
			for (int f : from) {
				if (state != null && state == f) {
					states.put(handle, to);
					return 0;
				}
			}
			return -1;
		}
	}

	/** 引擎状态, 0 when there is no engine of that handle */
	public static int getState(int handle) {
		synchronized (engines) {
			Integer state = states.get(handle);
			return state == null ? 0 : state;
		}
	}

	/** the streams being played now */
	public static java.util.List<String> playing() {
		synchronized (engines) {
			java.util.List<String> list = new java.util.ArrayList<String>();
			for (Map.Entry<Integer, Integer> e : states.entrySet()) {
				if (e.getValue() == PLAYING) {
					list.add(engines.get(e.getKey()).Url);
				}
			}
			return list;
		}
	}

	/** the stream of the engine of that handle, null when there is none */
	public static String getStream(int handle) {
		synchronized (engines) {
			VCEParameters p = engines.get(handle);
			return p == null ? null : p.Url;
		}
	}
}
