package com.solletia.player.core.tuitui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often the user comes into the TuiTui module and into a room; saveStat adds the
 * counts to the ones kept in the preferences and starts again from zero.
 */
public class TTStatController {
	static final String PREF = "tt_stat";
	static final String KEY_INTO_MODULE = "into_module";
	static final String KEY_INTO_ROOM = "into_room";

	private static TTStatController instance;

	private int intoModule;
	private int intoRoom;

	public static synchronized TTStatController getInstance() {
		if (instance == null) {
			instance = new TTStatController();
		}
		return instance;
	}

	public synchronized void increaseIntoModule() {
		intoModule++;
	}

	public synchronized void increaseIntoRoom() {
		intoRoom++;
	}

	public synchronized void saveStat(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		sp.edit().putInt(KEY_INTO_MODULE, sp.getInt(KEY_INTO_MODULE, 0) + intoModule)
				.putInt(KEY_INTO_ROOM, sp.getInt(KEY_INTO_ROOM, 0) + intoRoom).commit();
		intoModule = 0;
		intoRoom = 0;
	}
}
