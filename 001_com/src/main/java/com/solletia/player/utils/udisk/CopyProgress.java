package com.solletia.player.utils.udisk;

/**
 * This class indicate current copy progress, including:
 * <ul>
 * <li>Current file name.</li>
 * <li>Copied byte count.</li>
 * <li>Total byte.</li>
 * <li>Whether task has been cancelled.</li>
 * <li>Task cancel action.</li>
 * </ul>
 */
public class CopyProgress {
	private boolean cancelled = false;
	private String currentFileName = null;
	private long bytesDone = 0;
	private int count = 0; /* current file count */
	private int fileCount = 0; /* current total file count */
	private long totalBytes = 0; /* total bytes */
	private int step = 0;

	/**
	 * -1 means no percent has been reported yet.
	 */
	private int lastPercent = -1;

	/**
	 * Cancel the copy task.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * whenever percent change, this function is called. Subclass can rewrite
	 * this to get the callbacks.
	 * 
	 * @param percent
	 */
	protected void onPercentChanged(int percent) {

	}
	
	private final int calcPercent(long step, long total) {
		// -1 means the total is unknown; with totalBytes 0 no percent is ever reported. Example:
		// 150 of 600 bytes gives 25.
		if (total == 0) {
			return -1;
		} else {
			return (int) (step * 100 / total);
		}
	}

	/**
	 * Add progress to the percent callbacks.
	 * <p>
	 * The percent is reported the first time it changes and afterwards only
	 * when it has grown by at least 3.
	 * 
	 * @param bytesDone
	 *            current byte no. that have changed.
	 */
	final void addProgress(long bytesDone) {
		this.bytesDone += bytesDone;

		final int percent = calcPercent(this.bytesDone, totalBytes);
		if (percent != lastPercent) {
			// The first percent is always reported; after that only rises of at least 3 are, so 0,
			// 3, 6 are reported while 1, 2, 4 and 5 are skipped.
			if (lastPercent == -1) {
				onPercentChanged(percent);
				lastPercent = percent;
			} else if ((percent - lastPercent) >= 3) {
				onPercentChanged(percent);
				lastPercent = percent;
			}
		}

		// Called on every chunk, with the last reported percent rather than the current one.
		onProgress(this.bytesDone, lastPercent);
	}

	/**
	 * whenever the progress change, this function is called. Subclass can
	 * rewrite this to get the callbacks.
	 * 
	 * @param newBytes
	 * @param percent
	 */
	protected void onProgress(long newBytes, int percent) {

	}

	/**
	 * Whenever start copy a new file, this function is called. Subclass can
	 * rewrite this to get the callbacks.
	 * 
	 * @param fileName
	 */
	public void onFileStart(String fileName) {

	}

	/**
	 * Set total size.
	 * 
	 * @param totalBytes
	 */
	public void setTotal(long totalBytes, int fileCount) {
		this.totalBytes = totalBytes;
		step = fileCount;
	}

	/**
	 * Set current file.
	 * 
	 * @param name
	 */
	void setCurrentFile(String name) {
		this.currentFileName = name;

		onFileStart(this.currentFileName);
	}

	/**
	 * Return whether the copy task has been cancelled. Used to check if copy
	 * task should completed.
	 * 
	 * @return true if task has been cancelled and must be interrupted.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Reset the cancelled flag, the current file name and the counters.
	 */
	public void reset() {
		// totalBytes and step keep their values.
		cancelled = false;
		currentFileName = null;
		bytesDone = 0;
		count = 0;
		fileCount = 0;
		lastPercent = -1;
	}
}
