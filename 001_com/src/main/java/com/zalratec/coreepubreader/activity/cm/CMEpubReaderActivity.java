/*
 * Shows a book that is read one chapter at a time from a server. onCreate builds the book from the
 * intent and restores the last position. It then starts a worker thread that downloads and parses
 * chapter-list pages up to the target chapter; each page holds pageSize entries and is cached as
 * <bookId>_p<n>.html under the book's local path. Once the list is ready, parseAndShowMainView
 * builds the reader object myReader and initLayout wires the page widget, menus and bookmarks.
 * Chapters open through cmScrollToContent, which sends chapters that are not free to the payment
 * screen and queues uncached free ones until fetchChapterDidFinished. The static
 * FBReaderAppOptions fields hold state shared with the reader.
 */
package com.zalratec.coreepubreader.activity.cm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.BookMarkDao;
import com.zalratec.DBHelper;
import com.zalratec.EpubReaderParamInitUtil;
import com.zalratec.coreepubreader.R;
import com.zalratec.coreepubreader.activity.SettingPopWindow;
import com.zalratec.coreepubreader.activity.cm.pay.activity.CMReadBaseActivity;
import com.zalratec.coreepubreader.activity.cm.pay.activity.CMReadFetchChapterVO;
import com.zalratec.coreepubreader.activity.cm.pay.activity.CMReadPaymentActivity;
import com.zalratec.epubreader.cm.config.PageStrConfig;
import com.zalratec.epubreader.cm.utils.Common;
import com.zalratec.epubreader.core.action.BkMarkDaoInterface;
import com.zalratec.epubreader.core.action.CMJumpToContentAction;
import com.zalratec.epubreader.core.action.CMJumpToNavAction;
import com.zalratec.epubreader.core.action.CMScrollToContentAction;
import com.zalratec.epubreader.core.action.DismissMenuAction;
import com.zalratec.epubreader.core.action.FinishActivityAction;
import com.zalratec.epubreader.core.action.GetReadContextAction;
import com.zalratec.epubreader.core.action.GetScreenLightAction;
import com.zalratec.epubreader.core.action.ShowMenuAction;
import com.zalratec.epubreader.core.action.ShowMenuInterface;
import com.zalratec.epubreader.core.action.UpdatePagingProgressAction;
import com.zalratec.epubreader.core.action.UpdateReadProgressAction;
import com.zalratec.epubreader.core.action.UpdateTopMenuAction;
import com.zalratec.epubreader.core.action.UrlClickAction;
import com.zalratec.epubreader.core.application.FBReaderApp;
import com.zalratec.epubreader.core.application.FBReaderAppOptions;
import com.zalratec.epubreader.core.application.JumpToAdvertisingnterface;
import com.zalratec.epubreader.core.application.ZLApplication;
import com.zalratec.epubreader.core.widget.ZLAndroidWidget;
import com.zalratec.epubreader.core.widget.qvod.dialog.ProgressDialog;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.utils.http.CMHttpConnect;
import com.zalratec.epubreader.utils.http.HttpConnect;
import com.zalratec.epubreader.utils.http.RequestParcelable;
import com.zalratec.epubreader.utils.tocparser.ParseCMTocXMLByMatch;
import com.zalratec.epubreader.vo.BookmarkVo;
import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.ReadBookVO;
import com.zalratec.epubreader.vo.epubtodrawvo.ChapterInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.ImageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.TextLineInfo;
import com.zalratec.epubreader.vo.epubwordmap.WordArea;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Epub阅读界面
 *
 */
public class CMEpubReaderActivity extends CMReadBaseActivity implements BkMarkDaoInterface, ShowMenuInterface,
        JumpToAdvertisingnterface {

    /**
     * Settings and menu popup, created in initLayout; it is null until the reader is shown, so
     * callbacks that can arrive earlier (handler, battery receiver, list thread) check it first.
     */
    CMSettingPopWindow popWindow;

    /**
     * Filled in onCreate from the default display; width and height size the reader, and density
     * gives FBReaderAppOptions.dpi.
     */
    DisplayMetrics myMetrics;

    /**
     * Bottom slide-in and slide-out animations, loaded in initLayout and handed to the popup.
     */
    Animation inAni, outAni;

    Animation topInAni, topOutAni;

    /**
     * Book folder taken from the intent's "path" extra, assigned by GetTocTreeThread before any
     * file path is built; it holds both the chapter-list pages and the chapter files.
     */
    String rootPath;
    private String epubRootPathName;
    /**
     * Created on the UI thread in parseAndShowMainView after the first chapter list loads; until
     * then it is null, which is why so many methods test it.
     */
    ZLApplication myReader;
    /**
     * Status bar height in pixels, cached in preferences under "status_bar_height"; 0 means
     * unknown.
     */
    int statusBarHeight;

    /** zlandroid widget对象 */
    ZLAndroidWidget widget;

    /**
     * Menu views are looked up in initLayout, so they stay null until the reader exists; code that
     * can run earlier checks menuLayout before touching any of them.
     */
    LinearLayout menuLayout;
    RelativeLayout topMenuLayout;
    /**
     * The tag on this top-bar button records the bookmark state of the current page: 0 means
     * bookmarked and 1 means not; updateTopMenu sets it.
     */
    ImageView btn;
    /**
     * Page-corner bookmark marker, visible only while the menus are closed and the current page
     * has a bookmark.
     */
    ImageView bookMarkTag;
    private LinearLayout btnLayout;
    private LinearLayout continueLayout;
    LinearLayout navBtn;
    /**
     * Only one of the two spinners shows at a time, picked by text colour in initLoadContainer.
     */
    ProgressBar waitProgressInverse;
    ProgressBar waitProgress;
    TextView waitText;
    /**
     * Holds the page widget; its top padding is 0 in full screen and statusBarHeight while the
     * menus are open.
     */
    LinearLayout container;
    /**
     * Loading view shown while a chapter list or chapter is being fetched.
     */
    LinearLayout loadContainer;

    /**
     * Bookmark storage, opened in onCreate before any call to updateTopMenu needs the dao.
     */
    DBHelper dbHelper;

    BookMarkDao dao;

    /**
     * Property source for request URLs, extraction patterns, the page size and the QUDAO value.
     */
    PageStrConfig pageStrConfig;

    /**
     * Chapter entries per chapter-list page, 20 unless "cmPageSize" parses. A chapter's list page
     * is its playOrder divided by pageSize, rounded up: chapter 45 with 20 per page is on page 3.
     */
    private int pageSize = 20;
    /**
     * 封装图书信息
     */
    ReadBookVO readBookVo;

    /**
     * Decimal form of the "bookid" extra; it prefixes preference keys and every cached file name.
     */
    String cmBookId;
    /**
     * Required; without it onCreate finishes.
     */
    String treeUrl;
    /**
     *
     * 目录
     */
    ArrayList<NavPoint> navPoints;


    /**
     * 自定义属性
     */
    SharedPreferences sp;

    /**
     * 布局加载器
     */
    LayoutInflater layoutInflater;

    /**
     * Created on the UI thread, so both messages and posted runnables run there. arg1 1 shows the
     * loading view; arg1 2 hides it, shows the page widget and tells the popup that the jump has
     * ended.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                loadContainer.setVisibility(View.VISIBLE);
            } else if (msg.arg1 == 2) {
                loadContainer.setVisibility(View.GONE);
                widget.setVisibility(View.VISIBLE);
                if (popWindow != null) {
                    popWindow.setJumpEnd(true);
                }
            }
        }
    };

    /**
     * 1-based number of the chapter to open. getBookInfo overwrites it with the intent's
     * "playOrder" extra, and 0 there means restore the saved position.
     */
    int playOrder = 1;

    /**
     * Page index within that chapter to open.
     */
    int playPage = 0;

    /**
     * Query parameter appended to every chapter-list request; onCreate swaps in the "cm" property
     * when the config has one.
     */
    String QUDAO = "cm=M3540001";

    /**
     * Parcel from the "book" extra; when present, leaving the reader goes through the
     * add-to-bookshelf dialog, otherwise it closes at once.
     */
    Parcelable book = null;

    /**
     * Setup order matters: the config must be read before getBookInfo, since that method uses it,
     * and setContentView must run before any findViewById. The chapter list is fetched on a worker
     * thread, and the reader itself is only built when that thread posts back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取配置
        pageStrConfig = PageStrConfig.getInstences(getApplicationContext());
        // A configured "cm" property replaces the default channel parameter, e.g. property X gives
        // "cm=X".
        if (!StringUtil.isEmpty(pageStrConfig.getProperty("cm"))) {
            QUDAO = "cm=" + pageStrConfig.getProperty("cm");
        }
        // 得到每页的章节数
        try {
            // Integer.valueOf throws on a null or non-numeric property, so a missing or malformed
            // "cmPageSize" falls back to 20.
            pageSize = Integer.valueOf(pageStrConfig.getProperty("cmPageSize"));
        } catch (Exception exception) {
            pageSize = 20;
        }
        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rd_activity_main);

        EpubReaderParamInitUtil.initEpubReaderParam(this);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        getBookInfo();
        // A missing treeUrl leaves readBookVo null and the screen closes silently; a present
        // treeUrl without a local path shows the data error toast first.
        if (readBookVo == null) {
            finish();
        } else if (StringUtil.isEmpty(treeUrl) || StringUtil.isEmpty(readBookVo.getLocalPath())) {
            Toast.makeText(getApplicationContext(), R.string.rd_CMEpubReaderActivity_data_wrong, Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {

            // With no chapter from the intent, the position saved by onPause is read back from
            // "<bookId>cm_cp_index", stored as "<chapter>_<page>", so "12_3" reopens chapter 12 at
            // page 3; with nothing saved the book starts at chapter 1.
            if (playOrder == 0) {
                String startIndex = sp.getString(cmBookId + "cm_cp_index", null);
                if (startIndex != null) {
                    String[] indexArray = startIndex.split("_");
                    if (indexArray != null && indexArray.length > 1) {
                        try {
                            playOrder = Integer.parseInt(indexArray[0]);
                            playPage = Integer.parseInt(indexArray[1]);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } else {
                    playOrder = 1;
                }
            }

            rootView = (RelativeLayout) findViewById(R.id.root_view);
            waitProgressInverse = (ProgressBar) findViewById(R.id.wait_pb_inverse);
            waitProgress = (ProgressBar) findViewById(R.id.wait_pb);
            waitText = (TextView) findViewById(R.id.wait_tx);
            navBtn = (LinearLayout) findViewById(R.id.epub_contents_layout);
            container = (LinearLayout) findViewById(R.id.epub_view_container);
            loadContainer = (LinearLayout) findViewById(R.id.epub_view_load_layout);
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myMetrics = new DisplayMetrics();// 获取分辨率信息
            getWindowManager().getDefaultDisplay().getMetrics(myMetrics);

            // When no height is cached, the platform's internal dimen class is read by reflection
            // for the status bar resource id, and only a nonzero result is saved, so a failed
            // lookup is retried on the next launch.
            statusBarHeight = sp.getInt("status_bar_height", 0);
            if (statusBarHeight == 0) {
                try {
                    Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                    Object dimens = dimenClass.newInstance();
                    Field field = dimenClass.getField("status_bar_height");
                    int statusBarHeightId = Integer.parseInt(field.get(dimens).toString());
                    statusBarHeight = this.getResources().getDimensionPixelSize(statusBarHeightId);

                    if (statusBarHeight != 0) {
                        Editor editor = sp.edit();
                        editor.putInt("status_bar_height", statusBarHeight);
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The dao must exist before initLayout, whose updateTopMenu call queries it.
            dbHelper = new DBHelper(this);// 初始化数据库操作
            dao = new BookMarkDao(dbHelper);

            // Network and file work for the chapter list runs off the UI thread; initLoadContainer
            // paints the loading screen meanwhile.
            GetTocTreeThread getTocTreeThread = new GetTocTreeThread();
            getTocTreeThread.start();// 开启线程解析目录

            initLoadContainer();
        }
    }

    /**
     * 电池电量改变的广播接收器
     */
    private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so this runs once as soon as onStart registers it.
        // While charging, the charge icon is shown whatever the level; the level is kept in the
        // field so a reader built later can pick up the current state.
        @Override
        public void onReceive(Context context, Intent intent) {
            level = intent.getIntExtra("level", 0);
            int status = intent.getIntExtra("status", 0);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                setBatteryCharge();
                if (popWindow != null) {
                    popWindow.setBatteryLevelType(BatteryLevelType.battery_charge);
                }
            } else {
                setBatteryLevel(level);
                if (popWindow != null) {
                    popWindow.setBatteryLevel(level);
                }
            }
        }
    };

    /**
     * 时间改变的广播接收器
     */
    private BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {

        // ACTION_TIME_TICK arrives once a minute, which keeps the clock in the reader's status
        // line current.
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshStatusTime();// 刷新状态栏的时间
        }

    };

    /**
     * Icon currently handed to the reader view; this activity owns it and recycles it before
     * decoding a replacement.
     */
    private Bitmap batteryBitmap;

    /**
     * 设置电量
     */
    final void setBatteryLevel(int level) {
        // Levels map to buckets: 0 to 30 is low, 31 to 60 middle, 61 to 100 high, and any value
        // outside 0 to 100 counts as middle; 45, for example, gives middle.
        BatteryLevelType batteryLevel = null;
        if (level >= 0 && level <= 30) {
            batteryLevel = BatteryLevelType.battery_low;
        } else if (level > 30 && level <= 60) {
            batteryLevel = BatteryLevelType.battery_middle;
        } else if (level > 60 && level <= 100) {
            batteryLevel = BatteryLevelType.battery_high;
        } else {
            batteryLevel = BatteryLevelType.battery_middle;
        }

        // When the bucket is unchanged and the bitmap is still live, nothing is decoded; the
        // existing bitmap is only handed back to the view if the view's copy is missing or
        // recycled.
        if (batteryType != null && batteryLevel == batteryType && batteryBitmap != null && !batteryBitmap.isRecycled()) {
            if (myReader != null && myReader.getCurrentView() != null) {
                Bitmap drawableBitmap = myReader.getCurrentView().getBatteryLevelBitmap();
                if (drawableBitmap == null || drawableBitmap.isRecycled()) {
                    myReader.getCurrentView().setBatteryLevelBitmap(batteryBitmap);
                }
            }
        } else {
            // For a new bucket, the old bitmap is recycled before the new one is decoded, and the
            // view then receives the new bitmap.
            batteryType = batteryLevel;
            if (batteryBitmap != null) {
                batteryBitmap.recycle();
            }
            switch (batteryType) {
                case battery_low:
                    // Text colour "#333333" selects the regular icons; any other colour selects
                    // the white variants.
                    if (FBReaderAppOptions.textColor.equals("#333333")) {
                        batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_30);
                    } else {
                        batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_white_30);
                    }
                    break;
                case battery_middle:
                    if (FBReaderAppOptions.textColor.equals("#333333")) {
                        batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_60);
                    } else {
                        batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_white_60);
                    }
                    break;
                case battery_high:
                    if (FBReaderAppOptions.textColor.equals("#333333")) {
                        batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_100);
                    } else {
                        batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_white_100);
                    }
                    break;
                default:
                    break;
            }

            if (myReader != null && myReader.getCurrentView() != null) {
                myReader.getCurrentView().setBatteryLevelBitmap(batteryBitmap);
            }
        }
    }

    /**
     * -2 is never a stored index (stored values are -1 or a thumbnail index), so the first
     * initLoadContainer call always paints.
     */
    private int oldBackgroundBitmap = -2;

    /**
     * 加载小说的时候的界面
     */
    private void initLoadContainer() {
        // "background_bitmap" holds a thumbnail index, with -1 meaning unset and treated as index
        // 0. The background is rebuilt only when the index differs from the last call, so the
        // repeated calls from cmScrollToContent cost nothing otherwise.
        int backgroundBitmap = sp.getInt("background_bitmap", -1);
        if (oldBackgroundBitmap != backgroundBitmap) {
            oldBackgroundBitmap = backgroundBitmap;
            int bitmapResourceId = 0;
            if (backgroundBitmap == -1) {
                bitmapResourceId = SettingPopWindow.mThumbIds[0];
            } else {
                bitmapResourceId = SettingPopWindow.mThumbIds[backgroundBitmap];
            }
            Bitmap sdBitmap = BitmapFactory.decodeResource(getResources(), bitmapResourceId);
            BitmapDrawable sdBmDrawable = new BitmapDrawable(sdBitmap);
            // The tile repeats in both directions to fill the whole root view.
            sdBmDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            sdBmDrawable.setDither(true);
            rootView.setBackgroundDrawable(sdBmDrawable);
            waitText.setTextColor(Color.parseColor(FBReaderAppOptions.textColor));

            // Spinner and wait text follow the reader's text colour so they stay visible on the
            // chosen background.
            if (FBReaderAppOptions.textColor.equals("#333333")) {
                waitProgress.setVisibility(View.VISIBLE);
                waitProgressInverse.setVisibility(View.GONE);
            } else {
                waitProgress.setVisibility(View.GONE);
                waitProgressInverse.setVisibility(View.VISIBLE);
            }
        }
    }

    RelativeLayout rootView;

    /**
     * 获取当前手机的时间格式：12小时制或者24小时制
     */
    private String getMobileTimeFormat() {
        // The system TIME_12_24 setting decides: "24" selects 24-hour time, and anything else,
        // including an empty value, selects 12-hour time. The result is stored in
        // FBReaderAppOptions only once a reader exists, and the raw setting is returned to the
        // caller.
        String timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        if (!StringUtil.isEmpty(timeFormat)) {
            if (timeFormat.equals("24")) {
                if (myReader != null) {
                    FBReaderAppOptions.timeFormat = "24";
                }
            } else {
                if (myReader != null) {
                    FBReaderAppOptions.timeFormat = "12";
                }
            }
        } else {
            if (myReader != null) {
                FBReaderAppOptions.timeFormat = "12";
            }
        }
        return timeFormat;
    }

    /**
     * 刷新状态栏时间
     */
    final void refreshStatusTime() {
        String timeFormat = null;
        // The cached format is reused while a reader exists; onDestroy resets it to null so the
        // next reader reads the system setting again.
        if (myReader != null && !StringUtil.isEmpty(FBReaderAppOptions.timeFormat)) {
            timeFormat = FBReaderAppOptions.timeFormat;
        } else {
            timeFormat = getMobileTimeFormat();
        }
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int hour;
        if ("24".equals(timeFormat)) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            // Calendar.HOUR runs 0–11, so in 12-hour mode 13:05 shows as "01:05", and noon and
            // midnight, where it gives 0, show as "12".
            hour = calendar.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
        }
        // Hours and minutes are zero-padded to two digits: 9:07 in 24-hour mode gives "09:07".
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder sbuilder = new StringBuilder();
        if (hour < 10) {
            sbuilder.append("0" + hour + ":");
        } else {
            sbuilder.append(hour + ":");
        }
        if (minute < 10) {
            sbuilder.append("0" + minute);
        } else {
            sbuilder.append(minute);
        }
        // The clock text goes only to the reader, so calls made before it exists have no effect.
        if (myReader != null) {
            myReader.setCurrentSystemTime(sbuilder.toString());
        }
    }

    /**
     * 得到书籍的基本信息
     */
    private void getBookInfo() {
        // All book data comes from intent extras; without "treeUrl" the method returns early and
        // readBookVo stays null, which onCreate treats as a reason to close.
        Intent intent = getIntent();
        if (intent != null) {
            treeUrl = intent.getStringExtra("treeUrl");
            if (StringUtil.isEmpty(treeUrl)) {
                return;
            }
            // The int extra becomes its decimal string, so a missing "bookid" gives "0".
            cmBookId = String.valueOf(intent.getIntExtra("bookid", 0));
            if (StringUtil.isEmpty(cmBookId)) {
                cmBookId = StringUtil.RegexGetStr(treeUrl, pageStrConfig.getProperty("bookId"), true);
            }
            if (!StringUtil.isEmpty(cmBookId)) {
                readBookVo = new ReadBookVO();
                readBookVo.setCmBookId(cmBookId);
                readBookVo.setBookName(intent.getStringExtra("bookName"));// 得到BookName
                readBookVo.setLocalPath(intent.getStringExtra("path"));
                // The float price is stored as text, so the default 200 becomes "200.0".
                readBookVo.setPrice(String.valueOf(intent.getFloatExtra("price", 200)));
                readBookVo.setBookId(intent.getIntExtra("bookid", 0));
                readBookVo.setEntrance(intent.getIntExtra("entrance", 3));
                readBookVo.setBuyway(intent.getIntExtra("buyway", 0));
                readBookVo.setIconUrl(intent.getStringExtra("location"));

                // This replaces the field's initial 1; an absent extra gives 0, which makes
                // onCreate restore the saved position.
                playOrder = intent.getIntExtra("playOrder", 0);
                book = intent.getParcelableExtra("book");

            }
        }
    }

    /**
     * FBReaderAppOptions fields are static and outlive this activity, so the time format and
     * pending chapter fetches are reset here for the next reader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReader != null) {
            myReader.clear();// 回收myReader
        }
        FBReaderAppOptions.timeFormat = null;
        FBReaderAppOptions.currentFetchCMChapterIndex.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the menus just like a tap on the page.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        // With the menus open, back closes them and restores full screen instead of leaving;
        // otherwise the bookshelf dialog decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
                menuLayout.setVisibility(View.GONE);
                setFullScreen();
                topMenuLayout.setVisibility(View.GONE);
                navBtn.setVisibility(View.GONE);
                continueLayout.setVisibility(View.GONE);
                // btn exists whenever menuLayout is visible, because both are set up in
                // initLayout.
                if ((Integer) btn.getTag() == 0) {
                    bookMarkTag.setVisibility(View.VISIBLE);
                }
                FBReaderAppOptions.selectionBar = -1;
                popWindow.dimissAllMenu();
                return true;
            } else {
                // 由书架对话框决定是否退出
                isAddToBookShelf();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position as "<chapter>_<page>" under "<bookId>cm_cp_index", the value onCreate
        // reads back when the intent gives no chapter.
        if (sp != null && myReader != null) {
            Editor editor = sp.edit();
            editor.putString(cmBookId + "cm_cp_index", myReader.getCurrentView().getCurrentChapaterIndex()
                    + "_" + myReader.getCurrentView().getCurrentChapaterPageIndex());
            editor.commit();
        }
    }

    @Override
    protected void onResume() {
        // Full screen is restored whenever the screen returns. The bookmark button is refreshed
        // for the current page, since another screen may have changed the bookmarks.
        setFullScreen();
        super.onResume();
        if (myReader != null) {
            myReader.getCurrentView().setAlertEBookAdverCount(0);
            updateTopMenu(myReader.getCurrentView().getCurrentChapaterIndex(),
                    myReader.getCurrentView().getCurrentChapaterPageIndex());
        }

    }

    @Override
    protected void onStart() {
        // Receivers are registered in onStart and unregistered in onStop, so each start and stop
        // pair stays balanced.
        super.onStart();
        // 注册接收广播
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryInfoReceiver, batteryFilter);
        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(mTimeChangedReceiver, timeFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 注销广播
        unregisterReceiver(mBatteryInfoReceiver);
        unregisterReceiver(mTimeChangedReceiver);
    }

    // 使全屏幕
    private void setFullScreen() {
        // If the menus are open they are closed first, with the same steps as the back key.
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
            topMenuLayout.setVisibility(View.GONE);
            if ((Integer) btn.getTag() == 0) {
                bookMarkTag.setVisibility(View.VISIBLE);
            }
            continueLayout.setVisibility(View.GONE);
            navBtn.setVisibility(View.GONE);
            FBReaderAppOptions.selectionBar = -1;
            popWindow.dimissAllMenu();
        }
        if (container != null) {
            // Full screen removes the top padding and gives the reader statusBarHeight as its
            // height offset; quitFullScreen reverses both values.
            container.setPadding(0, 0, 0, 0);
        }
        if (myReader != null) {
            myReader.setDiffHeight(statusBarHeight);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 初始化阅读界面的控件和菜单
     */
    private void initLayout() {
        // Requires myReader and navPoints, so it runs only from parseAndShowMainView. The widget
        // and the reader are linked in both directions before anything is drawn.
        setFullScreen();// 设置全屏
        // 把自身的ZLApplication传进去

        // 基础ZLAndroidWidget加到这里去
        widget = (ZLAndroidWidget) layoutInflater.inflate(R.layout.rd_zl_android_widget, null);
        widget.setZlApplication(myReader);
        myReader.setViewWidget(widget);// 设置界面控件，在程序中添加这个widget

        // Saved background and page-turn animation are applied, with -1 (unset) mapping to
        // thumbnail 0 and animation type 0.
        int index = sp.getInt("background_bitmap", -1);
        if (index == -1) {
            myReader.setBackgroundDrawableId(CMSettingPopWindow.mThumbIds[0]);
        } else {
            myReader.setBackgroundDrawableId(CMSettingPopWindow.mThumbIds[index]);
        }
        int animationType = sp.getInt("animation_type", -1);
        if (animationType == -1) {
            myReader.setAnimationType(0);
        } else {
            myReader.setAnimationType(animationType);
        }

        // The widget stays hidden until a chapter has been laid out; DocTreeGetChapaterContent or
        // the handler's arg1 2 message shows it.
        widget.setVisibility(View.GONE);

        container.addView(widget, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        topMenuLayout = (RelativeLayout) findViewById(R.id.top_menu_layout);
        continueLayout = (LinearLayout) findViewById(R.id.chapater_tip_layout);
        btn = (ImageView) topMenuLayout.findViewById(R.id.book_mark);
        btnLayout = (LinearLayout) topMenuLayout.findViewById(R.id.book_mark_layout);

        bookMarkTag = (ImageView) findViewById(R.id.book_mark_tag);

        inAni = AnimationUtils.loadAnimation(this, R.anim.rd_push_bottom_in);
        outAni = AnimationUtils.loadAnimation(this, R.anim.rd_push_bottom_out);

        topInAni = AnimationUtils.loadAnimation(this, R.anim.rd_push_top_in);
        topOutAni = AnimationUtils.loadAnimation(this, R.anim.rd_push_top_out);

        // 获得相关对象
        myReader.setViewMenuLayout(menuLayout);
        myReader.setTopMenuLayout(topMenuLayout);
        myReader.setScrollTipMenuLayout(continueLayout);

        // The popup receives the same navPoints list object that later list loads append to and
        // that the contents screen result clears.
        popWindow = new CMSettingPopWindow(layoutInflater, CMEpubReaderActivity.this, myReader, menuLayout,
                topMenuLayout, navPoints, sp, inAni, outAni, readBookVo, this, continueLayout);

        // updateTopMenu needs btn and btnLayout from above; updateReadProgress calls the popup, so
        // it must come after the popup is constructed.
        updateTopMenu(myReader.getCurrentView().getCurrentChapaterIndex(),
                myReader.getCurrentView().getCurrentChapaterPageIndex());

        updateReadProgress(myReader.getCurrentView().getCurrentChapaterIndex(),
                myReader.getCurrentView().getCurrentChapaterPageIndex());

        popWindow.initPopupWindow();

        // the contents button opens the chapter list, answered in onActivityResult (request code 1)
        navBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // the list's free-chapter downloads tell this reader too (CacheFreeChapter)
                getReadContext();
                Intent intent = new Intent(CMEpubReaderActivity.this, CMEpubTreesActivity.class);
                intent.putExtra("playOrder", myReader.getCurrentView().getCurrentChapaterIndex());
                intent.putExtra("bookId", cmBookId);
                intent.putExtra("bookName", readBookVo.getBookName());
                intent.putExtra("treeUrl", treeUrl);
                // the list reads <path>/<bookId>/, the folder that holds the book's folder
                intent.putExtra("path", new File(rootPath).getParent());
                startActivityForResult(intent, 1);
            }
        });

        // The battery state already received is forwarded to the new popup.
        if (batteryType == BatteryLevelType.battery_charge) {
            popWindow.setBatteryLevelType(BatteryLevelType.battery_charge);
        } else {
            popWindow.setBatteryLevel(level);
        }

        refreshStatusTime();
    }

    @Override
    public void updateTopMenu(int chapaterIndex, int chapaterPageIndex) {
        BookmarkVo bmk = dao.getBookMarkByChapaterInfo(String.valueOf(readBookVo.getCmBookId()), chapaterIndex,
                chapaterPageIndex);
        if (bmk != null) {
            btn.setTag(0);
            btn.setImageResource(R.drawable.rd_top_menu_bkmark_select_selector);
            bookMarkTag.setVisibility(View.VISIBLE);
        } else {
            btn.setTag(1);
            btn.setImageResource(R.drawable.rd_top_menu_bkmark_selector);
            bookMarkTag.setVisibility(View.GONE);
        }

        // Describes the page passed in. Both click listeners are replaced on every call, so the
        // button always acts on the last page reported.
        final BookmarkVo bookmarkVo = new BookmarkVo();// 添加一个书签
        bookmarkVo.setBookid(String.valueOf(readBookVo.getCmBookId()));
        bookmarkVo.setChapaterIndex(chapaterIndex);
        bookmarkVo.setChaptaterPageIndex(chapaterPageIndex);

        btnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adding a bookmark stores a text preview from getBookmarkString, the creation
                // time in milliseconds as text, and the large thumbnail of the current background,
                // whose resource id also goes to the dao.
                if ((Integer) btn.getTag() == 1) {
                    int backgroundBitmap = sp.getInt("background_bitmap", -1);
                    int resourceId = 0;
                    if (backgroundBitmap == -1) {
                        resourceId = CMSettingPopWindow.mlargeThumbIds[0];
                    } else {
                        resourceId = CMSettingPopWindow.mlargeThumbIds[backgroundBitmap];
                    }
                    Bitmap background = BitmapFactory.decodeResource(CMEpubReaderActivity.this.getResources(), resourceId);
                    StringBuilder sb = getBookmarkString(
                            myReader.getCurrentView().getChapaterContentByChapaterPage(bookmarkVo.getChapaterIndex(),
                                    bookmarkVo.getChaptaterPageIndex()), bookmarkVo);
                    bookmarkVo.setNote(sb.toString());
                    bookmarkVo.setCreateDate(System.currentTimeMillis() + "");
                    bookmarkVo.setSdBitmap(background);
                    dao.insertBookMark(bookmarkVo, resourceId);
                    btn.setTag(0);
                    btn.setImageResource(R.drawable.rd_top_menu_bkmark_select_selector);
                    bookMarkTag.setVisibility(View.VISIBLE);
                } else {
                    // Removing deletes the bookmark described by bookmarkVo and switches the
                    // button back to its unmarked state.
                    dao.deleteBookMark(bookmarkVo);
                    btn.setTag(1);
                    btn.setImageResource(R.drawable.rd_top_menu_bkmark_selector);
                    bookMarkTag.setVisibility(View.GONE);
                }
            }
        });

        bookMarkTag.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the corner marker asks the reader to go to the bookmarked page.
                myReader.turnBookMarkPage();
            }
        });
    }

    @Override
    public void updateBookMark(BookmarkVo bookMarkVo, int drawableId) {
        // Called back by the reader through BkMarkDaoInterface; it passes straight through to the
        // dao.
        dao.updateBookMark(bookMarkVo, drawableId);
    }

    @Override
    public ArrayList<BookmarkVo> getBookMarkByChapaterInfo(String bookId, int chapaterIndex) {
        // Returns every bookmark of the book within one chapter.
        return dao.getBookMarkByChapaterInfo(bookId, chapaterIndex);
    }

    @Override
    public void dismissMenu() {
        // The marker is restored before setFullScreen closes the menus and the popup.
        if ((Integer) btn.getTag() == 0) {
            bookMarkTag.setVisibility(View.VISIBLE);
        }
        setFullScreen();
        navBtn.setVisibility(View.GONE);
        popWindow.dimissAllMenu();
    }

    @Override
    public void openMenu() {
        showMenu();
    }

    final StringBuilder getBookmarkString(PageContentInfo pageContent, BookmarkVo bookmarkVo) {
        // Builds a bookmark preview from one laid-out page. If the first line is an image, the
        // type becomes 1 and the note is the image path. Otherwise the type is 0 and the words of
        // text lines are joined, skipping later image lines. A null page gives an empty string and
        // leaves the type unset.
        StringBuilder bookmarkStringBuilder = new StringBuilder();
        if (pageContent != null) {
            ArrayList<WordArea> listWordAreas = pageContent.getListWordAreas();
            ArrayList<PageLineInfo> listPageLineInfos = pageContent.getPageLineInfos();
            PageLineInfo pageLineInfo = null;
            for (int i = 0; i < listPageLineInfos.size(); i++) {
                // The length is checked before each line, so the last line added can pass 100:
                // lines of 60 characters give 60, then 120, and the loop stops at 120.
                if (bookmarkStringBuilder.length() > 100) {
                    break;
                }
                pageLineInfo = listPageLineInfos.get(i);
                // 类型1为图片行，0为文字行
                if (i == 0 && pageLineInfo.getType() == 1) {
                    bookmarkVo.setType(1);
                    bookmarkStringBuilder.append(((ImageLineInfo) pageLineInfo).getImageFilePath());
                    break;
                } else if (i != 0 && pageLineInfo.getType() == 1) {
                    continue;
                } else {
                    bookmarkVo.setType(0);
                    TextLineInfo textLineInfo = (TextLineInfo) pageLineInfo;
                    int arrStart = textLineInfo.getStart();
                    int arrEnd = textLineInfo.getEnd();
                    // start and end are inclusive indexes into the page's word list; each word
                    // copies length characters from its character array beginning at start.
                    for (int k = arrStart; k <= arrEnd; k++) {
                        WordArea wordArea = listWordAreas.get(k);
                        String areaString = new String(wordArea.data, wordArea.start, wordArea.length);
                        bookmarkStringBuilder.append(areaString);
                    }
                }
            }
        }
        return bookmarkStringBuilder;
    }

    final void showMenu() {
        // Toggles the menus; it does nothing before initLayout, because menuLayout is still null.
        if (menuLayout != null) {
            if (menuLayout.getVisibility() == View.VISIBLE) {
                setFullScreen();
                menuLayout.setVisibility(View.GONE);
                topMenuLayout.setVisibility(View.GONE);
                navBtn.setVisibility(View.GONE);
                continueLayout.setVisibility(View.GONE);
                if ((Integer) btn.getTag() == 0) {
                    bookMarkTag.setVisibility(View.VISIBLE);
                }
                FBReaderAppOptions.selectionBar = -1;
                popWindow.dimissAllMenu();
            } else {
                quitFullScreen();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 9999 is tested before the request code, so it applies to any returning
        // screen. The reader stays only if some chapter is already laid out; otherwise the screen
        // closes.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 9999) {
            HashMap<Integer, ChapterInfo> chapaterPageContentMap = myReader.getBookInfo().getChapaterPageContentMap();
            if (chapaterPageContentMap != null && chapaterPageContentMap.size() > 0) {
                popWindow.setJumpEnd(true);
                loadContainer.setVisibility(View.GONE);
                widget.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The list is cleared because initNavPoint appends from page 1 again, up to the
                // page of the chosen chapter, and this reload runs off the UI thread.
                navPoints.clear();
                final int order = data.getIntExtra("playOrder", 1);
                final int page = data.getIntExtra("playPage", 0);
                widget.setVisibility(View.GONE);
                initLoadContainer();
                loadContainer.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initNavPoint(order, page);
                    }
                }).start();
            } else if (resultCode == 10000) {
                if (myReader != null) {
                    updateTopMenu(myReader.getCurrentView().getCurrentChapaterIndex(),
                            myReader.getCurrentView().getCurrentChapaterPageIndex());
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // bought: the payment screen wrote the chapter's file
                cmScrollToContent(((CMReadFetchChapterVO) data.getParcelableExtra("param")).getPlayOrder(), 0);
            } else if (myReader.getBookInfo().getChapaterPageContentMap()
                    .get(myReader.getCurrentView().getCurrentChapaterIndex()) != null) {
                // unpaid: the chapter stays closed and the page read before shows again
                widget.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        }
    }

    /**
     * 初始化目录：依次下载并解析到playOrder所在页为止的目录
     *
     * @param playOrder
     * @param page
     */
    final void initNavPoint(final int playOrder, final int page) {
        // Runs on a worker thread. Chapter-list pages 1 through ceil(playOrder / pageSize) are
        // appended in page order, so chapter n is expected at index n - 1: chapter 45 with 20 per
        // page loads pages 1 to 3, and chapter 40 loads pages 1 and 2.
        boolean isDownloadFailed = false;
        boolean isParseFailed = false;
        ParseCMTocXMLByMatch parseTocXML = new ParseCMTocXMLByMatch(CMEpubReaderActivity.this);
        int docPageCount = playOrder % pageSize == 0 ? playOrder / pageSize : playOrder / pageSize + 1;
        if (navPoints == null) {
            navPoints = new ArrayList<NavPoint>();
        }
        for (int currentPage = 1; currentPage <= docPageCount; currentPage++) {
            String localDocPath = rootPath + File.separator + cmBookId + "_p" + currentPage + ".html";
            // A cached page is reused. Existence is checked again after downloading because
            // downloadDoc reports errors only to the log, so a missing file is the sole sign of
            // failure.
            if (!new File(localDocPath).exists()) {
                downloadDoc(currentPage, localDocPath);
            }
            if (!new File(localDocPath).exists()) {// 下载失败
                isDownloadFailed = true;
                break;
            }
            ArrayList<NavPoint> tempNavpoints = parseTocXML.getTocTreeFromJson(localDocPath);
            // A file that parses to nothing is deleted so the next attempt downloads it again
            // instead of reusing it.
            if (tempNavpoints == null || tempNavpoints.size() <= 0) {// 解析失败
                new File(localDocPath).delete();
                isParseFailed = true;
                break;
            }
            navPoints.addAll(tempNavpoints);
        }
        // Outcomes are handled on the UI thread: a failed download shows a toast and closes the
        // screen, and a failed parse shows a dialog whose cancel listeners close it.
        if (isDownloadFailed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.rd_CMEpubReaderActivity_data_wrong,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } else if (isParseFailed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog.showDialog(CMEpubReaderActivity.this, null,
                            getResources().getString(R.string.rd_CMEpubReaderActivity_epub_noNavPoint), null, null,
                            getResources().getString(R.string.rd_CMEpubReaderActivity_confirm),
                            new OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            }).setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            });
        } else {
            // The first load builds the reader; a reload after the contents screen resets the
            // existing reader's list and position. Either way cmScrollToContent then lays out the
            // chapter.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (myReader == null) {
                        parseAndShowMainView();
                    } else {
                        myReader.resetNavPoint(navPoints);
                        myReader.getCurrentView().setPlayOrderBynavJump(playOrder - 1, page);
                    }
                    loadContainer.setVisibility(View.GONE);
                    // the page view is shown once its chapter is laid out
                    cmScrollToContent(playOrder, page);
                    if (popWindow != null) {
                        popWindow.setJumpEnd(true);
                    }
                }
            });
        }
    }

    /**
     * 通过playOrder判断是哪一页，然后再判断是否存在，如果没有，则请求服务器，调用网络解析获取doc树
     *
     * @param playOrder
     *            章节索引
     */
    final ArrayList<NavPoint> preloadDocTree(int playOrder) {
        // Finds the list page that holds the chapter, then downloads it on the calling thread if
        // it is not cached, showing the loading view through the handler unless the activity is
        // finishing. It returns the parsed entries without merging them, and an empty parse
        // removes the file.
        int currentPage = 1;
        if (playOrder % pageSize == 0) {
            currentPage = playOrder / pageSize;
        } else {
            currentPage = playOrder / pageSize + 1;
        }
        String localDocPath = rootPath + File.separator + cmBookId + "_p" + currentPage + ".html";
        ParseCMTocXMLByMatch parseTocXML = new ParseCMTocXMLByMatch(CMEpubReaderActivity.this);
        File localDocFile = new File(localDocPath);
        if (!localDocFile.exists()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!CMEpubReaderActivity.this.isFinishing()) {
                        Message message = handler.obtainMessage();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                }
            });
            downloadDoc(currentPage, localDocPath);
        }
        ArrayList<NavPoint> navpoints = parseTocXML.getTocTreeFromJson(localDocPath);

        if ((navpoints == null || navpoints.size() <= 0) && (localDocFile.exists())) {
            localDocFile.delete();
        }
        return navpoints;
    }

    @Override
    public void cmJumpToContent(int playOrder, int playPage) {

    }

    /**
     * Guard that keeps only one DownDocTreeThread running: cleared before the thread starts and
     * set again on the UI thread after its merge.
     */
    boolean isLoadTreeEnd = true;

    @Override
    public void cmJumpToNav(int playOrder) {
        // Fetches the list page that holds playOrder only when entries up to that page's last
        // index are not loaded yet: with 20 per page and 40 loaded, chapter 41 (page 3, 60 > 40)
        // starts a fetch, but chapter 35 (page 2, 40) does not.
        int currentPage = 1;
        if (playOrder % pageSize == 0) {
            currentPage = playOrder / pageSize;
        } else {
            currentPage = playOrder / pageSize + 1;
        }
        if (isLoadTreeEnd && currentPage * pageSize > navPoints.size()) {
            isLoadTreeEnd = false;
            DownDocTreeThread downDocTreeThread = new DownDocTreeThread(playOrder);
            downDocTreeThread.start();
        }
    }

    @Override
    public void cmScrollToContent(int playOrder, int playPage) {
        // Hides the page while the chapter is parsed on a worker thread; initLoadContainer keeps
        // the loading background in step with the current theme.
        widget.setVisibility(View.GONE);
        initLoadContainer();
        DocTreeGetChapaterContent docTreeGetChapaterContent = new DocTreeGetChapaterContent(playOrder, playPage);
        docTreeGetChapaterContent.start();
    }

    /**
     * Opens the payment screen (request code 2) for a chapter that is not free; the chapter's page
     * on the CM server names its purchase address. Runs off the UI thread.
     */
    final void openPayment(int playOrder, NavPoint navPoint) {
        // Makes a blocking network request, so it must run off the UI thread;
        // DocTreeGetChapaterContent calls it. The chapter URL is the configured host plus a
        // template with $bid and $cid replaced, and the purchase address is extracted from the
        // response with the "singleChapterPayUrl" pattern.
        String host = pageStrConfig.getProperty("cmReadHost");
        String url = host + pageStrConfig.getProperty("chapterContentUrl").replace("$bid", cmBookId)
                .replace("$cid", String.valueOf(navPoint.getCid()));
        RequestParcelable rp = new RequestParcelable(url);
        rp.setHeaders(Common.generateRequestHeader());
        String payUrl = StringUtil.RegexGetStr(new CMHttpConnect(this).connectWithLogin(rp),
                pageStrConfig.getProperty("singleChapterPayUrl"), true);
        final CMReadFetchChapterVO param = new CMReadFetchChapterVO();
        param.setPlayOrder(playOrder);
        param.setBookid(readBookVo.getBookId());
        param.setBookName(readBookVo.getBookName());
        param.setChapterid(navPoint.getCid());
        param.setChapterName(navPoint.getText().trim());
        param.setPrice(readBookVo.getPrice());
        param.setBuyway(readBookVo.getBuyway());
        param.setEntrance(readBookVo.getEntrance());
        param.setUrl(url);
        // without a purchase address the payment asks for the chapter's page again
        param.setPaymentUrl(payUrl == null ? url : host + payUrl);
        // The payment screen is told to write the chapter to
        // <rootPath>/<textDirecName>_c<playOrder>.html, the name GetTocTreeThread sets up.
        param.setDestFilePath(rootPath + File.separator + textDirecName + "_c" + playOrder + ".html");
        // startActivityForResult must run on the UI thread; the answer arrives in onActivityResult
        // with request code 2.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(new Intent(CMEpubReaderActivity.this, CMReadPaymentActivity.class)
                        .putExtra("param", param), 2);
            }
        });
    }

    /**
     * Loads one more chapter-list page for cmJumpToNav and merges it into navPoints.
     */
    class DownDocTreeThread extends Thread {

        int playOrder = 0;

        DownDocTreeThread(int playOrder) {
            this.playOrder = playOrder;
        }

        public void run() {
            isLoadTreeEnd = false;
            ArrayList<NavPoint> currentNavPoints;
            // 开始解析，如果没有下载，则有服务器异步请求相关文件
            currentNavPoints = preloadDocTree(this.playOrder);
            // 文件解析完成，在下面更新
            final ArrayList<NavPoint> loadedNavPoints = currentNavPoints;
            // The label is read here so the UI runnable only has to apply it.
            final String navPointString = getResources().getString(R.string.rd_CMEpubReaderActivity_jump_to_nav);
            CMEpubReaderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The merge happens on the UI thread so navPoints is not changed while UI code
                    // reads it; an empty or failed load adds nothing but still clears the guard.
                    if (loadedNavPoints != null && loadedNavPoints.size() > 0) {
                        navPoints.addAll(loadedNavPoints);
                        if (popWindow != null) {
                            popWindow.updateNavPoint(navPointString);
                        }
                    }
                    isLoadTreeEnd = true;
                }

            });
            // Sent whether or not the load worked. Both this message and the merge runnable queue
            // on the main thread in that order, so the merge runs before the loading view hides.
            Message message = handler.obtainMessage();
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Lays out one chapter on a worker thread and shows it at the requested page.
     */
    class DocTreeGetChapaterContent extends Thread {
        int playOrder;
        int playPage;

        DocTreeGetChapaterContent(int playOrder, int playPage) {
            this.playOrder = playOrder;
            this.playPage = playPage;
        }

        public void run() {
            // 开始解析，如果没有下载，则有服务器异步请求相关文件
            if (!myReader.parseChapater(this.playOrder)) {
                // When parsing fails, the chapter's list entry (index playOrder - 1) decides: a
                // non-zero free-read flag opens payment, otherwise the chapter is queued until its
                // download is reported.
                NavPoint navPoint = navPoints.get(this.playOrder - 1);
                // not free: bought on the payment screen first
                if (navPoint.getIsFreeRead() != 0) {
                    openPayment(this.playOrder, navPoint);
                    return;
                }
                // not cached yet: opened when it arrives (fetchChapterDidFinished)
                FBReaderAppOptions.currentFetchCMChapterIndex.add(this.playOrder);
                return;
            }
            // On success the reader's map of laid-out chapters is applied on the UI thread, the
            // navigation label is refreshed, and the position is set before the widget is shown,
            // so the right page appears first.
            final HashMap<Integer, ChapterInfo> chapaterMap = myReader.getBookInfo().getChapaterPageContentMap();
            if (chapaterMap != null && chapaterMap.size() > 0) {

                CMEpubReaderActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        myReader.resetParseChapater(chapaterMap);
                        String navPointStr = getResources().getString(R.string.rd_CMEpubReaderActivity_jump_to_nav);
                        popWindow.updateNavPoint(navPointStr);
                        myReader.getCurrentView().setPlayOrderBynavJump(playOrder - 1, playPage);
                        widget.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void quitFullScreen() {
        // The mask limits setFlags to the full-screen bit and the value has that bit cleared, so
        // only full screen is turned off. Content then sits below the status bar, with top padding
        // equal to its height and a reader offset of 0.
        handler.post(new Runnable() {
            public void run() {
                getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (container != null) {
                    container.setPadding(0, statusBarHeight, 0, 0);
                }
                if (myReader != null) {
                    myReader.setDiffHeight(0);
                }
                btnLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                navBtn.setVisibility(View.VISIBLE);
                topMenuLayout.setVisibility(View.VISIBLE);
                // While the top bar shows the bookmark state, the corner marker is hidden.
                if ((Integer) btn.getTag() == 0) {
                    bookMarkTag.setVisibility(View.GONE);
                }
                popWindow.updateReadProgress(myReader.getCurrentView().getCurrentChapaterIndex(),
                        myReader.getCurrentView().getCurrentChapaterPageIndex());
            }
        });
    }

    /*
     * 解析目录的线程
     */
    class GetTocTreeThread extends Thread {

        public void run() {
            // Both names are set before initNavPoint, which builds every cached file path from
            // them.
            rootPath = readBookVo.getLocalPath();
            // the chapter files are named after the book id: <bookid>_c<n>.html
            textDirecName = cmBookId;
            initNavPoint(playOrder, playPage);
        }

    }

    /**
     * 下载document
     *
     * @param currentPage
     *            当前页
     */
    private void downloadDoc(int currentPage, String localDocPath) {
        // The request URL is the host plus the chapter-list template. $pageSize is replaced before
        // $page because "$page" is a prefix of it: replacing $page first on page 3 would turn
        // "$pageSize" into "3Size". The QUDAO parameter is then appended.
        String strUrl = pageStrConfig.getProperty("cmChapterListJsonUrl");
        strUrl = pageStrConfig.getProperty("cmReadHost") + strUrl;
        strUrl = strUrl.replace("$bid", cmBookId).replace("$pageSize", pageSize + "").replace("$page", currentPage + "");
        strUrl += "&" + QUDAO;
        RequestParcelable rp = new RequestParcelable(strUrl);
        rp.setHeaders(Common.generateRequestHeader());
        HttpConnect conn = HttpConnect.getInstance();
        InputStream is = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            conn.connect(rp);
            // The trimmed response body is copied through 8 KB buffers into the cache file. Errors
            // are only logged; callers judge success by whether the file exists.
            String xml = (conn.getResponseBody()).trim();
            is = new ByteArrayInputStream(xml.getBytes());
            bis = new BufferedInputStream(is, 8 * 1024);
            bos = new BufferedOutputStream(new FileOutputStream(localDocPath), 8 * 1024);
            int nextByte;
            while ((nextByte = bis.read()) != -1) {
                bos.write(nextByte);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the output stream first also flushes its buffer to the file.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 退出阅读界面，忘书架上面加书
     */
    private void isAddToBookShelf() {
        // Without a book parcel the screen closes at once. With one, a dialog offers the two
        // labelled choices; the first choice's listener cancels and closes, the second only
        // cancels, and cancelling the dialog itself closes the screen.
        if (book != null) {
            ProgressDialog
                    .showDialog(
                            CMEpubReaderActivity.this,
                            null,
                            getString(R.string.rd_CMEpubReaderActivity_add_to_bookshelf),
                            getString(R.string.rd_CMEpubReaderActivity_add_to_bookshelf_cancel),
                            new OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.cancel();
                                    finish();
                                }
                            },
                            getString(R.string.rd_CMEpubReaderActivity_add_to_bookshelf_ok),
                            new OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.cancel();
                                }
                            }).setOnCancelListener(new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * 拼接完Doc的地址后，解析并加载
     */
    final void parseAndShowMainView() {
        // Runs on the UI thread, posted from initNavPoint once the first chapter list is ready;
        // the reader must exist before typesetting, actions and initLayout.
        myReader = new FBReaderApp(myMetrics.widthPixels, myMetrics.heightPixels, playOrder,
                navPoints, epubRootPathName, rootPath, textDirecName, this, this, statusBarHeight);
        myReader.setBookName(readBookVo.getBookName());

        setEpubTypeSetting();
        int textSpacing = getResources().getDimensionPixelSize(R.dimen.rd_epub_view_text_spacing);
        myReader.setTextSpacing(textSpacing);

        // Each action is registered under a name and built with this activity and the reader,
        // which links reader events back to the interface methods implemented here.
        myReader.addAction("menu", new ShowMenuAction(this, myReader));
        myReader.addAction("urlClick", new UrlClickAction(this, myReader));
        myReader.addAction("updateTopMenu", new UpdateTopMenuAction(this, myReader));
        myReader.addAction("updatePagingProgress", new UpdatePagingProgressAction(this, myReader));
        myReader.addAction("updateReadProgress", new UpdateReadProgressAction(this, myReader));
        myReader.addAction("getScreenLight", new GetScreenLightAction(this, myReader));
        myReader.addAction("getContext", new GetReadContextAction(this, myReader));
        myReader.addAction("dismissMenu", new DismissMenuAction(this, myReader));
        myReader.addAction("cmJumpTo", new CMJumpToContentAction(this, myReader));
        myReader.addAction("cmScrollTo", new CMScrollToContentAction(this, myReader));
        myReader.addAction("cmJumpToNav", new CMJumpToNavAction(this, myReader));
        myReader.addAction("finishReadActivity", new FinishActivityAction(this, myReader));

        myReader.setReadBookInfo(readBookVo);

        // dpi is 160 times the display density, so density 2.0 gives 320.
        FBReaderAppOptions.dpi = (int) (160 * myMetrics.density);// 显示屏的逻辑密度

        // Starting chapter and page come from the intent or the position restored in onCreate.
        myReader.getCurrentView().setChapaterIndex(playOrder);
        myReader.getCurrentView().setMyCurrentPageIndex(playPage);
        myReader.setIsCMType(true);
        // The new reader view receives the battery icon matching the last broadcast.
        if (batteryType == BatteryLevelType.battery_charge) {
            setBatteryCharge();
        } else {
            setBatteryLevel(level);
        }
        initLayout();
    }

    /**
     * 设置epub排版设置
     */
    private void setEpubTypeSetting() {
        // Defaults apply when nothing is saved: indentation type 2, line spacing 0.25 and
        // paragraph spacing 0. With system info shown (the default), the status bar stays and the
        // reader is offset by its height; otherwise the window goes full screen with no offset.
        int index = sp.getInt("indentation_type", 2);
        float lineSpacing = sp.getFloat("line_type", 0.25f);
        float paragraphSpacing = 0;
        paragraphSpacing = sp.getFloat("paragraph_type", 0.0f);
        boolean isShowSystemInfo = sp.getBoolean("show_system_info", true);
        if (isShowSystemInfo) {
            getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            myReader.setStatusBarHeight(statusBarHeight);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            myReader.setStatusBarHeight(0);
        }
        boolean isShowBookName = sp.getBoolean("show_book_name", true);
        myReader.setShowBookName(isShowBookName);
        boolean isShowReadingState = sp.getBoolean("show_reading_state", true);
        myReader.setShowReadingState(isShowReadingState);
        myReader.setTypeSettingArgs(index, lineSpacing, paragraphSpacing);
    }

    /**
     * Prefix of the cached chapter files, set to the book id by GetTocTreeThread.
     */
    String textDirecName;

    /**
     * Bucket of the icon currently decoded, null until the first battery broadcast.
     */
    private BatteryLevelType batteryType;

    /**
     * Last battery level received, 0 before any broadcast.
     */
    int level = 0;

    /**
     * 设置充电状态
     */
    final void setBatteryCharge() {
        // Uses the same caching as setBatteryLevel: the charge icon is decoded only when the
        // bucket changes, and otherwise it is re-handed to the view only if the view's copy is
        // missing or recycled.
        BatteryLevelType batteryLevel = BatteryLevelType.battery_charge;
        if (batteryType != null && batteryLevel == batteryType && batteryBitmap != null && !batteryBitmap.isRecycled()) {
            if (myReader != null && myReader.getCurrentView() != null) {
                Bitmap drawableBitmap = myReader.getCurrentView().getBatteryLevelBitmap();
                if ((drawableBitmap == null || drawableBitmap.isRecycled())) {
                    myReader.getCurrentView().setBatteryLevelBitmap(batteryBitmap);
                }
            }
        } else {
            batteryType = batteryLevel;
            if (batteryBitmap != null) {
                batteryBitmap.recycle();
            }
            if (FBReaderAppOptions.textColor.equals("#333333")) {
                batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_charge);
            } else {
                batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_white_charge);
            }

            if (myReader != null && myReader.getCurrentView() != null) {
                myReader.getCurrentView().setBatteryLevelBitmap(batteryBitmap);
            }
        }
    }

    @Override
    public void getReadContext() {
        // Publishes this activity in the static options for code that needs a Context.
        FBReaderAppOptions.context = this;
    }

    @Override
    public void getScreenLight() {
        // The saved brightness defaults to 191 when none is stored.
        FBReaderAppOptions.screenLight = sp.getInt("epubreader_brightness_value", 191);
    }

    @Override
    public void updateScreenLight(float screenLight) {
        popWindow.updateScreenLight(screenLight);
    }

    @Override
    public void handleUrlClick(String url) {
        Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updatePagingProgress(final int progress) {
        // Posted to the handler so the popup is updated on the main thread whichever thread
        // reports the progress.
        handler.post(new Runnable() {
            @Override
            public void run() {
                popWindow.updatePagingProgress(progress);
            }
        });
    }

    @Override
    public void updateReadProgress(int playOrder, int playPage) {
        // Marks paging as finished before the popup shows the new position.
        popWindow.updatePagingIsEnd(true);
        popWindow.updateReadProgress(playOrder, playPage);
    }

    @Override
    public void finishActivity() {
        // Leaves through the same bookshelf dialog as the back key.
        isAddToBookShelf();
    }

    @Override
    public void fetchChapterDidFinished(boolean fetchSuccess, final CMReadFetchChapterVO chapterVO) {
        // On success the chapter is parsed on the calling thread and recorded on the UI thread
        // under "<bookId><playOrder>". Only a chapter queued by DocTreeGetChapaterContent is then
        // dequeued and opened at page 0 after the catalogue refreshes. A failed fetch just removes
        // the chapter from the queue.
        if (fetchSuccess && myReader != null) {
            myReader.parseChapater(chapterVO.getPlayOrder());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Editor editor = sp.edit();
                    editor.putBoolean(cmBookId + chapterVO.getPlayOrder(), true);
                    editor.commit();
                    if (FBReaderAppOptions.currentFetchCMChapterIndex.contains(chapterVO.getPlayOrder())) {
                        FBReaderAppOptions.currentFetchCMChapterIndex.remove(Integer.valueOf(chapterVO.getPlayOrder()));
                        myReader.updateCMCatalogue();
                        cmScrollToContent(chapterVO.getPlayOrder(), 0);
                    }
                }
            });
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    FBReaderAppOptions.currentFetchCMChapterIndex.remove(Integer.valueOf(chapterVO.getPlayOrder()));
                }
            });
        }
    }

    @Override
    public void jumpToBuyBookActivity() {
    }

    @Override
    public void jumpToAdvertisingActivity() {
    }

    /**
     * 电池状态
     */
    public enum BatteryLevelType {
        /**
         * Icon buckets chosen from the battery level; the charge bucket applies whenever the
         * battery is charging, whatever its level.
         */
        battery_low, battery_middle, battery_high, battery_charge
    }

}
