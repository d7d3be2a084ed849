package com.solletia.player.utils;

/**
 * android.os.AsyncTask run on its thread pool, so several tasks run side by side.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final void start(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
