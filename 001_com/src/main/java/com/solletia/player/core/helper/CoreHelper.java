package com.solletia.player.core.helper;

import android.content.Context;

import com.solletia.player.utils.TaskRunner;

/**
 * 后台任务助手: a screen's own worker thread, with results handed back to the main thread.
 */
public class CoreHelper extends TaskRunner {

	public CoreHelper(Context context) {
		super(context);
	}
}
