package com.solletia.player.activity;

import com.solletia.player.R;

/**
 * String resource ids of the TuiTui screens. Each constant mirrors an R.string id.
 */
public final class StringIds {

	public static final int add_cloud_multi_result = R.string.add_cloud_multi_result;
	public static final int add_cloud_none = R.string.add_cloud_none;
	public static final int add_cloud_success = R.string.add_cloud_success;
	public static final int add_preload_failed = R.string.add_preload_failed;
	public static final int add_preload_success = R.string.add_preload_success;
	public static final int adding_to_tasks = R.string.adding_to_tasks;
	public static final int anonymousUserName = R.string.anonymous_user_name;
	public static final int apCreateFailed = R.string.ap_create_failed;
	public static final int apUnsupportedMessage = R.string.ap_unsupported_message;
	public static final int apUnsupportedTitle = R.string.ap_unsupported_title;
	public static final int apiLimitTip = R.string.api_limit_tip;
	public static final int apple = R.string.apple;
	public static final int back = R.string.back;
	public static final int blockedActionButton = R.string.blocked_action_button;
	public static final int blockedAutoMessage = R.string.blocked_auto_message;
	public static final int blockedMessage = R.string.blocked_message;
	public static final int cancelButton = R.string.cancel_button;
	public static final int chatRoomTitle = R.string.chat_room_title;
	public static final int checkingFilesTip = R.string.checking_files_tip;
	public static final int confirmButton = R.string.confirm_button;
	public static final int connectApFailed = R.string.connect_ap_failed;
	public static final int coolpad = R.string.coolpad;
	public static final int defaultMyName = R.string.default_my_name;
	public static final int dialog_cancel = R.string.dialog_cancel;
	public static final int dialog_confirm = R.string.dialog_confirm;
	public static final int dialog_ok = R.string.dialog_ok;
	public static final int distanceUnit = R.string.distance_unit;
	public static final int empty_tip = R.string.empty_tip;
	public static final int exitButton = R.string.exit_button;
	public static final int exitRoomConfirm = R.string.exit_room_confirm;
	public static final int generic = R.string.generic;
	public static final int goShareButton = R.string.go_share_button;
	public static final int google = R.string.google;
	public static final int htc = R.string.htc;
	public static final int huawei = R.string.huawei;
	public static final int illegalMessageNotice = R.string.illegal_message_notice;
	public static final int importing_files = R.string.importing_files;
	public static final int knowButton = R.string.know_button;
	public static final int leaveRoomToast = R.string.leave_room_toast;
	public static final int lenovo = R.string.lenovo;
	public static final int lge = R.string.lge;
	public static final int location_unavailable = R.string.location_unavailable;
	public static final int meizu = R.string.meizu;
	public static final int mentionUser = R.string.mention_user;
	public static final int motorola = R.string.motorola;
	public static final int movie_res_detail_title = R.string.movie_res_detail_title;
	public static final int network_unavailable = R.string.network_unavailable;
	public static final int noShareFileMessage = R.string.no_share_file_message;
	public static final int nokia = R.string.nokia;
	public static final int oppo = R.string.oppo;
	public static final int privateToUsers = R.string.private_to_users;
	public static final int privateToUsersMore = R.string.private_to_users_more;
	public static final int requestShare = R.string.request_share;
	public static final int res_unavailable_name = R.string.res_unavailable_name;
	public static final int res_unavailable_tip = R.string.res_unavailable_tip;
	public static final int roomLeftTimeFormat = R.string.room_left_time_format;
	public static final int room_name_format = R.string.room_name_format;
	public static final int samsung = R.string.samsung;
	public static final int sendTooFastToast = R.string.send_too_fast_toast;
	public static final int shareFirstMessage = R.string.share_first_message;
	public static final int shareLoadFailedTip = R.string.share_load_failed_tip;
	public static final int shareMessageContent = R.string.share_message_content;
	public static final int sharp = R.string.sharp;
	public static final int systemMessageTip = R.string.system_message_tip;
	public static final int textTooLong = R.string.text_too_long;
	public static final int tt_ap_not_supported = R.string.tt_ap_not_supported;
	public static final int tt_ap_unavailable = R.string.tt_ap_unavailable;
	public static final int tt_connect_server_failed = R.string.tt_connect_server_failed;
	public static final int tt_connecting_busy = R.string.tt_connecting_busy;
	public static final int tt_creating_room = R.string.tt_creating_room;
	public static final int tt_exit_room_confirm = R.string.tt_exit_room_confirm;
	public static final int tt_joining_ap_room = R.string.tt_joining_ap_room;
	public static final int tt_room_full = R.string.tt_room_full;
	public static final int userNotOnline = R.string.user_not_online;
	public static final int webTTStateNotice = R.string.web_tt_state_notice;
	public static final int windows = R.string.windows;
	public static final int xiaomi = R.string.xiaomi;
	public static final int zte = R.string.zte;

}
