package com.solletia.player.utils.http.download;

/**
 * Events of the tasks of a DownloadTaskManager, called on the download thread. The manager calls
 * onDownloadStart, onDownloadProgress, onDownloadSuccess, onDownloadError and onDownloadStop;
 * listeners name some of them otherwise, so each of those hands on to its other name when it is
 * not overridden (start to onDownloadStarted, success to onDownloadFinish, error to
 * onDownloadResult and then onDownloadFailed, stop to onDownloadCancelled).
 */
public interface DownloadListener {

	default void onDownloadStart(DownloadBean bean) {
		onDownloadStarted(bean);
	}

	default void onDownloadStarted(DownloadBean bean) {
	}

	default void onDownloadProgress(int progress, DownloadBean bean) {
	}

	default void onDownloadSuccess(DownloadBean bean) {
		onDownloadFinish(bean);
	}

	default void onDownloadFinish(DownloadBean bean) {
	}

	/** errorCode: HttpDownloadTask.ERROR_NETWORK or ERROR_FILE. */
	default void onDownloadError(int errorCode, DownloadBean bean) {
		onDownloadResult(errorCode, bean);
	}

	default void onDownloadResult(int errorCode, DownloadBean bean) {
		onDownloadFailed(bean);
	}

	default void onDownloadFailed(DownloadBean bean) {
	}

	default void onDownloadStop(DownloadBean bean) {
		onDownloadCancelled(bean);
	}

	default void onDownloadCancelled(DownloadBean bean) {
	}

	default void onDownloadPaused(DownloadBean bean) {
	}

	default void onDownloadRemoved(DownloadBean bean) {
	}
}
