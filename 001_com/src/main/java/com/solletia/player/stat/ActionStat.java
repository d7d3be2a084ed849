/*
 * Collects in-memory usage statistics for one app session and turns them into a URL query string.
 * Callers report events through setActionStat with a TYPE_ACTION_* code. The switch passes each
 * code to a private handler that increments a counter, sets a flag or value, or opens or closes a
 * timed interval using System.currentTimeMillis. formatToUrlString reads this shared state into
 * "key=value&" pairs and writes most counters and durations only when they are positive. clear
 * resets every field to its starting value, and one lazily created instance holds all state, so
 * every caller shares the same figures until clear runs.
 */
package com.solletia.player.stat;

import android.content.Context;
import android.util.Log;

/**
 * 总体行为上报统计  
 */
public class ActionStat {
	
	/**
	 * Query-string key prefixes include the trailing "=", so formatToUrlString appends the value
	 * directly after them.
	 */
	private static final String STAT_COUNT_MAX_DOWNLOAD = "down="; 
	private static final String STAT_COUNT_MAX_ACC = "acc=";
	private static final String STAT_COUNT_PLAY_QVOD = "hash=";
	private static final String STAT_COUNT_PLAY_MUSIC = "plmus=";
	private static final String STAT_COUNT_PLAY_SEED = "plseed=";
	
	private static final String STAT_COUNT_ADD_CLOUD = "tocld="; 
	private static final String STAT_COUNT_SET = "set=";
	
	private static final String STAT_HAS_MUSIC = "ismus="; 
	private static final String STAT_HAS_SEED = "isseed=";
	
	/**
	 * The begpal and clopal values are whatever text the caller passed with the first and last
	 * player-type events, or "0" when no such event arrived.
	 */
	private static final String STAT_PLAYER_TYPE_FIRST = "begpal="; 
	private static final String STAT_PLAYER_TYPE_LAST = "clopal=";
	
	
	/**
	 * This is the shared singleton that getInstance creates and returns.
	 */
	private static ActionStat mActionStat;
	/** 标识存在MP3文件*/
	private String mHasMusic = "0";
	/** 标识存在种子文件*/
	private String mHasSeed = "0";
	/** 第一次进入播放器类型*/
	private String mFirstPlayerType = "0";
	/** 最后退出播放器类型*/
	private String mLastPlayerType = "0";
	
	/** App启动时间*/
	private long mAppStartTime = 0;
	/**应用停留总时间*/
	private long mAppUseTime = 0;
	/** 播放开始时间*/
	private long mPlayStartTime = 0;
	/** 播放时间*/
	private long mPlayTime = 0;
	/** 加速开始时间*/
	private long mPlayAccStartTime = 0;
	/** 加速停留总时间*/
	private long mPlayAccUseTime = 0; 
	/** 3G开始时间*/
	private long m3GStartTime = 0;
	/** 3G连接总时间*/
	private long m3GUseTime = 0; 
	/** WIFI连接开始时间*/
	private long mWifiStartTime = 0; 
	/** WIFI连接总时间*/
	private long mWifiUseTime = 0; 
	/** 无声播放影音停留时长*/
	private long mSlientTime = 0;

	/** 搜一下点击次数*/
	private int mCountCLkSearch= 0; 
	/** 显示搜藏页点击次数*/
	private int mCountCLkBookmark= 0; 
	/** 收藏当前页点击次数*/
	private int mCountCLkAddBookmark = 0; 
	/** 点击回退按钮次数 */
	private int mCountCLkBack= 0; 
	/** 点击前进按钮次数*/
	private int mCountCLkForward= 0;
	/** 点击主页按钮次数*/
	private int mCountCLkHome= 0;
	/** 点击编辑按钮次数*/
	private int mCountCLkEdit= 0;
	/** 点击刷新按钮次数*/
	private int mCountCLkRefresh= 0;
	/** 点击排序按钮次数*/
	private int mCountCLkSort= 0;
	/**	点击画面比例按钮次数*/
	private int mCountCLkRatio= 0;
	/**	添加云次数*/
	private int mCountAddCloud = 0;
	/**	设置按钮点击次数*/
	private int mCountSet = 0;
	/**	最大的下载文件数目*/
	private int mCountMaxDownload = 0;
	/**	最大的云加速文件数目*/
	private int mCountMaxAcc = 0;
	/**	视频点击次数*/
	private int mCountPlayQvod = 0;
	/**	音乐播放次数*/
	private int mCountPlayMusic = 0;
	/**	种子播放的次数*/
	private int mCountPlaySeed = 0;
	/**	是否3G连接*/
	private boolean m3GConnect = false;
	/**	是否WIFI连接*/
	private boolean mWifiConnect= false;
	
	/** 视频加速中*/
	private boolean mIsAccing = false;

	/**
	 * Click-counter keys, each written only when its counter is above zero.
	 */
	private static final String STAT_CLK_SEARCH = "search=";
	private static final String STAT_CLK_BMK = "obmk=";
	private static final String STAT_CLK_ADD_BMK = "abmk=";
	private static final String STAT_CLK_HOME = "home=";
	private static final String STAT_CLK_BACK = "bck="; 
	private static final String STAT_CLK_FORWARD = "fwd="; 
	private static final String STAT_CLK_EDIT = "edit=";
	private static final String STAT_CLK_REFRESH = "refresh="; 
	private static final String STAT_CLK_SORT = "sort="; 
	private static final String STAT_CLK_RATIO = "frm=";

	/**
	 * The tm key carries the app start time in whole seconds. The other duration keys carry whole
	 * minutes from milliSecondToMinute.
	 */
	private static final String STAT_TIME_APP_START = "tm=";
	private static final String STAT_TIME_APP_USE = "tl=";
	private static final String STAT_TIME_PLAY = "playl=";
	private static final String STAT_TIME_PLAY_ACC = "accl=";
	private static final String STAT_TIME_3G = "3gl=";
	private static final String STAT_TIME_WIFI = "wifil=";
	private static final String STAT_TIME_SILENT = "silentl=";
	public static final String TAG = "ActionStat";
	
	/** 双手同时统计代码*/
	private static final String BOTH_HANDS = "0";
	/** 单手统计代码*/
	private static final String SINGLE_HAND = "1";

	
	/**
	 * setActionStat accepts these event codes. The values are not contiguous (9 jumps to 16, 25 to
	 * 32, 41 to 48), and the default branch ignores any code not listed.
	 */
	public static final int TYPE_ACTION_APP_START = 2;
	public static final int TYPE_ACTION_APP_EXIT = 3;
	public static final int TYPE_ACTION_PLAY_START = 4;
	public static final int TYPE_ACTION_PLAY_END = 5;
	public static final int TYPE_ACTION_WIFI_CONNECT = 6;
	public static final int TYPE_ACTION_WIFI_DISCONNECT = 7;
	public static final int TYPE_ACTION_3G_CONNECT = 8;
	public static final int TYPE_ACTION_3G_DISCONNECT = 9;
	
	/** 开始加速*/
	public static final int TYPE_ACTION_ACC_START = 16;
	/** 加速结束*/
	public static final int TYPE_ACTION_ACC_END = 17;
	/** 搜索按钮点击*/
	public static final int TYPE_ACTION_CLK_SEARCH = 18;
	/** 新增书签按钮点击*/
	public static final int TYPE_ACTION_CLK_ABMAK = 19;
	/** 书签按钮点击*/
	public static final int TYPE_ACTION_CLK_BMAK = 20;
	/** 首页按钮点击*/
	public static final int TYPE_ACTION_CLK_HOME = 21;
	/** 回退按钮点击*/
	public static final int TYPE_ACTION_CLK_BCK = 22;
	/** 前进按钮点击*/
	public static final int TYPE_ACTION_CLK_FWD = 23;
	/** 刷新按钮点击*/
	public static final int TYPE_ACTION_CLK_REFRESH = 24;
	/** 画面比例按钮点击*/
	public static final int TYPE_ACTION_CLK_RATIO = 25;
	/** 排序按钮点击*/
	public static final int TYPE_ACTION_CLK_SORT = 32;
	/** 编辑按钮点击*/
	public static final int TYPE_ACTION_CLK_EDIT = 33;
	/**	播放MP3 */
	public static final int TYPE_ACTION_PLAY_MUSIC = 34;
	/**	播放TS种子 */
	public static final int TYPE_ACTION_PLAY_SEED = 35;
	/**	播放QVOD*/
	public static final int TYPE_ACTION_PLAY_QVOD = 36;
	/**	添加云*/
	public static final int TYPE_ACTION_ADD_CLOUD = 37;
	/**	进入设置页面*/
	public static final int TYPE_ACTION_TO_SET = 38;
	/**	第一次进入播放器*/
	public static final int TYPE_ACTION_FIRST_PLAYER_TYPE = 39;
	/**	最后退出播放器*/
	public static final int TYPE_ACTION_LAST_PLAYER_TYPE = 40;
	/**	存在MP3*/
	public static final int TYPE_ACTION_MUSIC_EXIST = 41;
	/**	种子存在*/
	public static final int TYPE_ACTION_SEED_EXIST = 48;
	/**	最大的下载文件数目*/
	public static final int TYPE_ACTION_MAX_DOWNLOAD = 49;
	/**	最大的加速文件数目*/
	public static final int TYPE_ACTION_MAX_ACC = 50;
	/**	无声播放影音停留时长*/
	public static final int TYPE_ACTION_SILENT_TIME = 51;

	private ActionStat(Context context) {
	}

	/**
	 * 获得实例
	 */
	public static ActionStat getInstance(Context context) {
		// The first call creates the instance, and later calls return the same object whatever
		// context they pass. Nothing here guards concurrent first calls.
		if (null == mActionStat) {
			mActionStat = new ActionStat(context);
		}
		return mActionStat;
	}

	/**
	 * 获取格式字符串
	 */
	public String formatToUrlString() {
		// Keys are written in a fixed order. Counters and durations guarded by "> 0" are left out
		// when unused. begpal, clopal, silentl, ismus and isseed are always written, so the result
		// is never empty.
		StringBuilder urlBuilder = new StringBuilder();
		// Integer division truncates to seconds: a start of 1700000123456 ms gives tm=1700000123.
		// If appStart never ran, tm=0 is still written.
		urlBuilder.append(STAT_TIME_APP_START).append(mAppStartTime / 1000)
				.append("&");
		//应用使用总时长
		urlBuilder.append(STAT_TIME_APP_USE)
				.append(milliSecondToMinute(mAppUseTime)).append("&");
		
		// Once a duration is positive it reports at least one minute: 500 ms of play gives
		// playl=1.
		if (mPlayTime > 0) {
			//播放的时长
			urlBuilder
					.append(STAT_TIME_PLAY)
					.append(milliSecondToMinute(mPlayTime))
					.append("&");
		}
		if (m3GUseTime > 0) {
			//3G连接时长
			urlBuilder
					.append(STAT_TIME_3G)
					.append(milliSecondToMinute(m3GUseTime))
					.append("&");
		}
		if (mWifiUseTime > 0) {
			// WiFi连接时长
			urlBuilder
					.append(STAT_TIME_WIFI)
					.append(milliSecondToMinute(mWifiUseTime))
					.append("&");
		}
		if (mCountCLkSearch > 0) {
			//搜索按钮点击计数
			urlBuilder.append(STAT_CLK_SEARCH)
					.append(mCountCLkSearch).append("&");
		}
		
		if (mCountCLkBookmark > 0) {
			//收藏夹按钮点击计数
			urlBuilder.append(STAT_CLK_BMK)
					.append(mCountCLkBookmark)
					.append("&");
		}
		
		if (mCountCLkAddBookmark > 0) {
			//添加到收藏夹按钮点击计数
			urlBuilder
					.append(STAT_CLK_ADD_BMK)
					.append(mCountCLkAddBookmark)
					.append("&");
		}
		
		if (mCountCLkHome > 0) {
			//首页按钮点击计数
			urlBuilder
					.append(STAT_CLK_HOME)
					.append(mCountCLkHome).append("&");
		}
		
		if (mCountCLkBack > 0) {
			//回退按钮点击计数
			urlBuilder.append(STAT_CLK_BACK)
					.append(mCountCLkBack).append("&");
		}

		if (mCountCLkForward > 0) {
			//前进按钮点击计数
			urlBuilder
					.append(STAT_CLK_FORWARD)
					.append(mCountCLkForward)
					.append("&");
		}
		
		if (mCountCLkRefresh > 0) {
			//刷新按钮点击计数
			urlBuilder
					.append(STAT_CLK_REFRESH)
					.append(mCountCLkRefresh)
					.append("&");
		}
		
		// Acceleration time is written only after at least one ACC_START/ACC_END pair closed,
		// because an open interval is not added until playAccEnd.
		if (mPlayAccUseTime > 0) {
			//加速时长
			urlBuilder
					.append(STAT_TIME_PLAY_ACC)
					.append(milliSecondToMinute(mPlayAccUseTime))
					.append("&");
		}
		
		if (mCountAddCloud > 0) {
			//添加云按钮点击计数
			urlBuilder.append(STAT_COUNT_ADD_CLOUD)
					.append(mCountAddCloud).append("&");
		}
		
		if (mCountCLkRatio > 0) {
			//画面比例按钮点击计数
			urlBuilder.append(STAT_CLK_RATIO)
					.append(mCountCLkRatio).append("&");
		}
		
		// These two values hold maximums reported by the caller, not counts of events.
		if (mCountMaxDownload > 0) {
			//最大下载文件数
			urlBuilder.append(STAT_COUNT_MAX_DOWNLOAD)
					.append(mCountMaxDownload)
					.append("&");
		}
		
		if (mCountMaxAcc > 0) {
			//最大加速文件数
			urlBuilder.append(STAT_COUNT_MAX_ACC)
					.append(mCountMaxAcc)
					.append("&");
		}
		
		if (mCountCLkSort > 0) {
			//排序按钮点击计数
			urlBuilder.append(STAT_CLK_SORT)
					.append(mCountCLkSort).append("&");
		}
		
		if (mCountCLkEdit > 0) {
			//编辑按钮点击计数
			urlBuilder.append(STAT_CLK_EDIT)
					.append(mCountCLkEdit).append("&");
		}
		
		if (mCountPlayQvod > 0) {
			//播放QVOD计数
			urlBuilder.append(STAT_COUNT_PLAY_QVOD)
					.append(mCountPlayQvod).append("&");
		} 
		
		if (mCountSet > 0) {
			//设置按钮点击计数
			urlBuilder.append(STAT_COUNT_SET)
					.append(mCountSet).append("&");
		} 	
		
		//第一次进播放器的类型
		urlBuilder.append(STAT_PLAYER_TYPE_FIRST)
				.append(mFirstPlayerType).append("&");
		
		//最后退出播放器类型
		urlBuilder.append(STAT_PLAYER_TYPE_LAST)
				.append(mLastPlayerType).append("&");
		
		//无声播放影音的时长
		urlBuilder.append(STAT_TIME_SILENT)
				.append(milliSecondToMinute(mSlientTime))
				.append("&");
		
		//MP3
		urlBuilder.append(STAT_HAS_MUSIC)
				.append(mHasMusic).append("&");
		
		//种子
		urlBuilder.append(STAT_HAS_SEED)
				.append(mHasSeed).append("&");
		
		if (mCountPlayMusic > 0) {
			//播放Music计数
			urlBuilder.append(STAT_COUNT_PLAY_MUSIC)
					.append(mCountPlayMusic).append("&");
		} 
		
		if (mCountPlaySeed > 0) {
			//播放Seed计数
			urlBuilder.append(STAT_COUNT_PLAY_SEED)
					.append(mCountPlaySeed).append("&");
		} 
		
		String url = urlBuilder.toString();
		// Before this step the string always ends with "&", because every key is written with one.
		// Dropping the last character gives a form like "tm=0&tl=1&...&isseed=0".
		if (url.endsWith("&") && url.length() > 2) {
			//去除最后的'&'
			url = url.substring(0, url.length() - 1);
		}
		
		//去除空格
		return url.replaceAll(" ", "");
	}

	
	/**
	 * 清空数据
	 */
	public void clear() {
		// BOTH_HANDS holds "0", the same as these strings' initial values, so the text fields
		// return to their starting state.
		mHasMusic = BOTH_HANDS;
		mHasSeed = BOTH_HANDS;
		mFirstPlayerType = BOTH_HANDS;
		mLastPlayerType = BOTH_HANDS;
		// Start times are zeroed with their totals, so any interval open at clear time is dropped.
		// A later end or disconnect event finds its flag false or its start at 0 and adds nothing.
		mAppStartTime = 0;
		mAppUseTime = 0;

		mPlayStartTime = 0;
		mPlayTime = 0;

		mPlayAccStartTime = 0;
		mPlayAccUseTime = 0;

		m3GStartTime = 0;
		m3GUseTime = 0;

		mWifiStartTime = 0;
		mWifiUseTime = 0;
		mSlientTime = 0;

		mCountCLkSearch = 0;
		mCountCLkBookmark = 0;
		mCountCLkAddBookmark = 0;
		mCountCLkBack = 0;
		mCountCLkForward = 0;
		mCountCLkHome = 0;
		mCountCLkEdit= 0;
		mCountCLkRefresh= 0;
		mCountCLkSort= 0;
		mCountCLkRatio= 0;
		
		mCountAddCloud = 0;
		mCountSet = 0;
		mCountMaxDownload = 0;
		mCountMaxAcc = 0;
		mCountPlayQvod = 0;
		mCountPlayMusic = 0;
		mCountPlaySeed = 0;

		m3GConnect = false;
		mWifiConnect= false;
		mIsAccing = false;
	}

	/** 毫秒转分钟，不足一分钟按一分钟计 */
	private long milliSecondToMinute(long milliSecond) {
		// Converts by whole minutes, rounding down, but never returns less than 1. For example,
		// 150000 ms gives 2, while 30000 ms or 0 ms gives 1, so tl and silentl are at least 1 even
		// with no usage.
		long minute = (milliSecond / 1000 / 60);
		if (minute <= 0) {
			minute = 1;
		}
		return minute;
	}

	/**
	 * 
	 * 捕获统计行为
	 * @param type
	 */
	public void setActionStat(int type) {
		// Passes a null payload, so use this only for codes that need none. The player-type codes
		// would store the text "null", and the max-count or silent-time codes would fail on
		// unboxing.
		setActionStat(type, null);
	}

	/**
	 * 
	 * 捕获统计行为
	 * @param type
	 * @param object
	 */
	public void setActionStat(int type, Object object) {
		// Only some branches log. Every handler updates shared fields without synchronization, so
		// concurrent callers can interleave updates.
		switch (type) {
		case TYPE_ACTION_APP_START:
			appStart();
			break;
		case TYPE_ACTION_APP_EXIT:
			appExit();
			break;
		case TYPE_ACTION_PLAY_START:
			Log.i(TAG, "PLAY_START");
			playStart();
			break;
		case TYPE_ACTION_PLAY_END:
			Log.i(TAG, "PLAY_END");
			playEnd();
			break;
		case TYPE_ACTION_WIFI_CONNECT:
			Log.i(TAG, "WIFI_CONNECT");
			netWifiConnect();
			break;
		case TYPE_ACTION_WIFI_DISCONNECT:
			Log.i(TAG, "WIFI_DISCONNECT");
			netWifiDisConnect();
			break;
		case TYPE_ACTION_3G_CONNECT:
			net3gConnect();
			break;
		case TYPE_ACTION_3G_DISCONNECT:
			net3gDisConnect();
			break;
		case TYPE_ACTION_CLK_SEARCH:
			clickSearch();
			break;
		case TYPE_ACTION_CLK_BMAK:
			clickBMark();
			break;
		case TYPE_ACTION_CLK_ABMAK:
			clickABMark();
			break;
		case TYPE_ACTION_CLK_HOME:
			clickHome();
			break;
		case TYPE_ACTION_CLK_EDIT:
			clickEdit();
			break;
		case TYPE_ACTION_CLK_REFRESH:
			clickRefresh();
			break;
		case TYPE_ACTION_CLK_FWD:
			clickFwd();
			break;
		case TYPE_ACTION_CLK_BCK:
			clickBck();
			break;
		case TYPE_ACTION_CLK_SORT:
			clickSort();
			break;
		case TYPE_ACTION_CLK_RATIO:
			clickRatio();
			break;
		case TYPE_ACTION_PLAY_MUSIC:
			playMusic();
			break;
		case TYPE_ACTION_PLAY_SEED:
			playSeed();
			break;
		case TYPE_ACTION_PLAY_QVOD:
			playQvod();
			break;
		case TYPE_ACTION_ADD_CLOUD:
			addToCloud();
			break;
		case TYPE_ACTION_TO_SET:
			goToSet();
			
			break;
		case TYPE_ACTION_FIRST_PLAYER_TYPE:
			// String.valueOf turns any payload into text, and a null payload becomes the
			// four-character string "null".
			setFirstPlayerType(String.valueOf(object));
			break;
		case TYPE_ACTION_LAST_PLAYER_TYPE:
			setLastPlayerType(String.valueOf(object));
			break;
		case TYPE_ACTION_MUSIC_EXIST:
			setMusicExist();
			break;
		case TYPE_ACTION_SEED_EXIST:
			setSeedExist();
			break;
		case TYPE_ACTION_MAX_DOWNLOAD:
			// The payload must be a non-null Integer: null throws NullPointerException on
			// unboxing, and any other type throws ClassCastException.
			setMaxCountDownload((Integer) object);
			break;
		case TYPE_ACTION_MAX_ACC:
			setMaxCountAcc((Integer) object);
			break;
		case TYPE_ACTION_ACC_START:
			playAccStart();
			break;
		case TYPE_ACTION_ACC_END:
			playAccEnd();
			break;
		case TYPE_ACTION_SILENT_TIME:
			// The payload must be a non-null Long, for the same unboxing reasons as the max-count
			// cases.
			setSilentTime((Long) object);
			break;
		default:
			break;

		}
	}
	
	/**
	 * Values of zero or less are ignored. A positive value replaces the stored duration rather
	 * than adding to it.
	 */
	private void setSilentTime(long object) {
		if (object > 0) {
			//无声播放影音的时长
			mSlientTime = object;
		}
	}

	private void appStart() {
		// Each app-start event overwrites the previous start time.
		mAppStartTime = System.currentTimeMillis();
		
	}

	private void appExit() {
		long now = System.currentTimeMillis();
		// The span is recorded only if a start exists and lies before now, so a clock set
		// backwards adds nothing. The total is replaced, not summed: usage runs from the latest
		// start to the latest exit.
		if (mAppStartTime > 0 && mAppStartTime < now) {
			mAppUseTime = now - mAppStartTime;
		}
	}

	private void playStart() {
		// This has no in-progress flag, so a second start before playEnd restarts the interval and
		// discards the time already played.
		mPlayStartTime = System.currentTimeMillis();
	}

	private void playEnd() {
		long now = System.currentTimeMillis();
		// Play time accumulates across intervals. For example, intervals of 60000 ms and 90000 ms
		// give 150000 ms, reported as playl=2.
		if (mPlayStartTime > 0 && mPlayStartTime < now) {
			mPlayTime += (now - mPlayStartTime);
		}
		// Resetting the start means a repeated end event adds no further time.
		mPlayStartTime = 0;
	}

	private void netWifiConnect() {
		// The flag keeps repeated connect events from moving the start time forward, so an
		// interval always runs from its first connect.
		if (!mWifiConnect) {
			mWifiConnect = true;
			mWifiStartTime = System.currentTimeMillis();
		}
	}

	private void netWifiDisConnect() {
		// A disconnect with no open interval does nothing. After a closing disconnect, a new
		// connect can start the next interval, whose time is added to the total.
		if (mWifiConnect) {
			long now = System.currentTimeMillis();
			if (mWifiStartTime > 0 && mWifiStartTime < now) {
				mWifiUseTime += (now - mWifiStartTime);
			}
			mWifiStartTime = 0;
			mWifiConnect = false;
		}
	}

	/**
	 * Uses the same open-once pattern as the WiFi timer, with separate fields, so WiFi and 3G
	 * intervals can overlap.
	 */
	private void net3gConnect() {
		if (!m3GConnect) {
			m3GConnect = true;
			m3GStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Adds the open 3G span to the running total only when a connection is open.
	 */
	private void net3gDisConnect() {
		if (m3GConnect) {
			long now = System.currentTimeMillis();
			if (m3GStartTime > 0 && m3GStartTime < now) {
				m3GUseTime += (now - m3GStartTime);
			}
			m3GStartTime = 0;
			m3GConnect = false;
		}
	}

	/**
	 * Acceleration timing uses the same open-once pattern: a second start while accelerating keeps
	 * the original start time.
	 */
	private void playAccStart(){
		if (!mIsAccing) {
			mIsAccing = true;
			mPlayAccStartTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Closes the open acceleration interval. The total then feeds the accl key through
	 * milliSecondToMinute.
	 */
	private void playAccEnd() {
		if (mIsAccing) {
			long now = System.currentTimeMillis();
			if (mPlayAccStartTime > 0 && mPlayAccStartTime < now) {
				mPlayAccUseTime += (now - mPlayAccStartTime);
			}
			mPlayAccStartTime = 0;
			mIsAccing = false;
		}
	}
	
	/**
	 * Each click handler adds one to an int counter. Each counter is reported under its own key
	 * once it is above zero.
	 */
	private void clickSearch() {
		mCountCLkSearch++;
	}

	private void clickBMark() {
		mCountCLkBookmark++;
	}

	private void clickABMark() {
		mCountCLkAddBookmark++;
	}

	private void clickHome() {
		mCountCLkHome++;
	}

	private void clickBck() {
		mCountCLkBack++;
	}

	private void clickFwd() {
		mCountCLkForward++;
	}

	private void clickRefresh() {
		mCountCLkRefresh++;
	}

	private void clickRatio() {
		mCountCLkRatio++;
	}

	private void clickSort() {
		mCountCLkSort++;
	}

	private void clickEdit() {
		mCountCLkEdit++;
	}


	/**
	 * Play counters follow the same pattern and map to plmus, plseed and hash in
	 * formatToUrlString.
	 */
	private void playMusic() {
		mCountPlayMusic++;
	}

	private void playSeed() {
		mCountPlaySeed++;
	}

	private void playQvod() {
		mCountPlayQvod++;
	}

	private void addToCloud() {
		mCountAddCloud++;
	}

	private void goToSet() {
		mCountSet++;
	}


	private void setFirstPlayerType(String firstPlayer) {
		// Only a null reference is skipped. Any string, including "null" from setActionStat,
		// replaces the stored type.
		if (null != firstPlayer) {
			mFirstPlayerType = firstPlayer;
		}
	}

	private void setLastPlayerType(String lastPlayer) {
		if (null != lastPlayer) {
			mLastPlayerType = lastPlayer;
		}
	}

	/**
	 * Sets the flag to SINGLE_HAND, which holds "1". The flag stays set until clear runs.
	 */
	private void setMusicExist() {
		// 存在mp3文件
		mHasMusic = SINGLE_HAND;
		
	}

	private void setSeedExist() {
		// 存在种子文件
		mHasSeed = SINGLE_HAND;
	}

	private void setMaxCountDownload(int countDownload) {
		//最大的下载文件数目
		if (countDownload > mCountMaxDownload ){
			mCountMaxDownload = countDownload;
		}
	}

	private void setMaxCountAcc(int countAcc) {
		//最大的云加速文件数目
		if (countAcc > mCountMaxAcc ){
			// Keeps the largest acceleration count reported, using the same rule as the download
			// maximum.
			mCountMaxAcc = countAcc;
		}
	}
}
