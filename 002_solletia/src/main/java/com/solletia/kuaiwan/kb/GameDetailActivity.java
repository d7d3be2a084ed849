/*
 * Shows one game's details on three tabs (info, comments, guides) and drives the game's download
 * button. onCreate reads the game Asset from the launching Intent and builds the header, the tabs
 * and the info view. It then asks KuaiWanAdapter for related games and for either the detail or
 * the full info. Replies arrive as messages on mHandler, which merges them into the shared asset
 * field and redraws. The comment and guide tabs are built on first selection and fetch further
 * pages when scrolled to the end, guarded by loading, over and error flags. Download callbacks
 * arrive off the UI thread and are posted back through runOnUiThread or mHandler.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.components.ImageLoader;
import com.solletia.kuaiwan.kb.components.SystemNotifierManager;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.Comment;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.data.Guide;
import com.solletia.kuaiwan.kb.flash.FlashRomUtils;
import com.solletia.kuaiwan.kb.flash.FlashUtils;
import com.solletia.kuaiwan.kb.flash.RomUtils;
import com.solletia.kuaiwan.kb.flash.StatisticUtils;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.ui.adapter.CommentListAdapter;
import com.solletia.kuaiwan.kb.ui.adapter.GameSearchListViewAdapter;
import com.solletia.kuaiwan.kb.ui.adapter.RelativeAdapter;
import com.solletia.kuaiwan.kb.ui.view.CommentDialog;
import com.solletia.kuaiwan.kb.ui.view.GameIconView;
import com.solletia.kuaiwan.kb.ui.view.KwRatingBar;
import com.solletia.kuaiwan.kb.ui.view.MarqueeTextView;
import com.solletia.kuaiwan.kb.ui.view.NetErrorFooterViewMaker;
import com.solletia.kuaiwan.kb.ui.view.PicLinearLayout;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialogThreeButton;
import com.solletia.kuaiwan.kb.ui.view.gallery.MyAdapterView;
import com.solletia.kuaiwan.kb.ui.view.gallery.MyGallery;
import com.solletia.kuaiwan.kb.utils.AppInstallUtil;
import com.solletia.kuaiwan.kb.utils.AppStateUtils;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;
import com.solletia.player.utils.downloadmanager.IDownloadListListener;
import com.solletia.player.utils.downloadmanager.excutor.DownloadState;
import com.solletia.player.utils.downloadmanager.excutor.IDownloadListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class GameDetailActivity extends Activity implements View.OnClickListener, IDownloadListener, IDownloadListListener {
	/**游戏描述字符串显示的数量*/
	private static final int SHORT_DESC_COUNT = 100;
	/** 游戏攻略支持分页 */
	private static final int FLAG_GUIDE = 1;
	/** 游戏评论分页 */
	private static final int FLAG_COMMENT = 0;
	/** 默认数量 */
	public static final int DEFAULT_NUM = 5;
	private static final String TAG = "GameDetailActivity";
	/**
	 * Values of expandFlag; it starts at 0, which is COLLAPSE, matching the short description that
	 * setInfoDetail shows first.
	 */
	private static final int EXPAND = 1;
	private static final int COLLAPSE = 0;

	/**
	 * Values of currentTab; the scroll listener loads more pages only for the tab held here.
	 */
	private static final int TAB_INFO = 0;
	private static final int TAB_COMMENT = 1;// 评论
	private static final int TAB_GUIDE = 2;// 攻略

	private int currentTab = TAB_INFO;
	/**
	 * True until the matching tab is first selected, so initCommentUi and initGuideUi each run at
	 * most once.
	 */
	private boolean first_comment = true;
	private boolean first_guide = true;

	private RadioGroup tab_group = null;// 游戏详情、评论、攻略切换按钮组
	private RadioButton tab_info = null;// 游戏详情
	private RadioButton tab_comment = null;// 评论
	private RadioButton tab_guide = null;// 攻略

	private View view_Info = null;// 游戏详情
	private View view_Comment = null;// 评论
	private View view_Guide = null;// 攻略
	private View mGameDetailView;
	private View mGameDashLineView;
	private ImageView btn_back = null;// 头部返回按钮
	private ImageView btn_share = null;// 头部分享按钮
	private GameIconView mGameIconView = null; // 游戏图标
	private MarqueeTextView name = null; // 游戏名称
	private TextView size = null;// 大小
	private KwRatingBar ratingBar = null;// 评分
	private Button btn_download = null;// 下载
	/**
	 * Set by onDownloadStateChanged and read by onDownloadListStateChanged to decide whether to
	 * show a progress percent.
	 */
	private boolean isDownloading = false;

	private TextView mGameDetailTextView;
	private TextView tv_type = null;// 游戏类型
	private TextView tv_language = null;// 游戏语言
	private TextView tv_version = null;// 游戏版本
	private TextView tv_updateTime = null;// 更新日期
	private TextView tv_description = null;// 游戏描述
	private ImageButton btn_expand = null;// 描述后展开按钮
	private int expandFlag = 0;
	/**
	 * Recomputed by every setInfoDetail call and restored when the description is collapsed.
	 */
	private String shortDesc = "";//描述字符串

	private PicLinearLayout mPicLinearLayout = null;// 游戏截图
	private MyGallery gallery_relative_recommend = null;// 相关游戏推荐
	private RelativeAdapter relativeAdapter = null;

	private ListView commentListView = null;
	private ImageView btn_comment_submit = null;
	/**
	 * Next comment page to request; it starts at 1 and advances only when a full page arrives, so
	 * a retry after a failure asks for the same page again.
	 */
	private int pageNum_comment = 1;
	private int pageSize_comment = 10;
	private CommentListAdapter commentAdapter = null;
	private View commentFooterView = null;
	private View commentNetErrorFooterView = null;

	/**
	 * The three comment flags gate the scroll listener: no request is sent after the last page,
	 * after a failure, or while one is already pending.
	 */
	boolean isOverComment = false;// 评论判断是否是最后一条
	boolean isLoadingComment = false;// 评论判断数据是否正在加载
	boolean isErrorComment = false;// 评论在加载时发生错误

	boolean isOverGuide = false;// 攻略判断是否是最后一条
	boolean isLoadingGuide = false;// 攻略判断数据是否正在加载
	boolean isErrorGuide = false;// 攻略在加载时发生错误

	private ListView guideListView = null;
	private LinearLayout mGuideEmptyLayout;
	private int pageNum_guide = 1;
	private int pageSize_guide = 10;
	private GameSearchListViewAdapter guideAdapter = null;
	private View guideFooterView = null;
	private View guideNetErrorFooterView = null;
	private LinearLayout mCommentEmptyLayout;
	private View mLoadingCenterView;

	private KuaiWanAdapter adapter = null;// 控制类

	private Asset asset = null;// 游戏对象
	/**
	 * A FROM_KB value is rewritten to FROME_GUIDE_DETAIL in getData, so loadData and setAssetData
	 * never see FROM_KB.
	 */
	private int from_flag = -1;// 页面调转来源
	/**
	 * True when the screen was opened with only a game id; the back key then kills the whole
	 * process.
	 */
	private boolean kbFlag = false;

	/**
	 * Assigned on a pool thread in onCreate, so it can still be null when a click arrives;
	 * startDownload and the extract branch fetch the instance themselves in that case.
	 */
	private DownloaderByHTTP httpDownloader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_gamedetail_activity);
		Config.currentContext = this;
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.newActivity(this);
		// getData must run before the init calls, because findViews and loadData read asset.
		// loadData also creates the KuaiWanAdapter that the lazily built comment and guide UIs
		// use.
		getData();
		initTabs();
		initHeader();
		initInfoUI();
		ThreadPoolManager.initThreadPoolManager(this);
		// The downloader lookup and listener registration run on a pool thread. Until this
		// finishes, httpDownloader is null and onResume skips registration, so this task is what
		// registers the listeners on first start.
		ThreadPoolManagerQuick.execute(new Runnable() {
			public void run() {
				httpDownloader = DownloaderByHTTP.getInstance(GameDetailActivity.this);
				httpDownloader.addDownloadListListener(GameDetailActivity.this);
				httpDownloader.addDownloadListener(GameDetailActivity.this);
			}
		});
	}

	/**
	 * 初始化游戏详情UI
	 */
	private void initInfoUI() {
		findViews();// 实例化控件
		loadData();// 初始化数据
	}

	/**
	 * 实例化控件
	 */
	private void findViews() {
		LogUtil.i(TAG, "findViews ----- begin");
		mGameIconView = (GameIconView) findViewById(R.id.detail_icon);
		name = (MarqueeTextView) findViewById(R.id.detail_name);
		size = (TextView) findViewById(R.id.detail_size);
		mLoadingCenterView = findViewById(R.id.loading_center);
		mGameDetailTextView = (TextView) findViewById(R.id.detail_info_textview);
		ratingBar = (KwRatingBar) findViewById(R.id.detail_ratingBar);
		btn_download = (Button) findViewById(R.id.btn_detail_download);
		btn_download.setOnClickListener(this);

		// Element 0 of the state array is the numeric state flag and element 1 the label text.
		// Percent example: currentSize 3000000 of totalSize 12000000 gives 100.0 * 3000000 /
		// 12000000 = 25.0, cast to 25, shown as "25%". The 100.0 keeps the division in floating
		// point.
		String[] appState = AppStateUtils.getAppStateTextByPackageName(asset);
		int appStateFlag = Integer.parseInt(appState[0]);
		if (appStateFlag == Constants.APP_STATE_DOWNLOADING) {
			DownloadApp downloadApp = KuaiWanDb.getInstance(this).getDownloadAppByAppId(asset.appId);
			if (downloadApp != null) {
				String percentText = (int) (100.0 * downloadApp.currentSize / downloadApp.totalSize) + "%";
				btn_download.setText(percentText);
			}
		}
		// Runs after the percent text so the flash/rom styling is the last word on the button's
		// look.
		updateButtonStateForFlashRom();
		ImageView flashIconImageView = (ImageView) findViewById(R.id.detail_flash_icon);
		FlashRomUtils.setIcon(asset.game_class, flashIconImageView, true);

		tv_type = (TextView) findViewById(R.id.type);
		tv_language = (TextView) findViewById(R.id.language);
		tv_version = (TextView) findViewById(R.id.version);
		tv_updateTime = (TextView) findViewById(R.id.update_time);

		tv_description = (TextView) findViewById(R.id.desc);
		btn_expand = (ImageButton) findViewById(R.id.expanded);
		btn_expand.setOnClickListener(this);

		mPicLinearLayout = (PicLinearLayout) findViewById(R.id.gallery_shots);
		gallery_relative_recommend = (MyGallery) findViewById(R.id.gallery_relative_recommend);
		// Opens the screenshot viewer with the full URL list and the tapped index, read from the
		// view's tag. Nothing happens when the list is empty.
		mPicLinearLayout.setOnPicItemClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (asset.app_preview_img_urls.size() != 0) {
					Intent intent = new Intent(GameDetailActivity.this, ShotImgShowActivity.class);
					intent.putStringArrayListExtra("shot_imgs", asset.app_preview_img_urls);
					intent.putExtra("position", (Integer) v.getTag());
					startActivityForResult(intent, 0);
				}
			}
		});
		gallery_relative_recommend.setOnItemClickListener(new MyAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(MyAdapterView<?> parent, View view, int position, long id) {
				// This local asset shadows the field; startDetailActivity opens the picked game
				// and finishes this screen.
				Asset asset = (Asset) relativeAdapter.getItem(position);
				startDetailActivity(asset);
			}
		});

		relativeAdapter = new RelativeAdapter(this, DEFAULT_NUM);
		gallery_relative_recommend.setAdapter(relativeAdapter);
		gallery_relative_recommend.setSelection(0);

		LogUtil.i(TAG, "findViews ----- end");
	}

	/**
	 * 更新flash|rom下载按钮上的状态
	 */
	private void updateButtonStateForFlashRom() {
		// A null asset leaves the button untouched.
		if (asset != null) {
			boolean emulatorReady = false;
			// emulatorReady is true when the emulator app or its file is present. For any other game class
			// it stays false.
			if (asset.game_class.equals("flash")) {
				if (FlashUtils.isFlashEmulatorExsit(this) || FlashUtils.isFlashEmulatorFileExsit())
					emulatorReady = true;
				else
					emulatorReady = false;
			} else if (asset.game_class.equals("rom")) {
				if (RomUtils.isRomEmulatorExsit(this) || RomUtils.isRomEmulatorFileExsit())
					emulatorReady = true;
				else
					emulatorReady = false;
			}
			AppStateUtils.changeButtonStyle(btn_download, asset.game_class, emulatorReady);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		LogUtil.i(TAG, "loadData ----- begin");
		// The adapter is given mHandler, so every reply to the requests below comes back as a
		// message handled there.
		adapter = new KuaiWanAdapter(mHandler);
		// 获取相关游戏推荐列表
		adapter.getRelativeRecommendList(asset.appId);

		// From the game list, the passed asset already carries name, size, rating and icon, so
		// setInfo draws them now and only the detail is fetched. The other listed sources fetch
		// all info, and setInfo runs when GET_GAME_ALL_INFO arrives. Any other from_flag value
		// fetches neither.
		switch (from_flag) {
		case Constants.FROME_GAME_LIST:// 从游戏列表
			setInfo();
			adapter.getGameDetail(asset.appId);
			break;
		case Constants.FROME_GAME_SPECIAL:
		case Constants.FROME_GUIDE_DETAIL:
		case Constants.FROME_GAME_RELATIVE:// 相关游戏推荐
		case Constants.FROME_MYGAME:
			adapter.getGameAllInfo(asset.appId);
			break;
		}
		// Draws whatever the asset holds now; it runs again when the detail or full-info reply is
		// merged in.
		setInfoDetail();
		LogUtil.i(TAG, "loadData ----- end");
	}

	/**
	 * 取出传递参数
	 */
	private void getData() {
		Bundle extras = getIntent().getExtras();
		// The extras bundle is read without a null check, so every launch must supply it.
		from_flag = extras.getInt("from_flag");

		// A FROM_KB launch carries only a game id. An empty Asset with that appId is built, and
		// the source is rewritten so loadData takes the full-info path.
		if (from_flag == Constants.FROM_KB) {
			// 添加一个新的空asset
			asset = new Asset();
			asset.appId = extras.getInt("gameId");
			kbFlag = true;
			from_flag = Constants.FROME_GUIDE_DETAIL;
		} else {
			// 传递过来的asset
			asset = (Asset) extras.get("data");
		}
		LogUtil.i(TAG, "getData()", "asset.id = " + asset.appId + "  fromFlag=" + from_flag);
	}

	/**
	 * 初始化攻略界面
	 */
	private void initGuideUi() {
		mGuideEmptyLayout = (LinearLayout) findViewById(R.id.game_detail_guide_empty_layout);
		guideListView = (ListView) findViewById(R.id.guide_listview);
		// The adapter starts with no list; the handler appends each page through addGuideList.
		guideAdapter = new GameSearchListViewAdapter(this, null);
		guideAdapter.setSearchType(ServiceConstants.SEARCHTYPE_GUIDE);
		// The loading footer shows while pages load; the handler removes it once a short page
		// arrives.
		setListViewFooter(guideListView, FLAG_GUIDE);
		guideListView.setAdapter(guideAdapter);
		guideListView.setOnScrollListener(scrollListener);
		guideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Guide guide = (Guide) guideAdapter.getItem(position);
				if (guide != null)
					startGuideDetailActivity(guide);
			}

		});
		// The first page is requested here. isLoadingGuide is set so that the scroll listener
		// cannot send the same request again before the reply.
		adapter.getGuideListForGameDetail(asset.appId, pageNum_guide, pageSize_guide);
		isLoadingGuide = true;
	}

	/**
	 * 初始化评论
	 */
	private void initCommentUi() {
		mCommentEmptyLayout = (LinearLayout) findViewById(R.id.game_detail_comment_empty_layout);
		commentListView = (ListView) findViewById(R.id.comments_listview);
		btn_comment_submit = (ImageView) findViewById(R.id.btn_comment_submit);
		// 获取游戏信息
		String[] appState = AppStateUtils.getAppStateTextByPackageName(asset);
		asset.state = Integer.parseInt(appState[0]);

		mCommentEmptyLayout.setVisibility(View.GONE);
		commentListView.setVisibility(View.VISIBLE);
		btn_comment_submit.setOnClickListener(this);

		// The adapter starts empty; the handler appends each comment page.
		ArrayList<Comment> comments = new ArrayList<Comment>();
		// 添加底部进度条显示
		setListViewFooter(commentListView, FLAG_COMMENT);
		commentListView.setOnScrollListener(scrollListener);
		commentAdapter = new CommentListAdapter(this, comments);
		commentListView.setAdapter(commentAdapter);
		adapter.getCommentList(pageNum_comment, pageSize_comment, asset.appId);
		isLoadingComment = true;
	}

	/**
	 * 设置游戏基本信息
	 */
	private void setInfo() {
		name.setText(asset.appName);
		size.setText(asset.size);
		ratingBar.setRatingInt(asset.rating);
		// An empty iconUrl leaves the icon view as it is.
		if (!asset.iconUrl.equals("")) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// A null return shows the default icon for now. The callback sets the real icon and
			// white background when loading completes.
			Drawable drawable = imageLoader.loadImage(0, asset.iconUrl,
					new ImageLoader.ImageLoaderCallbackListener() {
						@Override
						public void loadImageCompleted(String imageUrl, Drawable drawable) {
							mGameIconView.setIcon(drawable);
							mGameIconView.setWhiteBg();
						}
					});
			if (null == drawable) {
				mGameIconView.setDefault();
			} else {
				mGameIconView.setIcon(drawable);
				mGameIconView.setWhiteBg();
			}
		}
	}

	/**
	 * 设置游戏详细信息及相关数据
	 */
	private void setInfoDetail() {
		tv_type.setText(asset.category);
		tv_version.setText(asset.versionName);
		tv_language.setText(asset.language);
		String substring = "";
		// Only the part before the first space is kept, for example "abc def" becomes "abc". With
		// no space the whole string is used, and an empty value gives an empty label.
		if (!asset.create_time.equals("")) {
			// 只保留日期部分，没有时间部分时整体使用
			int spaceIndex = asset.create_time.indexOf(" ");
			substring = spaceIndex >= 0 ? asset.create_time.substring(0, spaceIndex) : asset.create_time;
		}
		tv_updateTime.setText(substring);

		// Joins category, language and date with a single backslash (the literal "\\"), skipping
		// empty parts. For example, category "A", empty language and date "d" give "A\d".
		String text = asset.category;
		if (asset.language.length() > 0) {
			text += "\\" + asset.language;
		}
		if (substring.length() > 0) {
			text += "\\" + substring;
		}
		mGameDetailTextView.setText(text);

		// A 250-character description becomes its first 100 characters plus "..." with the expand
		// button visible. One of exactly 100 characters is shown whole with the button hidden.
		if (asset.description.length() > SHORT_DESC_COUNT){
			shortDesc = asset.description.substring(0, SHORT_DESC_COUNT) + "...";
			btn_expand.setVisibility(View.VISIBLE);
		}else{
			shortDesc = asset.description;
			btn_expand.setVisibility(View.GONE);
		}
		tv_description.setText(shortDesc);
		mPicLinearLayout.setData(asset.app_preview_img_urls);
		LogUtil.e("", "app_preview_img_urls--->" + asset.app_preview_img_urls.size());
		// The button label is the percent from the database while downloading, and the state's
		// label text otherwise. It is then styled by flag and finally by the flash/rom rules.
		String[] appState = AppStateUtils.getAppStateTextByPackageName(asset);
		int appStateFlag = Integer.parseInt(appState[0]);
		if (appStateFlag == Constants.APP_STATE_DOWNLOADING) {
			DownloadApp tmp = KuaiWanDb.getInstance(this).getDownloadAppByAppId(asset.appId);
			if (tmp != null) {
				String tmpPercent = (int) (100.0 * tmp.currentSize / tmp.totalSize) + "%";
				btn_download.setText(tmpPercent);
			}
		} else {
			btn_download.setText(appState[1]);
		}
		AppStateUtils.changeButtonStyle(btn_download, appStateFlag);
		updateButtonStateForFlashRom();
	}

	/**
	 * 调转页面至游戏攻略详情
	 * 
	 * @param data
	 *            攻略
	 */
	private void startGuideDetailActivity(Guide data) {
		Intent intent = new Intent(this, GuideDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putInt("flag", 123);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 调转至游戏详情界面
	 * 
	 * @param asset
	 *            游戏
	 */
	private void startDetailActivity(Asset asset) {
		// The new screen is opened as a related-game launch, so its loadData fetches full info.
		// finish() makes each hop replace this screen instead of stacking on it.
		Intent intent = new Intent(this, GameDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from_flag", Constants.FROME_GAME_RELATIVE);
		bundle.putSerializable("data", asset);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		LogUtil.i(TAG, "initHeader ----- begin");
		btn_back = (ImageView) findViewById(R.id.header_back);
		btn_share = (ImageView) findViewById(R.id.header_menu);
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("游戏详情");
		btn_share.setImageResource(R.drawable.btn_detail_share);
		btn_share.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		LogUtil.i(TAG, "initHeader ----- end");
	}

	/**
	 * 初始化TAB按钮
	 */
	private void initTabs() {
		LogUtil.i(TAG, "initTabs ----- begin");
		mGameDetailView = findViewById(R.id.gamelist_item_layout);
		mGameDashLineView = findViewById(R.id.game_detail_dash_line);
		view_Info = findViewById(R.id.detail_info);
		view_Comment = findViewById(R.id.detail_comment);
		view_Guide = findViewById(R.id.detail_guide);
		// Comment and guide views start INVISIBLE, not GONE, and only the info view shows.
		view_Comment.setVisibility(View.INVISIBLE);
		view_Guide.setVisibility(View.INVISIBLE);

		tab_group = (RadioGroup) findViewById(R.id.detail_tabgroup);
		tab_info = (RadioButton) findViewById(R.id.detail_tab_info);
		tab_comment = (RadioButton) findViewById(R.id.detail_tab_comment);
		tab_guide = (RadioButton) findViewById(R.id.detail_tab_guide);

		// Each selection hides the centre spinner and shows one of the three views; only the info
		// tab shows the game header block and dash line. The first comment or guide selection
		// builds that UI and shows the spinner again, which the handler hides on data or on
		// failure.
		tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				mLoadingCenterView.setVisibility(View.GONE);
				switch (id) {
				case R.id.detail_tab_info:
					currentTab = TAB_INFO;

					view_Info.setVisibility(View.VISIBLE);
					view_Comment.setVisibility(View.INVISIBLE);
					view_Guide.setVisibility(View.INVISIBLE);

					mGameDetailView.setVisibility(View.VISIBLE);
					mGameDashLineView.setVisibility(View.VISIBLE);
					break;
				case R.id.detail_tab_comment:
					currentTab = TAB_COMMENT;

					view_Info.setVisibility(View.INVISIBLE);
					view_Comment.setVisibility(View.VISIBLE);
					view_Guide.setVisibility(View.INVISIBLE);

					mGameDetailView.setVisibility(View.GONE);
					mGameDashLineView.setVisibility(View.GONE);

					if (first_comment) {
						initCommentUi();
						mLoadingCenterView.setVisibility(View.VISIBLE);
						first_comment = false;
					}
					break;
				case R.id.detail_tab_guide:
					currentTab = TAB_GUIDE;

					view_Info.setVisibility(View.INVISIBLE);
					view_Comment.setVisibility(View.INVISIBLE);
					view_Guide.setVisibility(View.VISIBLE);

					mGameDetailView.setVisibility(View.GONE);
					mGameDashLineView.setVisibility(View.GONE);

					if (first_guide) {
						initGuideUi();
						mLoadingCenterView.setVisibility(View.VISIBLE);
						first_guide = false;
					}
					break;
				default:
					break;
				}
			}
		});
		LogUtil.i(TAG, "initTabs ----- end");
	}

	/**
	 * 分享游戏
	 */
	private void shareGame() {
		// Sends a plain-text share through the system chooser titled with the activity title; the
		// body names the game.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		StringBuffer strBuff = new StringBuffer("");
		strBuff.append("最近大家都在玩《");
		strBuff.append(asset.appName);
		strBuff.append("》,真的是超赞哦！可以在快玩轻松下载 ");
		strBuff.append("http://download.example/app");
		intent.putExtra(Intent.EXTRA_TEXT, strBuff.toString());
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * 用获取到的游戏信息更新当前游戏数据
	 * 
	 * @param tmp
	 *            获取到的游戏信息
	 */
	private void setAssetData(Asset tmp) {
		// From the game list, only the fields the list item lacked are copied, and name, size,
		// rating, icon and URLs are kept. Other sources also replace the identity, version and URL
		// fields, but language and create_time are copied only in the list branch. Both branches
		// append a newline and the announce string to the description.
		if (from_flag == Constants.FROME_GAME_LIST) {
			// 从游戏列表点击
			asset.category = tmp.category;
			asset.author = tmp.author;
			asset.app_preview_img_urls = tmp.app_preview_img_urls;
			asset.app_permissions = tmp.app_permissions;
			asset.description = tmp.description + "\n" + getString(R.string.announce);
			asset.language = tmp.language;
			asset.create_time = tmp.create_time;
			Log.i("debug", "fromGameList->asset.httpUrl = " + asset.httpUrl);
		} else {
			asset._id = tmp._id;
			asset.appId = tmp.appId;
			asset.appName = tmp.appName;
			asset.size = tmp.size;
			asset.rating = tmp.rating;
			asset.iconUrl = tmp.iconUrl;
			asset.p2pUrl = tmp.p2pUrl;
			asset.pkgName = tmp.pkgName;
			asset.versionName = tmp.versionName;
			asset.versionCode = tmp.versionCode;
			asset.category = tmp.category;
			asset.author = tmp.author;
			asset.app_preview_img_urls = tmp.app_preview_img_urls;
			asset.app_permissions = tmp.app_permissions;
			asset.description = tmp.description + "\n" + getString(R.string.announce);
			asset.httpUrl = tmp.httpUrl;
		}
	}

	/**
	 * 设置ListView底部显示进度条
	 * 
	 * @param flag
	 *            FLAG_COMMENT 为评论列表，FLAG_GUIDE 为攻略列表
	 */
	private void setListViewFooter(ListView list, int flag) {
		// The footer is kept in a field so the error and retry code can later remove it and add it
		// back.
		if (flag == FLAG_COMMENT) {// 评论
			commentFooterView = getListViewFooter();
			list.addFooterView(commentFooterView);
		} else if (flag == FLAG_GUIDE) {// 攻略
			guideFooterView = getListViewFooter();
			list.addFooterView(guideFooterView);
		}
	}

	/**
	 * 获取底部加载view
	 * 
	 * @return 加载中的底部view
	 */
	private View getListViewFooter() {
		return View.inflate(this, R.layout.listview_loading, null);
	}

	/**
	 * 设置游戏攻略网络错误底部显示
	 */
	private void setGuideNetErrorFooterView() {
		// Swaps the loading footer for an error footer with a retry action. Retry reverses the
		// swap, clears isErrorGuide and asks again for the same page number, which was never
		// advanced.
		NetErrorFooterViewMaker maker = new NetErrorFooterViewMaker(this);
		maker.setOnRefreshListener(new NetErrorFooterViewMaker.OnRetryListener() {
			@Override
			public void onRetry() {
				guideListView.removeFooterView(guideNetErrorFooterView);
				isErrorGuide = false;
				guideListView.addFooterView(guideFooterView);
				adapter.getGuideListForGameDetail(asset.appId, pageNum_guide, pageSize_guide);
			}
		});
		if (guideFooterView != null) {
			guideListView.removeFooterView(guideFooterView);
		}
		guideNetErrorFooterView = maker.getView();
		guideListView.addFooterView(guideNetErrorFooterView);
	}

	/**
	 * 设置游戏评论网络错误底部显示
	 */
	private void setCommentNetErrorFooterView() {
		// Comment counterpart of setGuideNetErrorFooterView, with the same footer swap and a retry
		// of the unchanged page.
		NetErrorFooterViewMaker maker = new NetErrorFooterViewMaker(this);
		maker.setOnRefreshListener(new NetErrorFooterViewMaker.OnRetryListener() {
			@Override
			public void onRetry() {
				commentListView.removeFooterView(commentNetErrorFooterView);
				isErrorComment = false;
				commentListView.addFooterView(commentFooterView);
				adapter.getCommentList(pageNum_comment, pageSize_comment, asset.appId);
			}
		});
		if (commentFooterView != null) {
			commentListView.removeFooterView(commentFooterView);
		}
		commentNetErrorFooterView = maker.getView();
		commentListView.addFooterView(commentNetErrorFooterView);
	}

	/**
	 * 评论和攻略列表滚动到底部时加载下一页
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		// Loads the next page when the scroll state changes while the last row is visible; footers
		// count in getCount. With 10 comments plus the footer, getCount is 11, so the request
		// fires when position 10 is the last visible one. The over, error and loading flags must
		// all be clear.
		public void onScrollStateChanged(AbsListView view, int state) {
			if (currentTab == TAB_COMMENT) {// 评论
				if (!isOverComment && !isErrorComment
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLoadingComment) {
					Log.d(TAG, "[onScroll] comment - onScroll...");
					adapter.getCommentList(pageNum_comment, pageSize_comment, asset.appId);
					isLoadingComment = true;
				}
			}
			if (currentTab == TAB_GUIDE) {// 攻略
				if (!isOverGuide && !isErrorGuide
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLoadingGuide) {
					Log.d(TAG, "[onScroll] guide - onScroll...");
					adapter.getGuideListForGameDetail(asset.appId, pageNum_guide, pageSize_guide);
					isLoadingGuide = true;
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.header_back:// 返回按钮
			finish();
			break;
		case R.id.header_menu:// 分享按钮
			shareGame();
			break;
		case R.id.btn_comment_submit:// 游戏评论按钮
			// Opens the comment dialog for this game's appId.
			CommentDialog commentDialog = new CommentDialog(this, R.style.comment_dialog, this);
			commentDialog.setAppId(asset.appId);
			commentDialog.show();
			break;
		case R.id.expanded:
			// Toggles between the full description and shortDesc, swapping the button image and
			// expandFlag.
			if (expandFlag == COLLAPSE) {
				tv_description.setText(asset.description);
				btn_expand.setImageResource(R.drawable.shouqi);
				expandFlag = EXPAND;
			} else if (expandFlag == EXPAND) {
				tv_description.setText(shortDesc);
				btn_expand.setImageResource(R.drawable.zhankai);
				expandFlag = COLLAPSE;
			}
			break;
		case R.id.btn_detail_download:// 下载按钮
			// Rom and flash games always go to their launcher activities, whatever the state.
			// Other games act on the state flag; states not listed below do nothing.
			int appStateFlag = Integer.parseInt(AppStateUtils.getAppStateTextByPackageName(asset)[0]);
			if (asset.game_class.equals("rom")) {
				RomUtils.startRomLauncherActivity(this, new DownloadApp(asset));
			} else if (asset.game_class.equals("flash")) {
				FlashUtils.startFlashLauncherActivity(this, new DownloadApp(asset));
			} else {
				if (appStateFlag == Constants.APP_STATE_NON_EXISTENT) {
					// With the only-wifi setting on and no wifi, a dialog is shown and the
					// download is not started.
					boolean onlyWifi = KuaiWanPrefs.getInstance(this).getBooleanValueForSetting(
							"only_wifi_download");
					if (onlyWifi && KWNetUtils.wiFiIsValiable() == false) {
						new SystemMsgDialogThreeButton(this).show();
						return;
					}
					startDownload(asset, btn_download);
					// Launches from the special list also post a JSON statistic. Any exception is
					// swallowed, so the download already started is unaffected.
					if (from_flag == Constants.FROME_GAME_SPECIAL) {
						try {
							JSONObject object = new JSONObject();
							object.put("doc_type", "GameDownload");
							object.put("game_id", asset.appId + "");
							object.put("recommend_id", "AH_03");
							String content = object.toString();
							StatisticUtils.executeHttpPost(content);
						} catch (Exception e) {
						}
					}
				} else if (appStateFlag == Constants.APP_STATE_INSTALLED) {
					// An installed game is started through its launch intent; nothing happens if
					// the package has none.
					PackageManager pm = Config.currentContext.getPackageManager();
					Intent intent = pm.getLaunchIntentForPackage(asset.pkgName);
					if (intent != null) {
						Config.currentContext.startActivity(intent);
					}
				} else if (appStateFlag == Constants.APP_STATE_DOWNLOADED || appStateFlag == Constants.APP_STATE_EXTRACTED) {
					// Downloaded or extracted files are installed from the path stored for this
					// appId.
					String installUrl = KuaiWanDb.getInstance(this).getFileUrlByAppId(asset.appId);
					if (installUrl != null) {
						AppInstallUtil.install(Config.currentContext, installUrl);
					}
				} else if (appStateFlag == Constants.APP_STATE_NOT_EXTRACT || appStateFlag == Constants.APP_STATE_EXTRACTING) {
					// An unextracted or extracting download is reopened for zip extraction from
					// its stored file path.
					DownloadApp downloadApp = new DownloadApp(asset);
					String filePath = KuaiWanDb.getInstance(GameDetailActivity.this).getFileUrlByAppId(asset.appId);
					if (httpDownloader == null) {
						httpDownloader = DownloaderByHTTP.getInstance(this);
					}
					httpDownloader.openDownloadZip(filePath, downloadApp, null);
				} else if (appStateFlag == Constants.APP_STATE_DOWNLOADING) {
					pauseDownload(asset);
				} else if (appStateFlag == Constants.APP_STATE_PAUSE) {
					continueDownload(asset);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request and result code 1 are handled; the screenshot viewer is started with
		// request code 0, so its results are ignored here.
		if (requestCode == 1 && resultCode == 1) {
			Comment tmp = (Comment) data.getSerializableExtra("data");
			commentAdapter.addData(tmp);
			mCommentEmptyLayout.setVisibility(View.GONE);
			commentListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends a newly submitted comment and swaps the empty placeholder back to the list.
	 */
	public void onSubmitCommentResult(Comment comment) {
		commentAdapter.addData(comment);
		mCommentEmptyLayout.setVisibility(View.GONE);
		commentListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 暂停下载
	 */
	private void pauseDownload(Asset asset) {
		// The downloader call runs on a pool thread. After 10 ms the button is set from the fixed
		// state code without waiting for confirmation, and onDownloadStateChanged restyles it when
		// the real state arrives.
		final DownloadApp downloadApp = new DownloadApp(asset);
		ThreadPoolManager.initThreadPoolManager(GameDetailActivity.this);
		ThreadPoolManagerQuick.execute(new Runnable() {
			public void run() {
				httpDownloader.pauseDownload(downloadApp);
			}
		});
		mHandler.postDelayed(new Runnable() {
			public void run() {
				String text = AppStateUtils.getAppStateText(2);
				btn_download.setText(text);
				AppStateUtils.changeButtonStyle(btn_download, 2);
				updateButtonStateForFlashRom();
			}
		}, 10);
	}

	/**
	 * 继续下载
	 */
	private void continueDownload(final Asset asset) {
		// Same pattern as pauseDownload. After 10 ms the label from the fixed state code is
		// replaced by the stored percent when a record exists, using the same formula as
		// findViews.
		final DownloadApp downloadApp = new DownloadApp(asset);
		ThreadPoolManager.initThreadPoolManager(GameDetailActivity.this);
		ThreadPoolManagerQuick.execute(new Runnable() {
			public void run() {
				httpDownloader.continueDownload(downloadApp, false);
			}
		});
		mHandler.postDelayed(new Runnable() {
			public void run() {
				String text = AppStateUtils.getAppStateText(1);
				btn_download.setText(text);
				DownloadApp tmp = KuaiWanDb.getInstance(GameDetailActivity.this).getDownloadAppByAppId(asset.appId);
				if (tmp != null) {
					String tmpPercent = (int) (100.0 * tmp.currentSize / tmp.totalSize) + "%";
					btn_download.setText(tmpPercent);
				}
				AppStateUtils.changeButtonStyle(btn_download, 1);
				updateButtonStateForFlashRom();
			}
		}, 10);
	};

	// 创建开始下载任务
	private void startDownload(Asset asset, Button btn) {
		final DownloadApp downloadApp = new DownloadApp(asset);
		// Falls back to getInstance because the pool task from onCreate may not have assigned the
		// field yet.
		if (httpDownloader == null) {
			httpDownloader = DownloaderByHTTP.getInstance(this);
		}
		httpDownloader.startDownload(downloadApp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Config.currentContext is reset so the context-based calls in onClick use the visible
		// screen. The button is refreshed because the download or install state may have changed
		// while away.
		Config.currentContext = this;
		String[] appState = AppStateUtils.getAppStateTextByPackageName(asset);
		int appStateFlag = Integer.parseInt(appState[0]);
		if (appStateFlag == Constants.APP_STATE_DOWNLOADING) {
			DownloadApp tmp = KuaiWanDb.getInstance(this).getDownloadAppByAppId(asset.appId);
			if (tmp != null) {
				String tmpPercent = (int) (100.0 * tmp.currentSize / tmp.totalSize) + "%";
				btn_download.setText(tmpPercent);
			}
		} else {
			btn_download.setText(appState[1]);
		}
		AppStateUtils.changeButtonStyle(btn_download, appStateFlag);
		updateButtonStateForFlashRom();

		MobclickAgent.onResume(this);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.addActivity(this);
		// Re-adds the listeners that onPause removed; when the field is still null, the onCreate
		// pool task registers them instead.
		if (httpDownloader != null) {
			httpDownloader.addDownloadListener(this);
			httpDownloader.addDownloadListListener(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.removeActivity(this);
		// Removing the listeners stops download callbacks from updating this screen's views while
		// it is paused.
		if (httpDownloader != null) {
			httpDownloader.removeDownloadListener(this);
			httpDownloader.removeDownloadListListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.deleteActivity(this);
		// The pool task in onCreate can add the listeners after onPause removed them.
		if (httpDownloader != null) {
			httpDownloader.removeDownloadListener(this);
			httpDownloader.removeDownloadListListener(this);
		}
	}

	/**
	 * Receives every KuaiWanAdapter reply on the UI thread; msg.what names the request and msg.obj
	 * holds the result.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ServiceConstants.GET_RELATIVE_RECOMMEND_LIST:// 获相关游戏取成功
			{
				ArrayList<Asset> data = (ArrayList<Asset>) msg.obj;
				relativeAdapter.setData(data);
			}
				break;
			case ServiceConstants.GET_COMMENT_LIST:// 获取游戏评论成功
				LogUtil.d(TAG, "handler--GET_COMMENT_LIST");
				mLoadingCenterView.setVisibility(View.GONE);
				ArrayList<Comment> comments = (ArrayList<Comment>) msg.obj;
				commentAdapter.addData(comments);
				isLoadingComment = false;
				// A page shorter than pageSize is the last one: its footer is removed and
				// isOverComment is set. With pageSize 10, a first page of 10 moves pageNum to 2,
				// and a second page of 4 is appended and ends paging. An empty first page shows
				// the empty layout instead of the list.
				if (comments.size() < pageSize_comment) {
					if (pageNum_comment == 1 && comments.size() == 0) {
						mCommentEmptyLayout.setVisibility(View.VISIBLE);
						commentListView.setVisibility(View.INVISIBLE);
					}
					commentListView.removeFooterView(commentFooterView);
					commentFooterView.setVisibility(View.GONE);
					isOverComment = true;
				} else {
					pageNum_comment++;
				}
				break;
			case ServiceConstants.GET_GUIDE_LIST_FOR_ONE_GAME:// 获取游戏攻略成功
				mLoadingCenterView.setVisibility(View.GONE);
				LogUtil.d(TAG, "handler--GET_GUIDE_LIST_FOR_ONE_GAME");
				ArrayList<Guide> guide_list = (ArrayList<Guide>) msg.obj;
				guideAdapter.addGuideList(guide_list);
				isLoadingGuide = false;
				// Same paging rule as comments, except an empty first page hides the list with
				// GONE.
				if (guide_list.size() < pageSize_guide) {
					if (pageNum_guide == 1 && guide_list.size() == 0) {
						mGuideEmptyLayout.setVisibility(View.VISIBLE);
						guideListView.setVisibility(View.GONE);
					}
					guideListView.removeFooterView(guideFooterView);// 移除进度条
					isOverGuide = true;
				} else {
					pageNum_guide++;
				}
				break;
			case ServiceConstants.GET_GAME_ALL_INFO:
				LogUtil.d(TAG, "handler--GET_GAME_ALL_INFO");
				Asset tmpAllInfo = (Asset) msg.obj;
				// Full info replaces the header fields as well, so both setInfo and setInfoDetail
				// redraw.
				setAssetData(tmpAllInfo);
				setInfo();
				setInfoDetail();

				break;
			case ServiceConstants.GET_GAME_DETAIL:
				LogUtil.d(TAG, "handler--GET_GAME_DETAIL");
				Asset tmpDetail = (Asset) msg.obj;
				// From the game list, setInfo already drew the header in loadData, so only the
				// details are redrawn.
				setAssetData(tmpDetail);
				setInfoDetail();
				break;
			case ServiceConstants.NET_CONNECT_FAIL:// 连接失败
				// arg1 names the failed request; only comment and guide list failures show an
				// error footer and set the error flag. Other failures are ignored.
				if (msg.arg1 == ServiceConstants.GET_COMMENT_LIST) {
					LogUtil.d(TAG, "handler--NET_CONNECT_FAIL===GET_COMMENT_LIST");
					mLoadingCenterView.setVisibility(View.GONE);
					setCommentNetErrorFooterView();
					isErrorComment = true;
				} else if (msg.arg1 == ServiceConstants.GET_GUIDE_LIST_FOR_ONE_GAME) {
					LogUtil.d(TAG, "handler--NET_CONNECT_FAIL===GET_GUIDE_LIST_FOR_ONE_GAME");
					mLoadingCenterView.setVisibility(View.GONE);
					setGuideNetErrorFooterView();
					isErrorGuide = true;
				}
				break;
			default:
				break;
			}
		};
	};

	/** 全键盘按键监听事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// Back finishes the screen, and for an id-only launch it also kills the process; other
		// keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			if (kbFlag) {
				int pId = android.os.Process.myPid();
				android.os.Process.killProcess(pId);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		// When focus is lost and the application holds no activities, the service notification is
		// shown. When focus returns with activities present, notification 3 is cancelled.
		if (!hasFocus && application.getActivitySize() == 0) {
			SystemNotifierManager.getInstance(this).showServiceNotification();
		} else if (hasFocus && application.getActivitySize() > 0) {
			SystemNotifierManager.getInstance(this).cancleNotification(3);
		}
	}

	@Override
	public void onDownloadStateChanged(DownloadState item) {
		Log.i("debug", "item.getState() = " + item.getState());

		// Called off the UI thread, so every view change is posted through runOnUiThread; events
		// for other downloads are ignored by comparing ids as strings.
		if (item.getDownloadId().equals("" + asset.appId)) {
			final int dAppState = DownloaderByHTTP.getDownloadAppStateByDownloadState(item.getState());

			if (dAppState == Constants.APP_STATE_DOWNLOADED) {// 下载完成
				runOnUiThread(new Runnable() {
					public void run() {
						String text = AppStateUtils.getAppStateText(dAppState);
						btn_download.setText(text);
						AppStateUtils.changeButtonStyle(btn_download, dAppState);
						updateButtonStateForFlashRom();
					}
				});
			}

			// isDownloading is reset for every state except downloading and waiting. In those two
			// states only the style changes, and the percent text comes from
			// onDownloadListStateChanged.
			isDownloading = false;

			if (dAppState == Constants.APP_STATE_DOWNLOADING || dAppState == Constants.APP_STATE_WAITING) {// 正在下载
				// 等待下载
				isDownloading = true;
				runOnUiThread(new Runnable() {
					public void run() {
						AppStateUtils.changeButtonStyle(btn_download, dAppState);
						updateButtonStateForFlashRom();
					}
				});
			}
			if (dAppState == Constants.APP_STATE_PAUSE) {// 暂停下载
				runOnUiThread(new Runnable() {
					public void run() {
						String text = AppStateUtils.getAppStateText(dAppState);
						btn_download.setText(text);
						AppStateUtils.changeButtonStyle(btn_download, dAppState);
						updateButtonStateForFlashRom();
					}
				});
			}
		}
	}

	@Override
	public void onDownloadListStateChanged() {
		// Does nothing until the downloader exists, the asset is set and a task for this game is
		// queued.
		if (httpDownloader == null || asset == null || !httpDownloader.hasTaskById("" + asset.appId))
			return;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Percent text is shown only for ordinary apps while downloading. "100%" is
				// skipped so it never overwrites the label set when the download completes.
				if (isDownloading && !asset.game_class.equals("rom")
						&& !asset.game_class.equals("flash")) {
					String progress = httpDownloader.queryTaskLoadingPercent(asset.appId + "");
					if (!progress.equals("100%")) {
						btn_download.setText(progress);
					}
				}
			}
		});
	}
}
