package com.solletia.player.scanmovie;

import com.solletia.player.R;

/**
 * Scan and QR screens: layout resource ids, each naming an R id.
 */
public final class LayoutIds {

	public static final int activity_build_qrcode = R.layout.activity_build_qrcode;
	public static final int activity_hot_qrcode = R.layout.activity_hot_qrcode;
	public static final int layout_apk_download = R.layout.layout_apk_download;
	public static final int progressNotification = R.layout.qr_progress_notification;
	public static final int scanCameraLayout = R.layout.scan_camera;
	public static final int scanOverlay = R.layout.scan_overlay;
	public static final int scanResult = R.layout.scan_result;
	public static final int qvodQRCode = R.layout.activity_qvod_qrcode;
	public static final int textNotification = R.layout.qr_text_notification;
}
