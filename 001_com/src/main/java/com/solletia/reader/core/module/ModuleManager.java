package com.solletia.reader.core.module;

import android.content.Context;

/**
 * Which parts of the reader are on (1 the built-in reader, 2 the book shop), kept in the
 * preferences; a part never set has the given default.
 */
public class ModuleManager {
	private static final String PREFS = "reader_modules";

	public static boolean isModuleEnabled(Context context, int moduleId, boolean defValue) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getBoolean("module_" + moduleId, defValue);
	}

	public static void setModuleEnabled(Context context, int moduleId, boolean enabled) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("module_" + moduleId, enabled).commit();
	}
}
