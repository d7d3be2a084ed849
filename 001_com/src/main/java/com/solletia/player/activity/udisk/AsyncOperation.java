package com.solletia.player.activity.udisk;

/**
 * One background load of a file list page, run by a {@link FileListTask}.
 */
class AsyncOperation {
	private final FileListTask task = new FileListTask();
	private final Object[] args;

	AsyncOperation(FileListFragment fragment, Object[] args) {
		task.fragment = fragment;
		this.args = args;
	}

	void start() {
		task.execute(args);
	}

	void cancel() {
		task.cancel(true);
	}
}
