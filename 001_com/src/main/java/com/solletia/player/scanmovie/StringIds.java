package com.solletia.player.scanmovie;

import com.solletia.player.R;

/**
 * Scan and QR screens: string resource ids, each naming an R id.
 */
public final class StringIds {

	public static final int addFailed = R.string.qr_add_failed;
	public static final int addSuccess = R.string.qr_add_success;
	public static final int backScanHint = R.string.qr_back_scan_hint;
	public static final int build_qrcode_retry = R.string.qr_build_retry;
	public static final int cloudCountPrefix = R.string.qr_cloud_count_prefix;
	public static final int cloudCountSuffix = R.string.qr_cloud_count_suffix;
	public static final int defaultTitle = R.string.qr_default_title;
	public static final int failedCountSuffix = R.string.qr_failed_count_suffix;
	public static final int flvcdNotSupported = R.string.qr_flvcd_not_supported;
	public static final int frontScanHint = R.string.qr_front_scan_hint;
	public static final int hashlist_empty = R.string.qr_hashlist_empty;
	public static final int hot_qrcode_overdue = R.string.qr_hot_overdue;
	public static final int loading = R.string.loading;
	public static final int moviesEmpty = R.string.qr_movies_empty;
	public static final int networkUnavailable = R.string.network_unavailable;
	public static final int qrcodeBuildFailed = R.string.qr_build_failed;
	public static final int qrcodeCountPrefix = R.string.qr_count_prefix;
	public static final int qrcodeCountSuffix = R.string.qr_count_suffix;
	public static final int qrcodeHint = R.string.qr_hint;
	public static final int request_failed = R.string.request_failed;
	public static final int saveAllSuccess = R.string.qr_save_all_success;
	public static final int saveFailed = R.string.qr_save_failed;
	public static final int savedCountSuffix = R.string.qr_saved_count_suffix;
	public static final int savingProgress = R.string.qr_saving_progress;
	public static final int scanFailed = R.string.qr_scan_failed;
	public static final int scanTimeout = R.string.qr_scan_timeout;
	public static final int tipTitle = R.string.qr_tip_title;
}
