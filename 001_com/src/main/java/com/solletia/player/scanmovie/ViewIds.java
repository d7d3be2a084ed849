package com.solletia.player.scanmovie;

import com.solletia.player.R;

/**
 * Scan and QR screens: view ids, each naming an R id.
 */
public final class ViewIds {

	public static final int addButton = R.id.qr_add_button;
	public static final int backButton = R.id.qr_back_button;
	public static final int btn_back = R.id.qr_btn_back;
	public static final int btn_cloud_switch = R.id.qr_btn_cloud_switch;
	public static final int btn_download = R.id.qr_btn_download;
	public static final int buildQrCodeButton = R.id.qr_build_qr_code_button;
	public static final int cameraView = R.id.qr_camera_view;
	public static final int focusIndicatorView = R.id.qr_focus_indicator_view;
	public static final int frontCameraLayout = R.id.qr_front_camera_layout;
	public static final int grid_hot_qrcode = R.id.qr_grid_hot_qrcode;
	public static final int hintText = R.id.qr_hint_text;
	public static final int iv_qrcode = R.id.qr_iv_qrcode;
	public static final int iv_scan_image = R.id.qr_iv_scan_image;
	public static final int layout_content = R.id.qr_layout_content;
	public static final int layout_result = R.id.qr_layout_result;
	public static final int menuButton = R.id.qr_menu_button;
	public static final int notificationIcon = R.id.qr_notification_icon;
	public static final int notificationPercent = R.id.qr_notification_percent;
	public static final int notificationProgress = R.id.qr_notification_progress;
	public static final int notificationText = R.id.qr_notification_text;
	public static final int notificationTime = R.id.qr_notification_time;
	public static final int notificationTitle = R.id.qr_notification_title;
	public static final int progress_bar = R.id.qr_progress_bar;
	public static final int resultList = R.id.qr_result_list;
	public static final int saveButton = R.id.qr_save_button;
	public static final int scanHintText = R.id.qr_scan_hint_text;
	public static final int scanImage = R.id.qr_scan_image;
	public static final int scanLayout = R.id.qr_scan_layout;
	public static final int scanPictureButton = R.id.qr_scan_picture_button;
	public static final int scanningImage = R.id.qr_scanning_image;
	public static final int scroll_view = R.id.qr_scroll_view;
	public static final int switchCameraButton = R.id.qr_switch_camera_button;
	public static final int tv_apk_size = R.id.qr_tv_apk_size;
	public static final int tv_apk_title = R.id.qr_tv_apk_title;
	public static final int tv_notice = R.id.qr_tv_notice;
	public static final int tv_overdue = R.id.qr_tv_overdue;
	public static final int tv_status = R.id.qr_tv_status;
	public static final int tv_subtitle = R.id.qr_tv_subtitle;
	public static final int tv_title = R.id.qr_tv_title;
}
