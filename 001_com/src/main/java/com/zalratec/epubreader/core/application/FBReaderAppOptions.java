/*
 * Global reader settings: preference key names plus mutable static layout and display values that
 * the application classes read and overwrite. FBReaderAppBase writes bottomStatusBarHeight and
 * titleTextHeight here and reads screenLight, so later layout code sees whatever was set last. The
 * values are plain static fields with no synchronization, so they hold a single configuration per
 * process.
 */
package com.zalratec.epubreader.core.application;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;

/**
 * Contains the options of an FBReaderApp
 */
public class FBReaderAppOptions {
	public static final String SYSTEM_STATUS_BAR_HEIGHT = "status_bar_height";
	public static final String READ_MODE = "read_mode";
	public static final String ANIMATION_TYPE = "animation_type";
	public static final String SIZE_CHANGE = "size_change";
	public static final String INDENTATION_TYPE = "indentation_type";// 缩进
	public static final String LINE_TYPE = "line_type";//行间距
	public static final String PARAGRAPH_TYPE = "paragraph_type";//段间距
	public static final String TEXT_COLOR = "text_color";
	public static final String CUSTOM_TEXT_COLOR = "custom_text_color";
	public static final String BACKGROUND_BITMAP = "background_bitmap";
	public static final String CUSTOM_BACKGROUND = "custom_background";
	/**
	 * 是否显示时间和阅读的状态(页数相关)
	 */
	public static final String SHOW_READING_STATE = "show_reading_state";
	/**
	 * 顶部标题（书名）
	 */
	public static final String SHOW_BOOK_NAME = "show_book_name";
	/**
	 * Get the system information
	 */
	public static final String SHOW_SYSTEM_INFO = "show_system_info";

	public static final String SCREEN_BRIGHTNESS = "epubreader_brightness_value";

	public static final String SCREEN_BRIGHTNESS_FILTER_VALUE = "epubreader_brightness_filter_value";

	public static final String SCREEN_BRIGHTNESS_MODE = "epubreader_brightness_mode";
	
	public static final String IS_PAID_FILE_NAME = "paid";

	/** Which chapter gallery of the menu: the one of the chapter being read. */
	public static final int CURRENT_READ_CHAPATER_AVAILABLE = 0;
	
	
	/**
	 * Phone的token键值
	 */
	public static final String PREFS_PHONETOKEN_KEY = "phonetoken";
	
	/**
	 * Phone的imsi键值
	 */
	public static final String PREFS_PHONETOKEN_IMSI_KEY = "phonetoken_imsi";
	/**
	 * Static context shared across the reader; it must be assigned before any code that reads it.
	 */
	public static Context context;

	public static int dpi;

	public static String timeFormat;

	/**
	 * Brightness value that getViewLight returns after running its getScreenLight action.
	 */
	public static int screenLight;//屏幕亮度

	/**
	 * Evaluated once, when the class is first loaded: the external storage root followed by a
	 * prefs entry.
	 */
	public static String PREFS_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "prefs";

	//--------------------style-------------------------

	public static int sizeChangeStep = 2;//设置字号改变的步长为2
	public static int sizeChangeStepMax = 6;//设置字号最大放大范围

    /**
     * Current font-size change, used together with the step and maximum above.
     */
    public static int sizeChange = 0;
    public static int marginWidth = 15; // 左右与边缘的距离
    public static int marginHeight = 20; // 上下与边缘的距离

	/**
	 * Starts at 40, and setShowReadingState replaces it with 2 × marginHeight or with 0.
	 */
	public static int bottomStatusBarHeight=40;

	public static int selectionBar = Color.WHITE; // 被选中文字的底色
	public static String textColor = "#333333";

	public static int titleTextFontSize;//书名字号（f）
	/**
	 * Set by setShowBookName from the measured title font height, or 0 when the book name is
	 * hidden.
	 */
	public static int titleTextHeight;//标题 高度

	/** CM chapters being fetched now, by play order. */
	public static java.util.ArrayList<Integer> currentFetchCMChapterIndex = new java.util.ArrayList<Integer>();

}
