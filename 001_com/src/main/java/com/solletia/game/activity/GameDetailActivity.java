/*
 * Shows one game's detail page and drives a single action button through download, pause, install,
 * open and update. The game arrives as a GameData or AdData extra named "gameDetail" and is kept
 * in gameData, whose operteType is the state that refreshActionButton renders. Detail fields
 * arrive later through onDetailLoaded, after each onResume starts a GameDetailLoader.
 * DownloadManager progress arrives in onStatus from the listener added in onCreate and removed in
 * onDestroy. onStatus posts each change to the main looper before it touches gameData or views.
 * Clicks go to handleAction, which moves the state and starts or stops tasks.
 */
package com.solletia.game.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.game.ColorRes;
import com.solletia.game.DrawableRes;
import com.solletia.game.IdRes;
import com.solletia.game.LayoutRes;
import com.solletia.game.StringRes;
import com.solletia.game.bitmapcache.GameImageLoader;
import com.solletia.game.download.DownloadManager;
import com.solletia.game.download.GameDetailCallback;
import com.solletia.game.download.GameDetailLoader;
import com.solletia.game.imagecache.DisplayOptions;
import com.solletia.game.install.GameInstallHelper;
import com.solletia.game.kuaiwan.view.MarqueeTextView;
import com.solletia.game.kuaiwan.view.PicLinearLayout;
import com.solletia.game.widget.GradeView;
import com.solletia.kuaiwan.kwstatistic.StatisticUtil;
import com.solletia.player.core.api.mapping.game.AdData;
import com.solletia.player.core.api.mapping.game.GameData;
import com.solletia.player.core.api.mapping.game.GameDetailData;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.downloadmanager.DownloadTaskInfo;
import com.solletia.player.utils.downloadmanager.DownloadTaskParam;
import com.solletia.player.utils.downloadmanager.executor.TaskInfo;
import com.solletia.player.utils.downloadmanager.executor.TaskListener;
import com.solletia.player.widget.dialog.DialogHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class GameDetailActivity extends Activity implements OnClickListener, GameDetailCallback, TaskListener {
	
	private ImageView backButton = null;

	private ImageView iconView = null;
	private MarqueeTextView nameView = null;
	private TextView sizeView = null;
	private GradeView ratingView = null;
	private Button actionButton = null;
	private boolean isReady = false;
	
	private TextView categoryView = null;
	private TextView languageView = null;
	private TextView versionView = null;
	private TextView dateView = null;
	private TextView tagLineView;
	private TextView descriptionView = null;
	private String desc="";
	private PicLinearLayout screenshotsLayout = null;
	
	private View contentView;
	private GameImageLoader imageLoader;
	boolean isPaused = false;
	boolean isLocked = false;
	boolean isHidden = false;
	boolean isSearching = false;
	boolean isTrial = false;
	boolean isOffline = false;
	/**
	 * Shared state for every handler here: null until loadIntentData finds an extra, and its
	 * operteType alone decides the button's look.
	 */
	GameData gameData=null;
	/**
	 * Bound to the main looper so that onStatus updates reach views on the UI thread, whatever
	 * thread the download manager reports from.
	 */
	private Handler mainHandler;
	private PackageReceiver packageReceiver = null;
	/**
	 * True when the extra was an AdData. The intent then supplies only id, name and URL, and size,
	 * rating, icon and package come from the detail response.
	 */
	private boolean isAdGame=false;

	/**
	 * Needs setContentView to have run first. It wires the action button's click but not the back
	 * button, which initBackButton handles.
	 */
	private void findViews() {
		Log.i("GameDetailActivity", "findViews ----- begin");
		iconView = (ImageView) findViewById(IdRes.game_icon);
		nameView = (MarqueeTextView) findViewById(IdRes.game_name);
		sizeView = (TextView) findViewById(IdRes.game_size);
		contentView=findViewById(IdRes.game_content);
		tagLineView=(TextView) findViewById(IdRes.game_tag_line);
		ratingView = (GradeView) findViewById(IdRes.game_rating);
		actionButton = (Button) findViewById(IdRes.game_action);
		actionButton.setOnClickListener(this);
		categoryView=(TextView)findViewById(IdRes.game_category);
		languageView=(TextView)findViewById(IdRes.game_language);
		versionView=(TextView)findViewById(IdRes.game_version);
		dateView=(TextView)findViewById(IdRes.game_date);
		descriptionView=(TextView)findViewById(IdRes.game_description);
		screenshotsLayout = (PicLinearLayout) findViewById(IdRes.game_screenshots);
	}
	
	/**
	 * For ads only the name is known yet; bindDetailData fills in size, rating and icon once
	 * details load.
	 */
	private void bindGameData(GameData gd) {
		if (isAdGame){
			nameView.setText(gd.name);
		} else {
			nameView.setText(gd.name);
			sizeView.setText(gd.size);
			ratingView.setRating(gd.rating);
			imageLoader.displayImage(gd.iconUrl,iconView);
		}
	}

	/**
	 * Maps the status of a task that already exists to operteType and redraws. Statuses other than
	 * the ones listed leave operteType unchanged, for example status 5 gives STATE_PAUSE and the
	 * button shows the continue label.
	 */
	private void handleDownloadInfo(DownloadTaskInfo info) {
		int state = info.status ;
		// Reset so a downloading button reads "0%" until the first onStatus supplies a real
		// figure.
		gameData.progress="0";
		if (state == 3 || state == 2) {
			gameData.operteType = GameData.STATE_DOWNLOADING;
		} else if (state == 0) {
			StatisticUtil.gameDownloadComplete(gameData.id, "", "");
			gameData.operteType = GameData.STATE_INSTALL;
		} else if (state == -2) {
			gameData.operteType = GameData.STATE_NONE;
		} else if (state == 5) {
			gameData.operteType = GameData.STATE_PAUSE;
		}
		refreshActionButton();
	}


	/**
	 * setState only controls whether the start statistic is recorded; resuming from pause passes
	 * false so a game is counted once. On network types 2 or 3, nothing starts here if
	 * confirmation is required, since DownloadConfirmListener handles the dialog answer. If
	 * neither mobile flag is set, nothing happens and the state stays as it was.
	 */
	private void startDownload(boolean setState) {
		int iRet = NetworkUtils.getNetworkType(this);
		String fromType = "";
		// Tags the download statistic by source, ad entry or normal game entry.
		if (isAdGame) {
			fromType="KB_GAME_I";
		} else {
			fromType="KB_GAME_A";
		}
		if (iRet == 1) // 无线网络下
		{
			gameData.operteType = GameData.STATE_DOWNLOADING;
			DownloadManager.getInstance(getApplicationContext())
			.startTask(gameData.httpUrl);//添加下载任务
			if (setState) {
				StatisticUtil.gameDownloadStart(gameData.id, "detail", fromType);
			}
			
		} else if ((iRet == 2)
				|| (iRet == 3)) // 2G / 3G 时
		{
			// These are static flags on KuaiWanMainFragment, so a choice made elsewhere applies
			// here too.
			if (KuaiWanMainFragment.confirmMobileDownload)
			{
				DialogHelper.showDialog(this, getString(StringRes.mobile_download_title), getString(StringRes.mobile_download_message),
						0, getString(StringRes.mobile_download_ok), 1, getString(StringRes.mobile_download_cancel), false);
				
				DialogHelper.setOnButtonClickListener(new DownloadConfirmListener(this));
			}
			else if (KuaiWanMainFragment.allowMobileDownload)
			{
				gameData.operteType = GameData.STATE_DOWNLOADING;
				DownloadManager.getInstance(getApplicationContext())
				.startTask(gameData.httpUrl);//添加下载任务
				if (setState)
				{
					StatisticUtil.gameDownloadStart(gameData.id, "detail", fromType);
				}	
			}
			
		}
		else // 无网络时
		{
			Toast.makeText(this, getString(StringRes.no_network_tip),
                    Toast.LENGTH_SHORT).show();
		}
	}

	

	/**
	 * A GameData extra keeps its own operteType. An AdData extra becomes a minimal GameData, and
	 * the existing task for its URL is looked up. When there is none, a task is created with a
	 * param but not started, and the state is STATE_NONE. The button stays hidden for ads until
	 * bindDetailData shows it.
	 */
	private void loadIntentData() {
		Bundle args = getIntent().getExtras();
		Serializable shareObj = args.getSerializable("gameDetail");
		// With no extra, gameData stays null, refreshActionButton and handleAction return early,
		// and onResume loads without a game id.
		if (shareObj == null) return;
		if (shareObj instanceof GameData) {
			isAdGame=false;
			gameData = (GameData) shareObj;
			actionButton.setVisibility(View.VISIBLE);
			refreshActionButton();
		} else if (shareObj instanceof AdData) {
			actionButton.setVisibility(View.GONE);
			isAdGame=true;
			gameData=new GameData();
			gameData.id=((AdData) shareObj).getId();
			gameData.name=((AdData) shareObj).getName();
			gameData.httpUrl=((AdData) shareObj).getHttpUrl();
			
			DownloadTaskInfo info=  DownloadManager.getInstance(getApplicationContext()).getTaskInfo(gameData.httpUrl);
			if (info == null) {
				String url =gameData.httpUrl;
				DownloadTaskParam param = GameInstallHelper.createTaskParam(url);
				DownloadManager.getInstance(getApplicationContext()).createTask(url, param);
				gameData.operteType=GameData.STATE_NONE;
				refreshActionButton();
			}
			else {
				handleDownloadInfo(info);
			}
		}
		// Uses imageLoader, so onCreate must create it before this method runs.
		bindGameData(gameData); 
	}
	
	/**
	 * For ads, installPath is built as saveFolder + separator + fileName from the same task param
	 * used at creation. updateInstallState may then change operteType before the button is shown.
	 * The date keeps only the part of createTime before the first space, so "x y" shows "x".
	 */
	private void bindDetailData(GameDetailData gd) {
		if (isAdGame) {
			sizeView.setText(gd.size);
			ratingView.setRating(gd.rating);
			imageLoader.displayImage(gd.iconUrl,iconView);
			DownloadTaskParam dtInfo = GameInstallHelper.createTaskParam(gameData.httpUrl);
			gameData.installPath = dtInfo.saveFolder + File.separator
					+ dtInfo.fileName;
			gameData.packageName=gd.packageName;
			GameInstallHelper.updateInstallState(this, gameData); // 安装处理
			actionButton.setVisibility(View.VISIBLE);
			refreshActionButton();
		}
		categoryView.setText(gd.category);
		versionView.setText(gd.versionName);
		languageView.setText(gd.language);
		String date="";
		if (!gd.createTime.equals(""))
			date=gd.createTime.substring(0,gd.createTime.indexOf(" "));
		dateView.setText(date); 
		// Joins the parts with a single backslash, since the literal "\\" is one character, and
		// skips empty language or date. For example, category "RPG" with empty language and date
		// "d" gives "RPG\d".
		String tagLine = gd.category;
		if (gd.language.length() > 0)
			tagLine += "\\" + gd.language;
		if (date.length() > 0) 
			tagLine += "\\" + date;
		tagLineView.setText(tagLine);
		desc=gd.description;
		descriptionView.setText(desc);
		screenshotsLayout.loadImages(imageLoader, (ArrayList) gd.shotImgs);
	}
	
	@Override
	public void onDetailLoaded(GameDetailData gameDetail) {
		bindDetailData(gameDetail);
	}
	
	private void initBackButton() {
		backButton = (ImageView) findViewById(IdRes.title_back);
		TextView chanelName = (TextView) findViewById(IdRes.title_text);
		chanelName.setText(getString(StringRes.game_detail_title));
		backButton.setOnClickListener(this);
	}

	/**
	 * Reuses one receiver instance. The "package" data scheme is needed for the add and replace
	 * broadcasts to match. onDestroy unregisters it.
	 */
	private void registerPackageReceiver() {
		if (packageReceiver == null)
			packageReceiver = new PackageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REPLACED");
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}
	
	/**
	 * Renders operteType as background, label and text colour. When downloading, the label is
	 * progress plus "%", so progress "42" shows "42%". A state not listed leaves the button as it
	 * was.
	 */
	final void refreshActionButton() {
		if (gameData == null)
			return;
		if (actionButton == null)
			return;
		if (gameData.operteType == GameData.STATE_NONE) {
			actionButton.setBackgroundResource(DrawableRes.btn_download_bg);
			actionButton.setText(getString(StringRes.btn_download));
			actionButton
					.setTextColor(getResources().getColor(ColorRes.btn_download_text));
		} else if (gameData.operteType == GameData.STATE_FINISH) {
			actionButton.setBackgroundResource(DrawableRes.btn_open_bg);
			actionButton.setText(getString(StringRes.btn_open));
			actionButton.setTextColor(Color.WHITE);

		} else if (gameData.operteType == GameData.STATE_PAUSE) {
			actionButton.setBackgroundResource(DrawableRes.btn_pause_bg);
			actionButton.setText(getString(StringRes.btn_continue));
			actionButton.setTextColor(Color.WHITE);

		} else if (gameData.operteType == GameData.STATE_INSTALL) {
			actionButton.setBackgroundResource(DrawableRes.btn_open_bg);
			actionButton.setText(getString(StringRes.btn_install));
			actionButton.setTextColor(Color.WHITE);

		} else if (gameData.operteType == GameData.STATE_DOWNLOADING) {
			actionButton.setBackgroundResource(DrawableRes.btn_download_bg);
			actionButton.setText(gameData.progress + "%");
			actionButton
					.setTextColor(getResources().getColor(ColorRes.btn_download_text));
		} else if (gameData.operteType == GameData.STATE_UPDATE) {
			actionButton.setBackgroundResource(DrawableRes.btn_open_bg);
			actionButton.setText(getString(StringRes.btn_update));
			actionButton.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Works as a state machine on operteType. STATE_INSTALL installs if the file exists, otherwise
	 * it resets. STATE_FINISH tries to launch by package, then from the apk, then installs, and
	 * finally resets to STATE_NONE. Downloading pauses and stops the task, and paused resumes.
	 * STATE_NONE and STATE_UPDATE start a fresh counted download. Any exception is logged and the
	 * button is still redrawn.
	 */
	private void handleAction() {
		try {
			if (gameData == null)
				return;
			String url = gameData.httpUrl;
			if (gameData.operteType == GameData.STATE_INSTALL) {
				if (GameInstallHelper.fileExists(gameData.installPath)) {
					GameInstallHelper.installApk(this, gameData.installPath);
				} else {
					// The button below then shows download again, so the next tap restarts the
					// download.
					gameData.operteType = GameData.STATE_NONE;
				}
			} else if (gameData.operteType == GameData.STATE_FINISH) {

				if (GameInstallHelper.launchApp(this,
						gameData.packageName)) {

				} else {
					if (GameInstallHelper.launchAppFromApk(this, gameData.installPath)) {

					} else {
						if (GameInstallHelper.fileExists(gameData.installPath)) {
							gameData.operteType = GameData.STATE_INSTALL;
							GameInstallHelper.installApk(this, gameData.installPath);
						} else {
							gameData.operteType = GameData.STATE_NONE;
						}
					}
				}
			} else if (gameData.operteType == GameData.STATE_DOWNLOADING
					|| gameData.operteType == GameData.STATE_PAUSE) {
				if (gameData.operteType == GameData.STATE_DOWNLOADING) {
					gameData.operteType = GameData.STATE_PAUSE;
					DownloadManager.getInstance(getApplicationContext())
							.stopTask(url);// 停止下载
				} else {// 重新开始下载
					startDownload(false);
				}
			} else if (gameData.operteType == GameData.STATE_NONE) {
				startDownload(true);
			} else if (gameData.operteType == GameData.STATE_UPDATE)
			{
				startDownload(true);
			}
			refreshActionButton();
		} catch (Exception e) {
			Log.i("GameDetailActivity", "handleAction failed: " + e);
			refreshActionButton();
		}
	}
	
	@Override
	public void onStatus(final TaskInfo info) {
		if (gameData != null) {
			if (info.getMessage().equals(gameData.httpUrl)) {
				mainHandler.post(new Runnable(){
					@Override
					public void run() {
						int state = info.getState();
						// The button label while downloading is built from getSpeed, not
						// getProgress.
						gameData.progress = info.getSpeed()+"";
						if (state == 3 || state == 2) {
							gameData.operteType = GameData.STATE_DOWNLOADING;
						} else if (state == 0) {
							// Installation starts automatically as soon as the task reports state
							// 0.
							gameData.operteType = GameData.STATE_INSTALL;
							GameInstallHelper.installApk(GameDetailActivity.this,
									gameData.installPath);
						} else if (state == -2) {
							gameData.operteType = GameData.STATE_NONE;
						} else if (state == 5) {
							gameData.operteType = GameData.STATE_PAUSE;
						} else if (state == -1) {
							if (info.getProgress()==-4) {
								Toast.makeText(GameDetailActivity.this, StringRes.download_error_tip,
				                          Toast.LENGTH_SHORT).show();
							} 
							if (info.getTotalSize()>0) {
								gameData.operteType = GameData.STATE_PAUSE;
								DownloadManager.getInstance(GameDetailActivity.this)
										.stopTask(info.getMessage());
								} else {
								gameData.operteType = GameData.STATE_NONE;
								}
						}
						refreshActionButton();
					}
				});
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.title_back) {
			finish();
		}  else if (id == IdRes.game_action) {
			handleAction();
		} 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainHandler = new Handler(Looper.getMainLooper());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.activity_game_detail);

		imageLoader = new GameImageLoader(2,DisplayOptions.getDefault());
		DownloadManager.getInstance(getApplicationContext()).addListener(this);
		findViews();
		loadIntentData();
		initBackButton();
		registerPackageReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager.getInstance(getApplicationContext()).removeListener(this);
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
		if (imageLoader != null) {
			imageLoader.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GameDetailLoader loader=new GameDetailLoader(this);
		if (gameData != null) {
			loader.setGameId(gameData.id);
		}
		loader.load(this);
	}

}
