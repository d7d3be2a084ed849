package com.solletia.player.core.udisk.imagecache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background task of the image workers: doInBackground runs on a small shared pool, and the
 * start, progress and result come back on the thread that executed it through WorkerHandler.
 */
abstract class OptimizedAsyncTask {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final TaskCallable<Object, Object> worker;
	private final FutureTask<Object> future;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	private WorkerHandler handler;

	OptimizedAsyncTask() {
		worker = new TaskCallable<Object, Object>() {
			@Override
			public Object call() {
				return doInBackground(params);
			}
		};
		future = new FutureTask<Object>(worker) {
			@Override
			protected void done() {
				Object result = null;
				try {
					result = get();
				} catch (Exception e) {
					// cancelled or failed: finish reports it
				}
				post(1, result);
			}
		};
	}

	protected abstract Object doInBackground(Object[] params);

	protected void onStart() {
	}

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	protected void onProgressUpdate(Object... values) {
	}

	public final OptimizedAsyncTask execute(Object... params) {
		handler = new WorkerHandler();
		worker.params = params;
		post(3);
		EXECUTOR.execute(future);
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	protected final void publishProgress(Object... values) {
		if (!isCancelled()) {
			post(2, values);
		}
	}

	final void notifyStart() {
		onStart();
	}

	final void finish(Object result) {
		if (isCancelled()) {
			onCancelled();
		} else {
			onPostExecute(result);
		}
	}

	private void post(int what, Object... data) {
		handler.obtainMessage(what, new TaskMessage<Object>(this, data)).sendToTarget();
	}
}
