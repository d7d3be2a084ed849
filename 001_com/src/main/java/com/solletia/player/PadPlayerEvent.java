/*
 * Shared integer codes and broadcast action names for the player. The integer groups cover player
 * handler messages, on-screen status bars, dialogs, checks and downloads for a helper app, and the
 * player service. The string constants are Intent actions; for example, the settings screen sends
 * the max-task action with a "MAX_DOWNLOAD_NUMBER" string extra and the download-acceleration
 * action with an "auto_acc" boolean extra. Codes are compared only by value and are not in
 * declaration order: 0x181 is 385, and 769 appears in both the download group and the service
 * group. Check a new code against every existing value before adding it.
 */
package com.solletia.player;

/**
 * 出来播放器定时器及相关事件
 * 
 *
 */
public class PadPlayerEvent {
	/**************************** 播放器Handler事件 **********************************/
	/// 展示进度条
	public static final int PLAYER_PROGRESS = 1 ;
	/// 开始播放
	public static final int PLAYER_START = 2 ;
	/// 停止
	public static final int PLAYER_RELEASE = 3 ;
	/// 播放完成
	public static final int PLAYER_ON_COMPLETION = 4 ;
	/// seek完成事件
	public static final int PLAYER_ON_SEEK_COMPLETION = 5 ;
	/// 播放器初始化
	public static final int PLAYER_INIT = 6 ;
	/// 开始播放
	public static final int PLAYER_PLAY = 7 ;
	/// 暂停
	public static final int PLAYER_PAUSE = 8 ;
	/// 开始追踪seekbar的触摸改变事件
	public static final int PLAYER_START_TRACKING_TOUCH = 9 ;
	/// 停止追踪seekbar的触摸改变事件
	public static final int PLAYER_STOP_TRACKING_TOUCH = 16;
	/// 键返回事件
	public static final int PLAYER_KEY_BACK = 18 ;
	/// 暂停后继续播放
	public static final int PLAYER_PLAY_CONTINUE = 17 ;	
	/// 缓冲事件
	public static final int PLAYER_BUFFERING = 19 ;
	/// 缓冲百分比事件
	public static final int PLAYER_SECONDARY_PROGRESS = 22 ;
	/// 暂停完成
	public static final int PLAYER_PAUSE_COMPLETION = 24 ;
	/// 播放完成缓冲事件
	public static final int PLAYER_BUFFERING_ON_COMPLETION = 20 ;
	/// 重新播放
	public static final int PLAYER_REPLAY = 25 ;
	/// 配置变化事件
	public static final int PLAYER_CONFIGURATION_CHANGED = 23 ;
	/// 重启播放器事件
	public static final int PLAYER_RESTART = 2306;
	/// 错误提示事件
	public static final int PLAYER_ON_ERROR = 21 ;
	/// 隐藏播放器活动
	public static final int PLAYER_HIDE = 2305;
	/// 设置视频宽高
	public static final int VIDEO_WIDTH_HEIGHT = 32;
	/**
	 * Handler code 33, placed in the player handler group between 32 and 34. It is a different
	 * value from the dialog code DIALOG_NO_ENOUGH_SPACE (516) and the download code
	 * DOWNLOAD_APK_NO_ENOUGH_SPACE (769), so each one needs its own case in a handler.
	 */
	public static final int ENOUGH_DISK_SPACE = 33;
	/// 更新歌词
	public static final int PLAYER_RELAYOUT_LYRIC = 0x181 ;
	/// 播放器挂起
	public static final int PLAYER_PLAY_DETACH = 34;
	/// 播放器缓冲事件
	public static final int PLAYER_PLAY_SELF_CONTROL_BUFFERING_EVNET = 35;

	/**************************** 播放器Handler事件 **********************************/
	
	/**************************** 状态显示信息事件 ************************************/
	/// 亮度栏显示
	public static final int LAYOUT_APPEAR = 258;
	/// 亮度栏消失
	public static final int LAYOUT_DISAPPEAR = 257;
	/// 播放器进度跑动显示
	public static final int LAYOUT_PROGRESS = 259 ;
	/// 音量栏显示
	public static final int VOLUME_SEEKBAR_APPEAR = 260;
	/// 播放器锁屏按钮
	public static final int LOCK_BUTTON_APPEAR = 261;
	/// 亮度增加
	public static final int CHANGE_RAISE = 262;
	/// 亮度减低
	public static final int CHANGE_LOWER = 263;
	/**************************** 状态显示信息事件 ************************************/
	
	/**************************** 弹出框显示事件 **********************************/
	/// NPlus 视频播放弹出框
	public static final int DIALOG_NPLUS_PANEL = 512;
	/// 播放完成信息窗体提示
	public static final int DIALOG_ON_COMPLETION_INFO = 514;
	/// 下载超时窗体提示
	public static final int DIALOG_DOWNLOAD_TIMEOUT_ERROR = 515;
	/// 磁盘空间不足事件
	public static final int DIALOG_NO_ENOUGH_SPACE = 516;
	/// 数据磁盘不足事件－－多文件需要下载事件
	public static final int DIALOG_NO_ENOUGH_SPACE_ERROR = 520;
	/// 身份验证失败提示框
	public static final int SHOW_AUTH_DIALOG_ERROR = 521;
	/**************************** 弹出框显示事件 **********************************/

	/**************************** 全民播入口是否需要下载 ********************************/
	/// 检测到已安装
	public static final int CHECK_QVOD_BROWSER_TYPE_INSTALLED = 775;
	/// 检测到已下载未安装
	public static final int CHECK_QVOD_BROWSER_TYPE_DOWNLOADED = 776;
	/// 检测中
	public static final int CHECK_QVOD_BROWSER_TYPE_DOWNLOADING = 784;
	/// 发现未下载，需要下载事件
	public static final int CHECK_QVOD_BROWSER_TYPE_NEED_DOWNLOAD = 777;
	/// 没有检测到 sdcard事件
	public static final int DOWNLOAD_APK_NO_SDCARD = 768;
	/// SDCARD 空间不足事件
	public static final int DOWNLOAD_APK_NO_ENOUGH_SPACE = 769;
	/// WIFI 无链接事件
	public static final int DOWNLOAD_APK_NO_NETWORK = 770;
	/// APK 不是WIFI
	public static final int DOWNLOAD_APK_NO_WIFI = 771;
	/// 下载成功
	public static final int DOWNLOAD_APK_SUCCESS = 772;
	/// 下载失败
	public static final int DOWNLOAD_APK_FAILURE = 773;
	/// 下载更新
	public static final int DOWNLOAD_APK_PROGRESS = 774;
	/**************************** 全民播入口是否需要下载 ********************************/
	
	/**************************** 播放服务 ************************************/
	/// 播放服务初始化
    public static final int PLAYER_SERVICE_INIT = 769;
    /**************************** 播放服务 ************************************/
    
	/**************************** 离线、挤下线广播 ****************************/
	/** VIP账号离线广播 */
	public static final String ACTION_OFFLINE_BROADCAST = "com.solletia.player.vip.offline";
	/** VIP账号被挤下线广播 */
	public static final String ACTION_FORCE_LOGOUT_BROADCAST = "com.solletia.player.vip.force_logout";		

	/**************************** 离线、挤下线广播 ****************************/
	
	/**************************** 下载排序改变事件 ****************************/
	/// 排序改变广播事件
	public static final String QVOD_PLAYER_ACTION_SORT_NAME_CHANGED = "QVODPLAYER.SORT_NAME_CHANGED_ACTION";
	/**************************** 下载排序改变事件 ****************************/
	
	/**************************** 文件下载处理事件 ****************************/
	/// 开始播放任务广播事件
	public static final String QVOD_PLAYER_ACTION_PLAY_FROM_P2P_TASK = "QVODPLAYER.PLAY_FROM_P2P_TASK_ACTION";
	/// 停止任务广播消息
	public static final String QVOD_PLAYER_ACTION_STOP_P2P_TASK = "QVODPLAYER.STOP_P2P_TASK_ACTION";
	/// P2P 错误事件
	public static final String QVOD_PLAYER_ACTION_P2P_ERROR = "QVODPLAYER.P2P_ERROR_ACTION";
	/// 设置后台下载文件
	public static final String QVOD_PLAYER_ACTION_BACKGROUND_DOWLOAD_P2P_TASK = "QVODPLAYER.BACKGROUND_DOWLOAD_P2P_TASK_ACTION";
	/// 查询P2P引擎状态
	public static final String QVOD_PLAYER_ACTION_QUERY_P2P_STATE = "QVODPLAYER.QUERY_P2P_STATE_ACTION";
	/// 停止播放器状态栏更新
	public static final String QVOD_PLAYER_ACTION_STOP_UPDATE_STATUS_BAR_INFOR = "QVODPLAYER.STOP_UPDATE_STATUS_BAR_INFOR_ACTION";
	/// P2P引擎是否起来通知事件
	public static final String QVOD_PLAYER_ACTION_P2P_TASK_STARTED = "QVODPLAYER.STOP_P2P_TASK_STARTED_ACTION";
	/// P2P 最大并行下载任务数改变事件
	public static final String QVOD_PLAYER_ACTION_P2P_MAX_DOWLOAD_TASK_NUMBER_CHANGED =  "QVODPLAYER.P2P_MAX_DOWLOAD_TASK_NUMBER_CHANGED_ACTION";
	/// 播放器启动事件
	public static final String QVOD_PLAYER_ACTION_PLAYER_STARTED = "QVODPLAYER.PLAYER_STARTED_ACTION";
	/// 创建任务事件
	public static final String QVOD_PLAYER_ACTION_CREATE_TASK = "QVODPLAYER.FINISH_PLAYE_CREATE_TASK_ACTION";
	/// 3G网络下载事件
	public static final String QVOD_PLAYER_ACTION_DOWNLOAD_WITH_3G = "QVODPLAYER.DOWNLOAD_WITH_3G_ACTION";
	/// 关闭播放器相关页面
	public static final String QVOD_PLAYER_ACTION_FINISH_PLAYE_ACTIVITY = "QVODPLAYER.FINISH_PLAYE_ACTIVITY_ACTION";
	/// 在线播放时启动加速广播
	public static final String QVOD_PLAYER_ACTION_AUTO_ACC_WHEN_PLAY_ONLINE = "QVODPLAYER.AUTO_ACC_WHEN_PLAY_ONLINE_ACTION";
	/// 下载的时候启动加速
	public static final String QVOD_PLAYER_ACTION_AUTO_ACC_WHEN_DOWNLOAD = "QVODPLAYER.AUTO_ACC_WHEN_DOWNLOAD_ACTION";
	/**************************** 文件下载处理事件 ****************************/
	
	
}
