package com.solletia.player.scanmovie;

import com.solletia.player.R;

/**
 * Scan and QR screens: drawable resource ids, each naming an R id.
 */
public final class MediaIds {

	public static final int aviTypeIcon = R.drawable.qr_type_avi;
	public static final int btn_cloud_off = R.drawable.qr_btn_cloud_off;
	public static final int btn_cloud_on = R.drawable.qr_btn_cloud_on;
	public static final int defaultNotificationIcon = R.drawable.ic_notification_movie;
	public static final int defaultTypeIcon = R.drawable.qr_type_default;
	public static final int mkvTypeIcon = R.drawable.qr_type_mkv;
	public static final int qrcode_background = R.drawable.qr_background;
	public static final int typeIcon1 = R.drawable.qr_type_1;
	public static final int typeIcon2 = R.drawable.qr_type_2;
	public static final int typeIcon4 = R.drawable.qr_type_4;
	public static final int typeIcon5 = R.drawable.qr_type_5;
	public static final int typeIcon6 = R.drawable.qr_type_6;
	public static final int typeIcon8 = R.drawable.qr_type_8;
	public static final int typeIcon9 = R.drawable.qr_type_9;
	public static final int typeIcon10 = R.drawable.qr_type_10;
}
