package com.solletia.reader.core.book;

import android.content.Context;

import com.solletia.reader.core.module.ModuleManager;

/** The built-in reader's state: whether the shelf still shows it instead of the books. */
public class BuiltInReaderManager {
	private static BuiltInReaderManager instance;
	private Context context;

	public static synchronized BuiltInReaderManager getInstance() {
		if (instance == null) {
			instance = new BuiltInReaderManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The user has started reading: the shelf shows the books from now on. */
	public void finish() {
		if (context != null) {
			ModuleManager.setModuleEnabled(context, 1, false);
		}
	}
}
