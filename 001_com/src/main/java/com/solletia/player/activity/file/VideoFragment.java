/*
 * Builds the video file list page by merging four item kinds (local files, network download tasks,
 * private-cloud entries and index tasks) into one adapter list, sorted by time. Four controllers
 * load their data asynchronously, and their callbacks feed each batch into refreshAdapterSource by
 * type. That method replaces that type's rows, removes duplicates and conflicting cloud rows,
 * re-sorts the list and swaps in the new itemList. Rows can be selected in edit, locked or
 * selection mode; selectedItems then drives the edit panel buttons and the delete, private-file,
 * cloud and acceleration actions. onCreatePageView must run first, because it builds the views and
 * adapter that init and most other methods use.
 */
package com.solletia.player.activity.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.ExtraHolder;
import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.activity.payment.PaymentHelper;
import com.solletia.player.activity.file.control.CloudCacheManager;
import com.solletia.player.activity.file.control.CloudController;
import com.solletia.player.activity.file.control.DownloadInfoController;
import com.solletia.player.activity.file.control.TaskIndexController;
import com.solletia.player.activity.file.control.TaskTimeComparator;
import com.solletia.player.activity.file.control.VideoLocalMediaController;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.db.dao.UserDao;
import com.solletia.player.core.db.model.SavedUser;
import com.solletia.player.core.db.model.VideoItem;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MediaUrlUtil;
import com.solletia.player.core.log.MergeQueue;
import com.solletia.player.core.log.PlayInfoBuilder;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.log.cache.BitmapCache;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.player.PlayItemInfo;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.core.settings.SettingsStore;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.website.TheaterSwitchManager;
import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.utils.EventBus;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StorageUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.ActionBar;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.PullListView;
import com.solletia.player.widget.UnLockCloudScrollView;
import com.solletia.player.widget.adapter.FileListAdapter;
import com.solletia.player.widget.adapter.data.ListItem;
import com.solletia.player.widget.adapter.data.VideoFileItem;
import com.solletia.player.widget.dialog.ActionMenu;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.EditAction;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频模块
 */
public class VideoFragment extends BasePageFragment implements
		OnItemClickListener, OnItemLongClickListener {

	/** 按钮菜单*/
	private ActionMenu popupMenu = new ActionMenu();

	/**
	 * Edit panel actions, built once in createEditPanel; their state and visibility are rewritten
	 * by resetEditPanel and updateEditButtons.
	 */
	private EditAction cloudSpeedOp;

	private EditAction addCloudOp;

	private EditAction deleteOp;

	private EditAction removeOp;

	private EditAction detailOp;

    EditAction addPrivFileOp;

	/**
	 * Request codes for startActivityForResult; onActivityResult handles REQUEST_IMPORT and
	 * REQUEST_PRIVATE_LOGIN, and REQUEST_PLAY is passed to HashUtil.play.
	 */
	private final int REQUEST_PRIVATE_LOGIN = 101;
	private final int REQUEST_PLAY = 100;
	private final int REQUEST_IMPORT = 102;
	private final int MENU_ADD_CLOUD = 10;
	private final int MENU_ADD_PRIV_FILE = 11;
	private final int MENU_CLOUD_SPEED = 12;
	private final int MENU_DELETE = 13;
	private final int MENU_REMOVE = 14;

	/**
	 * 列表项类型
	 */
	private final int TYPE_LOCAL = 0;
	/**
	 * Values compared with VideoFileItem.type. In buildSelectionItem a TYPE_LOCAL key is a file
	 * path; every other type's key is a hash.
	 */
	private final int TYPE_TASK = 1;
	private final int TYPE_CLOUD = 2;
	private final int TYPE_INDEX = 3;

	private final int REFRESH_LOCAL = 4;
	private final int REFRESH_MSG_DELAY = 5;

	private final String cloudMapKey = "cloudMap";

    /**
     * Only cachedItems is touched here, and only to be cleared in onDestroy.
     */
    List<VideoFileItem> sourceItems;

    List<VideoFileItem> cachedItems;

    List<VideoFileItem> sortedItems;

    /**
     * Current adapter data. It is null until the first refreshAdapterSource, which replaces the
     * whole list instead of editing it in place.
     */
    protected List<VideoFileItem> itemList;

	/** 界面元素 */
	private ViewGroup editPanel;
	private ViewGroup emptyPanel;
	PullListView listView;

	/** 下载列表adapter */
	FileListAdapter listAdapter;

	/** 截图加载线程 */
	private BitmapCache thumbLoader;
	private Button actionButton;

	/** 云缓存管理 */
	CloudController cloudController;

	/** 网络列表管理 */
    DownloadInfoController netTaskController;

	/** 云缓存 HashMap */
	HashMap<String, CloudFile> cloudFileMap;

	/** 本地文件列表管理 */
    VideoLocalMediaController localController;

	/** 本地文件HashMap */
    protected HashMap<String, VideoItem> localFileMap;

	/** 本地文件维护 HashMap */
    protected HashMap<String, VideoItem> backupLocalMap;

	/** 索引列表管理 */
    TaskIndexController indexController;

    /**
     * Index items in newList whose key also appears here are dropped during an index refresh.
     */
    List<VideoFileItem> indexList = new ArrayList<VideoFileItem>();

	/** 选中项集合 */
	HashMap<String, VideoFileItem> selectedItems = new HashMap<String, VideoFileItem>();

	/** 列表Item时点管理 */
	HashMap<String, Long> itemTimes = new HashMap<String, Long>();

	/** 编辑模式下暂缓发送的消息 */
	List<Message> delayedMessages = new ArrayList<Message>();

	/**
	 * Receives message 3 from sendRefreshMessage and message 13 when watchedPaths is not empty,
	 * plus any messages held back in delayedMessages.
	 */
	Handler handler = new VideoFragmentHandler(this);

	private PaymentHelper paymentHelper;

	/** 现在的上下文 */
	Activity activity;

	protected UnLockCloudScrollView scrollView;

	/** 编辑状态标识 */
	boolean editMode;

	boolean netPaused;

	/** 私有云更新进度框 */
	Dialog cloudProgressDialog;

    /**
     * Delete-in-progress flags; dismissDeleteDialog closes the progress dialog only when all three
     * are false.
     */
    boolean deletingFile;

    boolean deletingIndex;

    boolean deletingTask;

	/** 删除进度框 */
	Dialog deleteDialog;

	/** 监听器 */
	private PlayEndReceiver finishedReceiver;

	private PreloadTaskReceiver preloadReceiver;

	private AddPrivateFileReceiver privateFileReceiver;

	private TaskRemovedReceiver netPreviewReceiver;

	private boolean mergeEnabled;

	/** 记录页面统计次数 */
	private int pageStatCount;

    /**
     * Selection callback and filter that the host sets; both may stay null, and every use checks
     * for that.
     */
    protected List<VideoFileItem> tempItems;

	private OnSelectionChangeListener selectionListener;

	private ItemPredicate filterCallback;

	/** 刷新间隔 */
	long refreshDelayMs = 400;

	private boolean pendingRefresh = false;

	/** 进入私有模式后是否需要定位到第一个私有项 */
	private boolean needGotoPrivateIndex = false;

	/**
	 * Locked mode stops receiver registration and automatic refreshes in init and makes taps
	 * toggle selection.
	 */
	boolean locked = false;

	boolean pickMode = false;

	boolean useCloudCache = false;

	/** 扫描文件监听路径 */
	List<String> watchedPaths = new ArrayList<String>();

	private boolean autoSelectAll = false;

	/** 仅仅显示本地视频 **/
	boolean onlyLocalVideo = false;

	/**
	 * Each instance registers its event callback at construction and removes it in onDestroy, so
	 * the two must stay paired.
	 */
	@Override
	public String getTitle() {
		return "视频";
	}

	private final MediaEventCallback eventCallback = new MediaEventCallback(this);

    public VideoFragment() {
		EventBus.getInstance().register(eventCallback);
	}

	/**
	 * 页面初始化
	 */
	public void init() {
		// Requires scrollView, listView, listAdapter and activity, which onCreatePageView creates
		// before calling this.
		Logger.debug("VideoFragment", "init");

		// Shows the pull-refresh spinner if the media loader has not finished its first query.
		if (!MediaLoadManager.getInstance().isVideoLoaded()) {
			Logger.debug("VideoFragment", "数据查询中...");
			scrollView
					.showRefreshing(getString(R.string.pull_refreshing));
		} else {
			Logger.debug("VideoFragment", "数据Loading结束");
		}

		indexController = new TaskIndexController(PlayerApplication.getInstance());
		indexController.setListener(new PreloadStateCallback(this));
		// In locked mode the index controller gets its listener but no broadcast receiver.
		if (!locked) {
			indexController.registerReceiver();
		}

		localController = new VideoLocalMediaController(activity);
		// Both branches set the same listener. A local scan starts here only outside pick mode,
		// and not when the page is locked in private mode; pick mode scans further down.
		if (!pickMode) {
			localController.setListener(new LocalFileCallback(this));

			if (!locked || !isPrivateMode()) {
				localController.refreshData();
			}
		} else {
			localController.setListener(new LocalFileCallback(this));
		}
		listView.setAdapter(listAdapter);

		cloudController = new CloudController();
		cloudController.setCallback(new CloudFileCallback(this));

        // The cloud controller reads and writes the shared singleton cache, so cloud entries
        // survive recreation of this page.
        CloudCacheManager cacheManager = CloudCacheManager.getInstance();
		cloudController.setCache(cacheManager);

		if (!locked) {
			cloudController.refreshCloudAsync();
		}

		// The net task controller starts updating at once and is marked dirty. With onlyLocalVideo
		// it is limited to completed tasks.
		netTaskController = new DownloadInfoController(
				PlayerApplication.getInstance());
		netTaskController.setCallback(new VideoFileCallback(this));
		netTaskController.startUpdate();
		netTaskController.setDirty(true);
		netTaskController.setOnlyCompleted(onlyLocalVideo);

		if (!locked) {
			netTaskController.setPendingRefresh(true);
		}

		editMode = false;
		
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionButton = actionBar.getRightButton();
			if(null != actionButton) {
				actionButton.setText(R.string.right_top_btn_operate);
			}
		}

		// A locked page cannot scroll between views and always shows the row check boxes.
		if (locked) {
			scrollView.setScrollEnabled(false);
			listAdapter.setEditMode(true);
		}

		// Merging of finished net tasks is allowed only when settings key 293 is true;
		// mergeNetTask checks this flag.
		mergeEnabled = SettingsStore.getBoolean(activity, 293, false);

		if (!locked) {

			// Posts an initial refresh from a background thread; the message itself is handled on
			// the handler's thread.
			AsyncTasks.execute(new Runnable() {
				@Override
				public void run() {
					sendRefreshMessage();
				}
			});

			// Four broadcast receivers are registered, each for its own action string. onDestroy
			// unregisters each non-null one and nulls the field.
			finishedReceiver = new PlayEndReceiver(this);
			IntentFilter finishedFilter = new IntentFilter(
					"QVODPLAYER.FINISHED_PLAYE_ACTIVITY_ACTION");
			activity.registerReceiver(finishedReceiver,
					finishedFilter);

			preloadReceiver = new PreloadTaskReceiver(this);
			IntentFilter filter = new IntentFilter("QvodPlayer.ADD_PRELOAD_TASK");
			activity.registerReceiver(preloadReceiver, filter);
            privateFileReceiver = new AddPrivateFileReceiver(this);
			IntentFilter priFileFilter = new IntentFilter("QvodPlayer.ADD_PRIVATE_FILE");
			activity.registerReceiver(privateFileReceiver, priFileFilter);
            netPreviewReceiver = new TaskRemovedReceiver(this);
			IntentFilter previewFilter = new IntentFilter(
					"QvodPlayer.NET_TASK_PREVIEW");
			activity.registerReceiver(netPreviewReceiver, previewFilter);

		} else {
			// A locked page loads only what its mode needs: private mode goes through
			// changePrivateMode, and pick mode loads index tasks for the scan paths and refreshes
			// local files in the background.
			if (isPrivateMode()) {
				changePrivateMode(true);
			} else if (pickMode) {
				indexController.loadTasksAsync(null, localController.getScanPaths());
				AsyncTasks.execute(new Runnable() {
					@Override
					public void run() {
						localController.refreshData();
					}
				});
			}
		}
    }

	/**
	 * 主线程通知刷新
	 */
	public void sendRefreshMessage() {
		// The message carries a new empty list, so the handler gets a fresh object on every call.
		List<VideoFileItem> dataList = new ArrayList<VideoFileItem>();
		Message msg = new Message();
		msg.what = 3;
		msg.obj = dataList;
		handler.sendMessage(msg);
	}

	/**
	 * 获取条目数
	 * 
	 * @return
	 */
	public int getItemCount() {
		// Returns -1 before onCreatePageView has created the adapter, so callers can tell "no
		// adapter" apart from "no rows".
		return listAdapter == null ? -1 : listAdapter.getCount();
	}

	/** how many items are checked */
	public int getSelectedCount() {
		return selectedItems.size();
	}

	@Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		float test = getResources().getDimension(R.dimen.test_dpi);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Logger.debug(
				"VideoFragment",
				"Test :"
						+ test
						+ " - density:"
						+ metrics.density
						+ " - densityDpi:"
						+ metrics.densityDpi
						+ " - width:"
						+ metrics.widthPixels
						+ " - height: "
						+ metrics.heightPixels);

		Logger.debug("VideoFragment", "onCreateView");

		activity = getActivity();

		ExtraHolder holder = getExtraHolder();
		if (null != holder) {
			// Pick mode is on only when the holder's type is 1; with no holder it keeps its
			// default of false.
			pickMode = (holder.type != 1 ? false
					: true);
		}

		// Each bundle flag defaults to false when the host bundle is missing or lacks the key.
		if (null != holder && null != holder.bundle) {
			useCloudCache = holder.bundle.getBoolean("useCloudCache", false);
		}

		if (null != holder && null != holder.bundle) {
			autoSelectAll = holder.bundle.getBoolean("isAutoCheckAllItem", false);
		}

		if (null != holder && null != holder.bundle) {
			onlyLocalVideo = holder.bundle.getBoolean("onlyLocalVideo", false);
		}

		View v = inflater.inflate(R.layout.movie_main, null);

		// The edit panel is built once and starts hidden; toggleEditPanel later flips its
		// visibility.
		editPanel = (ViewGroup) v.findViewById(R.id.view_edit_panel);
		View editView = createEditPanel();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		editPanel.addView(editView, params);
		editPanel.setVisibility(View.GONE);

		scrollView = (UnLockCloudScrollView) v
				.findViewById(R.id.scroll_main);
		scrollView.setOnScrollTouchListener(new ScrollTouchListener(this));
		scrollView.setOnBottomBarClickListener(new BottomBarClickListener(this));

	    scrollView.setCurrentView(0);
		thumbLoader = new BitmapCache();
		listView = (PullListView) v.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setVisibility(View.GONE);
		// The list is bound to the scroll view and starts hidden; refreshAdapterSource and
		// checkRefreshView show it once rows exist.
		listView.bindScrollView(scrollView);
		listAdapter = new FileListAdapter(activity, thumbLoader,
				listView);
		// 下载按钮监听器
		listAdapter.setOnDownloadClickListener(new DownloadClickListener(this));
		// selection mode shows each row's check box
		listAdapter.setEditMode(isSelectionMode());

		ViewGroup emptyPanel = (ViewGroup) v.findViewById(R.id.view_empty_panel);
		this.emptyPanel = emptyPanel;

		TextView tvTip = (TextView) emptyPanel.findViewById(R.id.tv_media_empty);

		// Unlocked pages show an import button and import tip in the empty panel; locked pages
		// show only the pick-mode empty message.
		if (!locked) {
			Button btnImport = (Button) emptyPanel.findViewById(R.id.btn_import);
			btnImport.setVisibility(View.VISIBLE);
			btnImport.setText(R.string.file_import_video);
			btnImport.setOnClickListener(new ImportClickListener(
					this));

			TextView tvImport = (TextView) emptyPanel.findViewById(R.id.tv_import_more);
			tvImport.setVisibility(View.VISIBLE);

			// When the first switch is on, characters 3 to 6 of the formatted tip become a
			// clickable ShowTipSpan. LinkMovementMethod is required for that span to receive
			// clicks.
			TheaterSwitchManager.getInstance().loadCached();

			if (TheaterSwitchManager.getInstance()
					.isFirstSwitchOn()) {
				String pattern = getString(R.string.file_import_from_otherway);
				Spanned text = Html.fromHtml(pattern);
				Spannable span = new SpannableString(text);
				span.setSpan(new ShowTipSpan(this), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvImport.setText(span);
				tvImport.setMovementMethod(LinkMovementMethod.getInstance());

			} else {
				tvImport.setText(R.string.file_import_from_otherway2);
			}

			emptyPanel.setVisibility(View.VISIBLE);

			tvTip.setTextColor(0xFFC8C8C8);
			tvTip.setText(R.string.file_list_is_empty);
		} else {
			tvTip.setText(R.string.pick_pic_video_empty);
		}

		// init runs last because it uses the views and adapter created above.
		init();

		return v;
	}

	/**
	 * 进入文件 tab 页
	 */
	@Override
	public void onIntoPage(Context context) {
		// The index controller refreshes against the current user's data in private mode and
		// against shared data otherwise, using the local scan paths in both cases.
		Logger.warn("VideoFragment", "onIntoPage");
		super.onIntoPage(context);
		if (indexController != null) {
			if (isPrivateMode()) {
				String user = VipManager.getInstance().getUserName();
				indexController.refreshIfNeeded(user, localController.getScanPaths());
			} else {
				indexController.refreshIfNeeded(null, localController.getScanPaths());
			}
		}

		boolean pullRefresh = false;
		// A pending cloud refresh runs only when the page is private and the user is logged in;
		// the spinner appears only if one was actually started.
		if (isPrivateMode() && VipManager.getInstance().isLoggedIn()) {
			pullRefresh = cloudController.refreshIfPending();
		}
		if (pullRefresh) {
			scrollView
					.showRefreshing(getString(R.string.pull_refresing_data));
		}

		if (null != actionButton){
			actionButton.setText(R.string.right_top_btn_operate);
			// The operate button is disabled in embedded mode, because edit mode is not used
			// there.
			actionButton.setEnabled(!isEmbeddedMode());
		} 

		onResumeNetTasks();

		countPageStat();
	}

	/**
	 * 设置选择过滤器
	 * 
	 * @param predicate
	 */
	public void setFilterCallback(ItemPredicate predicate) {
		this.filterCallback = predicate;
	}

	/**
	 * 设置选项监听器
	 * 
	 * @param listener
	 */
	public void setSelectionListener(OnSelectionChangeListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * 离开tab
	 */
	public void onLeaveTab() {
	}

	/**
	 * 离开页面
	 */
	@Override
	public void onOutOfPage(Context context) {
		// Leaving the page pauses net task updates and exits edit mode, so selections never carry
		// over to the next visit.
		Logger.warn("VideoFragment", "onLeavePage");
		super.onOutOfPage(context);
		onPauseNetTasks();

		if (editMode) {
			toggleEditMode();
		}
	}

	/**
	 * 获取页面的ActionBar配置数据
	 */
	@Override
	public ActionBarConfig getActionBarConfig() {

		// The numeric ListItemData arguments and titleMode are passed through as they stand;
		// clicks go to VideoFragmentClickListener.
		ActionBarConfig actionBar = new ActionBarConfig();
		// 显示module title
		actionBar.titleMode = 1;
		actionBar.title = PlayerApplication.getInstance().getString(
				R.string.file_video_module_title);
		// 显示left区域
		actionBar.left = new ListItemData(0, 0);
		// 显示right区域
		actionBar.right = new ListItemData(1, 5);
		actionBar.right.text = PlayerApplication.getInstance().getString(R.string.right_top_btn_operate);
		actionBar.clickListener = new VideoFragmentClickListener(
				this);
		actionBar.rightIcon = R.drawable.top_arrow_right;
		return actionBar;
	}

	// 进入文件导入模块
	public void startImportActivity(int type) {
		// The import screen returns its chosen folders under "scanList" with result code 5, which
		// onActivityResult handles.
		Intent intent = new Intent();
		intent.setClass(activity, ImportFileActivity.class);
		intent.putExtra("importListType", type);
		startActivityForResult(intent, REQUEST_IMPORT);
	}

	public void onUnlockPrivateFinish(boolean isSuc) {
		// On failure it only stops a running spinner; success needs nothing more here.
		Logger.info("VideoFragment",
				"onUnlockPrivateFinish - isSuc: " + isSuc);
		if (!isSuc) {
			if (scrollView != null && scrollView.isRefreshing()) {
				scrollView.finishRefresh();
			}
		}
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * 设置选中或非选中全部数据项
	 * 
	 * @param toSelected
	 */
	public void selectAllItems(boolean toSelected) {
		// Selecting stores each item in selectedItems by its key. Deselecting clears every checked
		// flag and then empties the map. Nothing happens before the first data load, when itemList
		// is null.
		if (itemList != null) {
			if (toSelected) {
				for (VideoFileItem item : itemList) {
					item.checked = true;
					selectedItems.put(item.key, item);
				}
			} else {
				for (VideoFileItem item : itemList) {
					item.checked = false;
				}
				selectedItems.clear();
			}
			listAdapter.notifyDataSetChanged();
			updateEditButtons();
		}
	}

	/**
	 * 设置自动全选
	 * 
	 * @param auto
	 */
	public void setAutoSelectAll(boolean auto) {
		autoSelectAll = auto;
	}

	/**
	 * 导入文件选择结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Import results are saved as scan paths, under the user name in private mode and with
        // null otherwise. The spinner appears only when saveScanPaths reports that a scan started.
        if (requestCode == REQUEST_IMPORT
                && resultCode == 5) {
			ArrayList<String> paths = data
					.getStringArrayListExtra("scanList");
			String user = VipManager.getInstance().getUserName();
			boolean isScan = false;
			if (isPrivateMode() && user != null) {
				isScan = localController.saveScanPaths(paths,
						user);
			} else {
				isScan = localController.saveScanPaths(paths,
                        null);
			}

			if (isScan) {
				scrollView.showRefreshing(getString(R.string.pull_refreshing));
			}
        } else if (requestCode == REQUEST_PRIVATE_LOGIN) {
			// After the private login screen, a successful login goes straight on to adding the
			// selected items to the cloud; any other result leaves edit mode.
			if (resultCode == Activity.RESULT_OK
					&& VipManager.getInstance().isLoggedIn()) {
				addSelectedToCloud();
			} else {
				if (editMode) {
					toggleEditMode();
				}
			}
		}

	}

	/**
	 * 销毁页面
	 */
	@Override
	public void onDestroy() {
		// recordNextLaunchFlag must run before the controllers are released, because it reads
		// tasks, preload tasks and the cloud cache count from them.
		Logger.debug("VideoFragment", "onDestroy");
		EventBus.getInstance().unregister(eventCallback);
		recordNextLaunchFlag();

		if (cloudController != null) {
			cloudController.release();
		}
		if (localController != null) {
			localController.release();
		}
		if (netTaskController != null) {
			netTaskController.destroy();
		}
		if (indexController != null) {
			indexController.release();
		}

		if (thumbLoader != null) {
			thumbLoader.release();
		}

		if (cloudFileMap != null) {
			cloudFileMap.clear();
		}

		if (localFileMap != null) {
			localFileMap.clear();
		}

		if (indexList != null) {
			indexList.clear();
		}
		if (itemList != null) {
			itemList.clear();
		}

		// Receivers are unregistered only if init registered them, which unlocked pages do;
		// nulling them stops a second unregister call.
		if (null != activity) {
			if (finishedReceiver != null) {
				activity.unregisterReceiver(finishedReceiver);
				finishedReceiver = null;
			}
			if (preloadReceiver != null) {
				activity.unregisterReceiver(preloadReceiver);
				preloadReceiver = null;
			}
            if (privateFileReceiver != null) {
                activity.unregisterReceiver(privateFileReceiver);
                privateFileReceiver = null;
            }
            if (netPreviewReceiver != null) {
                activity.unregisterReceiver(netPreviewReceiver);
                netPreviewReceiver = null;
            }
		}

		if (cachedItems != null) {
			cachedItems.clear();
		}

		// The page visit count gathered by countPageStat is written once, here.
		savePageStat();

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// In edit or locked mode, a tap toggles selection instead of playing. Embedded mode plays,
		// unless its host chose selection mode (the export screens).
		if (isSelectionMode() || !isEmbeddedMode() && (editMode || locked)) {
			// Operator precedence groups this as isSelectionMode() || (!isEmbeddedMode() &&
			// (editMode || locked)).
			toggleItemSelect(position);
		} else if (ToastUtils.isStorageReady(activity)) {
			VideoFileItem item = itemList.get(position);

			// Cloud and index rows keep their current sort time in itemTimes before playing, so
			// updateItemTime reuses it when the list is rebuilt and the row keeps its place.
			if (item.type == TYPE_CLOUD
					|| item.type == TYPE_INDEX) {
				itemTimes.put(item.key.toLowerCase(),
						item.lastUpdateTime);
				Logger.debug("VideoFragment", item.key + " - 保存时间: " + item.lastUpdateTime);
			}
			onItemAction(position, item);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returns false in order to let the long press fall through: when a controller is still
		// loading (canRefresh is false), or when the page is already in edit or locked mode.
		boolean handled = true;
		if (isEmbeddedMode()) {
			onLongPressItem(view, position);
		} else if (!editMode && !locked) {
			if (!canRefresh()) {
				handled = false;
			} else {
				// Long press enters edit mode and selects the pressed row in one gesture.
				toggleEditMode();
				toggleItemSelect(position);
			}
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume act on net tasks only when this page is showing, matching onOutOfPage
		// and onIntoPage.
		if (isCurrentPage()) {
			onPauseNetTasks();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info("VideoFragment", "onResume");
		if (isCurrentPage()) {
			onResumeNetTasks();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.info("VideoFragment", "onStart");
		if (isCurrentPage()) {
			countPageStat();
		}
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public void onEnterPrivateMode() {
		Logger.debug("VideoFragment", "onIntoPrivateMode");
		// View index 1 is the private view and 0 the normal one. The flag asks gotoPrivateIndex to
		// jump to the first private row after the next data load.
		scrollView.setCurrentView(1);
		changePrivateMode(true);
		needGotoPrivateIndex = true;
	}

	@Override
	public void onExitPrivateMode() {
		Logger.debug("VideoFragment", "onExitPrivateMode");
		scrollView.setCurrentView(0);
		changePrivateMode(false);
	}

	/** 判断是否可以刷新列表 */
	final boolean canRefresh() {
		// False while any of the three controllers is scanning or refreshing. Long press and
		// checkRefreshView both wait for all loaders to finish.
		boolean ok = true;
		if (localController != null && localController.isScanning() || cloudController != null
				&& cloudController.isRefreshing() || indexController != null
				&& indexController.isRefreshing()) {
			Logger.debug("VideoFragment",
					"LocalRefresh:" + localController.isScanning()
							+ " - CloudController:"
							+ cloudController.isRefreshing() + " - IndexController:"
							+ indexController.isRefreshing());
			ok = false;
		}
		return ok;
	}

	/**
	 * 检查刷新
	 * @return true表示已经停止刷新
	 */
	final boolean checkRefreshView() {
		// Returns false and changes nothing while loading is still running; otherwise it stops the
		// spinner and shows either the list or the empty panel.
		if (!canRefresh()) {
			Logger.debug("VideoFragment", "checkRefreshView not Finish");
			return false;
		}

		Logger.debug("VideoFragment", "checkRefreshView is finish");
		if (scrollView.isRefreshing()) {
			refreshScrollView(false);
		}
        boolean hasData = itemList != null && itemList.size() > 0;
		listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
		emptyPanel.setVisibility(!hasData ? View.VISIBLE : View.GONE);

		Logger.info("VideoFragment", "checkRefreshView - hasData:" + hasData);

		// In pick mode the empty tip is cleared when the filter accepts, and shows the pick-empty
		// text when it rejects.
		if (filterCallback != null) {
			boolean accept = filterCallback.accept(true);
			if (pickMode) {
                TextView tvTip = (TextView) emptyPanel.findViewById(R.id.tv_media_empty);
				if (!accept) {
					tvTip.setText(R.string.pick_pic_video_empty);
				} else {
					tvTip.setText("");
				}
			}
		}
		return true;
	}

	/**
	 * 结束加载状态
	 */
	final void finishLoading() {
		if (isPrivateMode()) {
		}
		scrollView.stopLoadMore();
	}

	/**
	 * 刷新滚动视图状态
	 */
	final void refreshScrollView(boolean force) {
		Logger.debug("VideoFragment", "refreshScrollView");
		// Acts only while a refresh is running. It closes the header and load-more states, and
		// outside private mode it also shows a tip string.
		if (scrollView.isRefreshing()) {
			finishLoading();
			scrollView.resetHeader();
			scrollView.stopLoadMore();
			scrollView.finishRefresh();
			if (!isPrivateMode()) {
				scrollView.showTip(getString(R.string.file_refresh_need_private_mode));
			}
		}
	}

	/**
	 * 构建统计条目
	 * @param item
	 * @return
	 */
	private SelectionItemVideo buildSelectionItem(
			VideoFileItem item) {
		// Local items carry their path and size directly. Hash items with progress 100 use type 20
		// with the P2P file list, and their size is the sum of the files that exist on disk.
		// Unfinished hash items use type 5 with the file name.
		SelectionItemVideo ret = new SelectionItemVideo();
		if (item.type == TYPE_LOCAL) {
			ret.filePath = new String[] {item.key};
			ret.type = 21;
			ret.name = MediaUrlUtil.extractFileName(item.key);
			ret.fileSize = item.size;
		} else {
			ret.hash = item.key;

			if (item.progress == 100) {
				ret.type = 20;
				ret.filePath = PlayerLauncher.getP2pFileList(ret.hash);
				if (ret.filePath != null
						&& ret.filePath.length > 0) {
					String[] paths = ret.filePath;
					long fileSize = 0;
					for (String path : paths) {
						if (path != null) {
							File file = new File(path);
							if (file.exists()) {
								fileSize += file.length();
							}
						}
					}
					ret.fileSize = fileSize;
				}
			} else {
				ret.type = 5;
				ret.filePath = new String[] {item.fileName};
				ret.fileSize = item.size;
			}

			ret.name = MediaUrlUtil.extractFileName(item.fileName);
		}

		// A name with no dot gets ".rm" added, so "movie" becomes "movie.rm" while "movie.mp4" is
		// left as it is.
		if (ret.name.lastIndexOf(".") == -1) {
			ret.name += ".rm";
		}

		String thumbPath = item.screenshotPath;
		// Hash items always take their thumbnail from the hash-based path; the screenshot path is
		// used for local items only.
		if (item.type != TYPE_LOCAL) {
			thumbPath = ActivityLauncher
					.getThumbPath(ret.hash);
		}
		ret.thumbPath = thumbPath;

		return ret;
	}

	/**
	 * 播放各种类型的文件
	 * @param position
	 * @param item
	 */
	private void onItemAction(final int position, final VideoFileItem item) {
		if (null != item) {
			switch (item.type) {
			case TYPE_LOCAL:
				/**
				 *  播放本机数据
				 */
				playLocalFile(position, item);
				break;
			// Network and cloud kinds play only once P2P is ready. A task item passes the same
			// play action as both runnables to checkNetworkAndRun; cloud and index items pass an
			// empty second runnable.
			case TYPE_TASK:
				/**
				 *  播放下载(网络)数据
				 */
				if (checkP2pReady()) {
					ActivityLauncher.checkNetworkAndRun(
							activity,
							new Runnable() {
								@Override
								public void run() {
									playNetItem(position, item);
								}
							},
							new Runnable() {
								@Override
								public void run() {
									playNetItem(position, item);
								}
							});
				}
				break;
			case TYPE_CLOUD:
				/**
				 *  播放私有云数据
				 */
				if (checkP2pReady()) {
					ActivityLauncher
							.checkNetworkAndRun(activity,
									new Runnable() {
										@Override
										public void run() {
											playNetItem(position, item);
										}
									},
									new Runnable() {
										@Override
										public void run() {
										}
									});
				}
				break;
			case TYPE_INDEX:
				/**
				 *  播放索引数据
				 */
				if (checkP2pReady()) {
					ActivityLauncher
							.checkNetworkAndRun(activity,
									new Runnable() {
										@Override
										public void run() {
											playNetItem(position, item);
										}
									},
									new Runnable() {
										@Override
										public void run() {
										}
									});
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 检查p2p准备是否就绪
	 * @return
	 */
	private boolean checkP2pReady() {
		// P2P must report state 1; any other state shows a wait toast and blocks playback.
		if (P2PManager.getInstance().getState() != 1) {
			Toast.makeText(activity, R.string.file_prepare_play_tip_wait, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 和已经插入集合里面的Item比较，去除重复项
	 * @param newList
	 */
	void refreshAdapterSource(int type, final List<VideoFileItem> newList) {
		// A null list is ignored, and existing rows are left as they are. An empty list still
		// replaces that type's rows with nothing.
		if (null == newList) {
			Logger.debug("VideoFragment", "Refresh List is Null");
			return;
		} else {
			Logger.debug("VideoFragment", "Refresh List Size:" + newList.size());
		}

		List<VideoFileItem> allList = null;
		long startTime = SystemClock.elapsedRealtime();
		List<VideoFileItem> oldItems = new ArrayList<VideoFileItem>();

		// The first batch becomes the whole list as it is, with no duplicate or cloud merging.
		if (itemList == null) {
			Logger.debug("VideoFragment", "refreshAdapteSource - 初始化数据");
			allList = newList;
		} else {
			allList = new ArrayList<VideoFileItem>();

			// Works on a copy so the live itemList is not changed until the new list is swapped
			// in.
			List<VideoFileItem> backupItems = new LinkedList<VideoFileItem>();
			backupItems.addAll(itemList);

			removeItemsOfType(backupItems, type);

			// CLOUD类型需要进行新旧云列表比较
			if (newList.size() != 0 && type == TYPE_CLOUD && cloudFileMap != null) {
				markCloudItems(backupItems, newList, cloudFileMap);
			}

			// A task batch removes existing index rows that have the same hash as a new task. An
			// index batch drops new index rows whose hash is already in indexList.
			if (type == TYPE_TASK) {
				Logger.debug("VideoFragment", "refreshAdapteSource - TASK");
				removeDuplicateIndexTasks(backupItems, newList);
			} else if (type == TYPE_INDEX) {
				Logger.debug("VideoFragment", "refreshAdapteSource - INDEX");
                removeDuplicateIndexTasks(newList, indexList);
			}

			// After a task or index batch, every cloud row is rebuilt from cloudFileMap so it can
			// be matched again against the new tasks. Cloud rows that match a task or index row
			// are removed and their play history is copied across.
			if ((type == TYPE_TASK || type == TYPE_INDEX) && cloudFileMap != null && cloudFileMap.size() > 0) {

				Logger.debug("VideoFragment",
						"refreshAdapteSource - 重新生成私有云数据");
				List<VideoFileItem> priList = new ArrayList<VideoFileItem>();
				HashMap<String, CloudFile> map = cloudFileMap;
				int i = 0;
				for (String key : map.keySet()) {
					CloudFile source = map.get(key);

					VideoFileItem cloudItem = CloudController
							.toListItem(source);
					if (null != cloudItem) {
						// The running counter gives each rebuilt cloud row a distinct sort time,
						// unless itemTimes already holds one for that key.
						updateItemTime(cloudItem, i++);
						priList.add(cloudItem);
					}
				}
				removeItemsOfType(backupItems, TYPE_CLOUD);
				allList.addAll(backupItems);
				allList.addAll(newList);
				markCloudItems(allList, priList, cloudFileMap);
				allList.addAll(priList);
			} else {
				if (cloudFileMap != null) {
					Logger.debug("VideoFragment",
							"refreshAdapteSource - addSize:"
									+ newList.size() + " - type:" + type + " mCloudSourceMapSize:"
									+ cloudFileMap.size());
				} else {
					Logger.debug("VideoFragment",
							"refreshAdapteSource - mCloudSourceMap is Null");
				}
				allList.addAll(backupItems);
				allList.addAll(newList);
			}
		}

		// The whole list is re-sorted with TaskTimeComparator on every batch, so rows of different
		// types interleave by time.
		Collections.sort(allList, new TaskTimeComparator());
		Logger.debug("VideoFragment", "数据源更新-----------------------------------------------------");
		markLatestItem(allList);
		Logger.debug(
						"VideoFragment",
					"[refreshAdapteSource] 数据源更新，花费时间:" + (SystemClock.elapsedRealtime() - startTime));
		itemList = allList;
		listAdapter.setData(itemList);
		listAdapter.notifyDataSetChanged();
		
        // If the selected position now lies past the shortened list, selection moves to the last
        // row.
        int selectedItemPosition = listView.getSelectedItemPosition();
		if (listAdapter.getCount() - 1 < selectedItemPosition) {
			listView.setSelection(listAdapter.getCount() - 1);
		}

		if (itemList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			Logger.debug("VideoFragment",
					"refreshAdapteSource listview visible");
		} else {
			listView.setVisibility(View.GONE);
			Logger.debug("VideoFragment",
					"refreshAdapteSource listview gone");
		}

		// 切换工作map
		if (type != TYPE_CLOUD) {
			// A local batch promotes the map staged in backupLocalMap to localFileMap; other batch
			// types leave both maps unchanged.
			if (type == TYPE_LOCAL && backupLocalMap != null) { // 前一次通知已取走了最新的 map
				localFileMap = backupLocalMap;
				backupLocalMap = null;
			}
		}

		// Drops selections whose keys no longer appear in the new list, so actions never run on
		// removed rows. Matching ignores case.
		if (!locked && editMode && selectedItems.size() > 0) {
			List<String> names = new ArrayList<String>();
			for (Map.Entry<String, VideoFileItem> entry : selectedItems.entrySet()) {
				String key = entry.getKey();
				if (!containsItem(key)) {
					names.add(key);
				}
			}

			for (String key : names) {
				Logger.debug("VideoFragment",
						"EditCheckMap 移除选中项 :" + key);
				selectedItems.remove(key);
			}
		}

		// Auto-select-all reselects every row after each refresh, rows just added included, and
		// reports it to the listener.
		if (autoSelectAll) {
			selectedItems.clear();
			for (VideoFileItem item : itemList) {
				item.checked = true;
				selectedItems.put(item.key, item);
			}
			if (selectionListener != null) {
				selectionListener.onSelectionToggled(true);
			}
		}

		// 处理监听路径同步
		if (watchedPaths.size() > 0) {
			Logger.debug("VideoFragment",
					"refreshAdapterSource - 监听列表中有新文件，添加新文件并扫描");
			handler.sendEmptyMessage(13);
		}
	}

	private void onLongPressItem(View view, final int position) {

	}

	private void mergeNetTask(NetTaskInfo info) {
		if (mergeEnabled) {
			// Merging runs only when the setting read in init allows it. The queue is given the
			// task hash, length and merge folder.
			String dest = AppConfig.getMergeDir();
			MergeQueue.enqueue(info.getHash(), info.filelen, dest,
					new MergeCallbackImpl(this));
			ToastUtils.show(activity, "视频合并任务进入队列");
		}
	}

	private void confirmMergeTask(final NetTaskInfo info, String msg) {
		DialogHelper.OnButtonClickListener listener = new DialogHelper.OnButtonClickListener() {
			@Override
			public void onButtonClick(int index) {
				// Button index 0 ("合并") merges; index 1 only closes the dialog.
				if (index == 0) {
					mergeNetTask(info);
				}
			}
		};

		DialogHelper.setOnButtonClickListener(listener);
		DialogHelper.showConfirmDialog(activity, msg, "合并", 0, "取消", 1);
	}

	/**
	 * 磁盘空间和目标文件检查后合并网络任务文件
	 */
	void mergeNetTaskFile(String hash) {
		// Needs free space strictly greater than the task length. An existing target or target
		// ".temp" file asks for confirmation before merging.
		NetTaskInfo info = netTaskController.findTaskByHash(hash);
		long available = StorageUtils.getAvailableSize(AppConfig.getStoragePath());
		if (info.filelen >= available) {
			showMessageDialog("磁盘空间不足");
		} else {
			String name = info.getName();
			Logger.debug("VideoFragment", "mergeNetTaskFile " + name);
			String destPath = AppConfig.getMergeDir() + name;
			if (new File(destPath).exists()) {
				confirmMergeTask(info, "文件已存在，是否继续？");
			} else if (new File(destPath + ".temp").exists()) {
				confirmMergeTask(info, "Temp文件已存在，是否继续？");
			} else {
				mergeNetTask(info);
			}
		}
	}

	/**
	 * 更新文件时点
	 * 
	 * @param position
	 */
	private void updateItemTime(VideoFileItem item, long position) {
		if (null != item) {
			// Times are keyed by lowercase key and computed once as timeBase * 100 + position, so
			// timeBase 5 at position 2 gives 502. Later calls reuse the stored value even when the
			// position changes.
			String key = item.key.toLowerCase();
			Long time = itemTimes.get(key);

			if (null == time) {
				time = item.timeBase * 100 + position;
				itemTimes.put(key, time);
			}
			item.lastUpdateTime = time;
		}
	}

	/**
	 * 依次为列表项分配时点
	 */
	void assignItemTimes(List<VideoFileItem> items) {
		// Gives each item its list position as the tie-breaker for updateItemTime.
		if (items != null && items.size() != 0) {
			int position = 0;
			for (VideoFileItem item : items) {
				updateItemTime(item, position);
				position++;
			}
		}
	}

	/**
	 * 处理私有云
	 * 
	 * @param cloudMap
	 * @param taskList
	 * @param type
	 */
	void checkPrivateCloud(HashMap<String, CloudFile> cloudMap,
			List<VideoFileItem> taskList, int type) {

		// Nothing is done for a null map, or for a null or empty list.
		if (null == cloudMap || null == taskList || taskList.size() == 0) {
			return;
		}

		Logger.verbose("VideoFragment", "checkPriCloud - type " + type);

		List<VideoFileItem> addItems = null;
		List<VideoFileItem> cancelItems = null;

		int len = taskList.size();
		for (int i = 0; i < len; i++) {
			VideoFileItem item = taskList.get(i);
			// Compares each item's isPrivate flag with whether the cloud map holds its lowercase
			// key: items now in the cloud but not flagged are collected for adding, and flagged
			// items no longer in the cloud for cancelling.
			boolean isPrivate = cloudMap.containsKey(item.key.toLowerCase());
			if (isPrivate && !item.isPrivate) {
				if (addItems == null) {
					addItems = new ArrayList<VideoFileItem>();
				}
				addItems.add(item);
			} else if (!isPrivate && item.isPrivate) {
				if (cancelItems == null) {
					cancelItems = new ArrayList<VideoFileItem>();
				}
				cancelItems.add(item);
			}
		}

		String userName;
		// Cancelled items are updated with a null user; added items carry the current user name.
		// The controller is chosen by the type argument.
		if (cancelItems != null && cancelItems.size() > 0) {
			if (type == TYPE_INDEX && indexController != null) {
				indexController.verifyItems(
						null, cancelItems, false);
			} else if (type == TYPE_TASK && netTaskController != null) {
				netTaskController.setPrivateForTasks(null, cancelItems, false);
			}
		}
		if (addItems != null && addItems.size() > 0) {
			userName = VipManager.getInstance().getUserName();
			if (type == TYPE_INDEX && indexController != null) {
				indexController.verifyItems(
						userName, addItems, true);
			} else if (type == TYPE_TASK && netTaskController != null) {
				netTaskController.setPrivateForTasks(userName, addItems, true);
			}
		}
	}

	/**
	 * Keeps the current sort times so updateItemTime returns the same values after a rebuild.
	 */
	void saveItemTimes(List<VideoFileItem> items) {
		if (items != null && items.size() != 0) {
			for (VideoFileItem item : items) {
				itemTimes.put(item.key.toLowerCase(), item.lastUpdateTime);
			}
		}
	}

	/**
	 * 删除指定类型的数据
	 * 
	 * @param type
	 */
	private void removeItemsOfType(List<VideoFileItem> dataList,
			int type) {

		// Collects matches first and removes them afterwards, so the index loop is not upset by a
		// shrinking list.
		List<VideoFileItem> removeItems = new ArrayList<VideoFileItem>();

		int len = dataList.size();
		for (int i = 0; i < len; i++) {
			VideoFileItem item = dataList.get(i);
			if (item.type == type) {
				removeItems.add(item);
			} else if (type == TYPE_CLOUD) {
				item.inCloud = false;// 非云列表项清除云标记
			}
		}

		int size = removeItems.size();
		for (int i = 0; i < size; i++) {
			dataList.remove(removeItems.get(i));
		}
	}

	private void removeDuplicateIndexTasks(List<VideoFileItem> oldData,
			List<VideoFileItem> newData) {

		// Only index-type rows in oldData are candidates. Each is dropped when its key, ignoring
		// case, appears among newData's keys.
		if (newData == null || newData.size() == 0 || oldData == null
				|| oldData.size() == 0) {
			return;
		}

		final List<VideoFileItem> duplicateTasks = new ArrayList<VideoFileItem>();
		int oldLen = oldData.size();
		int newDataLen = newData.size();
		for (int j = 0; j < oldLen; j++) {
			VideoFileItem item = oldData.get(j);
			if (item.type == TYPE_INDEX) {
				String indexHash = item.key.toLowerCase();
				for (int i = 0; i < newDataLen; i++) {
					VideoFileItem source = newData.get(i);
					String netHash = source.key.toLowerCase();
					if (indexHash.equals(netHash)) {
						duplicateTasks.add(item);
						break;
					}
				}
			}
		}

		int duplicateCount = duplicateTasks.size();
		if (duplicateCount != 0) {
			for (int i = 0; i < duplicateCount; i++) {
				VideoFileItem item = duplicateTasks.get(i);
				oldData.remove(item);
				Logger.verbose("VideoFragment",
						"移除相同索引与网络任务相同的条目： " + item.name);
			}
			// The dropped index rows are also deleted from the index store in the background,
			// without deleting files.
			AsyncTasks.execute(new Runnable() {
				@Override
				public void run() {
					indexController.deleteItemsAsync(duplicateTasks, false);
				}
			});
		}
	}

	// 标记已加入私有云的任务和索引项，并移除与之冲突的私有云项
	private void markCloudItems(List<VideoFileItem> dataList,
			List<VideoFileItem> priFileList, HashMap<String, CloudFile> cloudMap) {
		// Task and index rows whose key is in cloudMap become in-cloud and private. The first
		// cloud row with the same key is taken out of priFileList so it is not shown twice.
		int size = dataList.size();

		for (int j = 0; j < size; j++) {
			VideoFileItem task = dataList.get(j);

			String key = task.key.toLowerCase();
			if (task.type == TYPE_TASK || task.type == TYPE_INDEX) {
				if (cloudMap.containsKey(key)) {
					task.inCloud = true;
					task.isPrivate = true;
				} else {
					continue;
				}

				int index = -1;
				int cloudCount = priFileList.size();
				for (int i = 0; i < cloudCount; i++) {
					String cloudKey = priFileList.get(i).key.toLowerCase();
					if (key.equals(cloudKey)) {
						index = i;
						break;
					}
				}

				if (index != -1) {
					VideoFileItem indexItem = priFileList.remove(index);
					// Play history moves from the cloud row only when the task has never been
					// played (lastPlayTime 0), so newer local history is kept.
					if (task.lastPlayTime == 0) {
						task.isLatest = indexItem.isLatest;
						task.lastPlayTime = indexItem.lastPlayTime;
						task.historyTime = indexItem.historyTime;
						task.playProgress = indexItem.playProgress;
					}
					Logger.warn("VideoFragment",
							"私有云列表 - 删除冲突的私有云Item, " + indexItem.name);
				}
			}
		}
	}

	/**
	 * 删除数据中名称为name的文件
	 * 
	 * @param name
	 */
	boolean removeItemByPath(List<VideoFileItem> dataList, String name) {
		boolean remove = false;
		if (dataList != null && name != null) {
			int size = dataList.size();
			// Matching ignores case. Because the scan runs to the end, the last matching row is
			// the one removed, and at most one row is removed per call.
			name = name.toLowerCase();
			int j = -1;
			for (int i = 0; i < size; i++) {
				String key = dataList.get(i).key.toLowerCase();
				j = name.equals(key) ? i : j;
			}
			if (j != -1) {
				dataList.remove(j);
				remove = true;
			}
		}
		return remove;
	}

	/**
	 * 列表中是否存在指定键的项
	 */
	private boolean containsItem(String key) {
		// Ignores case, unlike selectedItems, whose keys keep their original case.
		List<VideoFileItem> items = itemList;
		if (items != null && key != null) {
			int size = items.size();
			String lowerKey = key.toLowerCase();
			for (int i = 0; i < size; i++) {
				if (lowerKey.equals(items.get(i).key.toLowerCase())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * 跳转进入定位到第一个私有云 cloudFile
	 */
	final void gotoPrivateIndex() {
		Logger.info("VideoFragment", "gotoPrivFileIndex");
		// Runs at most once per entry into private mode. The flag is cleared only after a
		// non-empty list was scanned, so an empty first load leaves the jump pending.
		if (!isPrivateMode() || !needGotoPrivateIndex) {
			return;
		}

		List<VideoFileItem> allTasks = itemList;
		if (null == allTasks || allTasks.size() == 0) {
			return;
		}

		int firstPrivate = -1;
		int max = allTasks.size();
		for (int i = 0; i < max; i++) {
			VideoFileItem temp = allTasks.get(i);
			// The first row that is flagged private or is a cloud entry is the target.
			if (temp.isPrivate || temp.type == TYPE_CLOUD) {
				firstPrivate = i;
				break;
			}
		}
		Logger.info("VideoFragment",
				"gotoPrivFileIndex - privateIndex: " + firstPrivate);
		if (firstPrivate != -1) {
			listView.setSelection(firstPrivate);
		}
		needGotoPrivateIndex = false;
	}

	/**
	 * 切换列表项的选中状态
	 */
	private void toggleItemSelect(int position) {
		if (itemList != null) {
			// The row is refreshed before the map is updated. The listener gets a freshly built
			// SelectionItemVideo for each toggle.
			VideoFileItem item = itemList
					.get(position);
			item.checked = !item.checked;
			listAdapter.refreshItem(position);
			if (item.checked) {
				// 选中
				selectedItems.put(item.key, item);
			} else {
				// 非选中
				selectedItems.remove(item.key);
			}

			if (selectionListener != null) {
				SelectionItemVideo ret = buildSelectionItem(item);
				selectionListener.onItemSelected(item.checked, ret);
			}
			updateEditButtons();
		}
	}

	/**
	 * 记录下次启动时是否进入网页
	 */
	private void recordNextLaunchFlag() {
		// Checks in order local files, net tasks, preload tasks, and finally cached cloud entries
		// when the active saved user keeps the password and auto-login. The first hit decides.
		boolean nextFlag = false;
		HashMap<String, VideoItem> localMap = localFileMap;
		if (localMap != null && localMap.size() > 0) {
			Logger.info(
							"VideoFragment",
							"recordNextLaunchFlag 本地文件存在，下次启动文件列表");
			nextFlag = true;
		}
		if (!nextFlag) {
			List<NetTaskInfo> netTasks = netTaskController.getTasks();
			if (netTasks != null && netTasks.size() > 0) {
				Logger.info(
								"VideoFragment",
								"recordNextLaunchFlag 网络任务存在，下次启动文件列表");
				nextFlag = true;
			}
		}
		if (!nextFlag) {
			List<PreLoadingTask> indexList = indexController
					.getPreloadTasks();
			if (indexList != null && indexList.size() > 0) {
				Logger.info(
								"VideoFragment",
								"recordNextLaunchFlag 索引文件存在，下次启动文件列表");
				nextFlag = true;
			}
		}
		if (!nextFlag) {
			if (cloudController.getCacheCount() > 0) {
				SavedUser user = new UserDao(getActivity()).findActiveUser();
				if (null != user && user.savePwd && user.autoLogin) {
					Logger.info("VideoFragment",
							"recordNextLaunchFlag 云寄存存在，且为自动登录，下次启动文件列表");
					nextFlag = true;
				}
			}
		}

		// Setting 773 is written as the opposite of nextFlag, and only when files were found or
		// the net controller reports ready.
		if (nextFlag || netTaskController.isReady()) {
			Logger.info(
							"VideoFragment",
							"recordNextLaunchFlag 下次启动 launchWeb:"
									+ !nextFlag);
			CloudSpaceUtil.putBoolean(getAppContext(),
					773, !nextFlag);
		} else {
			Logger.debug(
							"VideoFragment",
							"recordNextLaunchFlag p2p尚未初始化成功，且无文件，不进行记录参考");
		}
	}

	/**
	 * 暂停网络任务 onPause
	 */
	private void onPauseNetTasks() {
		// Hides the net controller and resets its tasks; onResumeNetTasks makes it visible again
		// and refreshes them.
		netPaused = false;
		if (null != netTaskController) {
			netTaskController.setVisible(false);
			netTaskController.resetTasks();
		}
	}

	/**
	 * 进入、还原网络任务监听
	 */
	private void onResumeNetTasks() {
		netPaused = true;
		if (null != netTaskController) {
			netTaskController.setVisible(true);
			netTaskController.refreshTasks();
		}
	}

	/**
	 * 显示选中文件详细信息
	 */
	final void showFileDetail() {
		if (selectedItems.size() == 0) {
			return;
		}

		String name = null;
		String size = null;
		String bitRate = null;
		String duration = null;
		String resolution = null;

		// Reads the first entry of the selection map. The detail button is enabled (state 1) only
		// when exactly one item is selected.
		VideoFileItem item = selectedItems.entrySet()
				.iterator().next().getValue();

		/**
		 * 1.获取视频数据
		 */
		size = item.sizeText;
		duration = item.duration;
		// Local, task and cloud lookups return with no dialog when their source record is missing.
		// Index items fall back to the row's own values.
		if (item.type == TYPE_LOCAL && null != localFileMap) {
			VideoItem localItem = localFileMap.get(item.key);
			if (null == localItem) {
				return;
			}

			name = localItem.getName();
			bitRate = FileUtils.formatBitrate(localItem.getBitrate());

			resolution = localItem.getWidth() + " * " + localItem.getHeight();
		} else if (item.type == TYPE_TASK) {
			NetTaskInfo task = netTaskController.findTaskByHash(item.key);
			if (null == task) {
				return;
			}

			name = task.getName();
			bitRate = FileUtils.formatBitrate(task.bitrate);
			resolution = task.width + " * " + task.height;
		} else if (item.type == TYPE_CLOUD && null != cloudFileMap) {
			CloudFile file = cloudFileMap.get(item.key.toLowerCase());
			if (null == file) {
				return;
			}

			name = file.name;
		} else if (item.type == TYPE_INDEX) {
			PreLoadingTask task = indexController.findTaskByHash(item.key);
			if (null != task) {
				name = task.name;
				bitRate = FileUtils.formatBitrate(task.rate);
				duration = StringUtils.formatTime(task.duration);
				size = FileUtils.formatSize(task.size);
				resolution = task.width + " * " + task.height;
			}
		}

		// Any null or empty field shows the "unknown" string instead.
		if (name == null || "".equals(name)) {
			name = getString(R.string.unknow);
		}

		if (duration == null || "".equals(duration)) {
			duration = getString(R.string.unknow);
		}

		if (bitRate == null || "".equals(bitRate)) {
			bitRate = getString(R.string.unknow);
		}

		if (resolution == null || "".equals(resolution)) {
			resolution = getString(R.string.unknow);
		}

		if (size == null || "".equals(size)) {
			size = getString(R.string.unknow);
		}

		List<Pair<String, String>> datas = new ArrayList<Pair<String, String>>();
		datas.add(new Pair<String, String>(getString(R.string.file_detail_name), name));
		datas.add(new Pair<String, String>(getString(R.string.file_detail_size), size));
		datas.add(new Pair<String, String>(getString(R.string.file_detail_duration), duration));
		datas.add(new Pair<String, String>(getString(R.string.file_detail_bitrate), bitRate));
		datas.add(new Pair<String, String>(getString(R.string.file_detail_resolution), resolution));

		DialogHelper.showListDialog(activity, datas,
                getString(R.string.file_detail_title), getString(R.string.confirm),
				0, null, 0);
	}

	/**
	 * 展示私有模式用户未登录提示
	 */
	final void showNoUserTip() {
		ToastUtils.show(activity, getString(R.string.file_private_no_user));
	}

	/**
	 * 请求私有用户验证
	 */
	final void requestPrivateLogin() {
		startPlatformLogin(REQUEST_PRIVATE_LOGIN);
	}

	/**
	 * 切换编辑模式状态
	 */
	final void toggleEditMode() {
		if (null != listAdapter && null != scrollView) {
			// Entering edit mode locks tab switching and scrolling, shows check boxes and hides
			// the bottom bar; leaving restores these and clears the selection.
			editMode = !editMode;
			if (editMode) {
				setTabSwitchEnabled(false);
				scrollView.setScrollEnabled(false);
				listAdapter.setEditMode(true);
				if (null != actionButton){
					actionButton.setText(R.string.cancel);
				}
				setBottomBarVisible(false);
			} else {
				setTabSwitchEnabled(true);
				scrollView.setScrollEnabled(true);
				listAdapter.setEditMode(false);
				if (null != actionButton){
					actionButton.setText(R.string.right_top_btn_operate);
				}
				clearSelection();
				setBottomBarVisible(true);
			}

			listAdapter.notifyDataSetChanged();
			// toggleEditPanel flips visibility instead of setting it, so it must be called exactly
			// once for each editMode change.
			toggleEditPanel();

			// Messages held back during edit mode are sent, in order, only on leaving it, and the
			// list is then emptied.
			if (null != handler && !editMode) {
				List<Message> cacheMsgs = delayedMessages;
				int size = cacheMsgs.size();
				Logger.debug("VideoFragment", "Delay Message Size: " + size);
				if (size != 0) {
					for (int i = 0; i < size; i++) {
						Message msg = cacheMsgs.get(i);
						handler.sendMessage(msg);
						Logger.info("VideoFragment",
								"发送Delay Msg, what :" + msg.what);
					}
					cacheMsgs.clear();
				}
			}
		}
	}

	/**
	 * 编辑面板显示或消失
	 */
	private void toggleEditPanel() {
		if (editPanel != null) {
			if (editPanel.getVisibility() == View.VISIBLE) {
				editPanel.setVisibility(View.GONE);
			} else {
				editPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 构建编辑面板
	 * 
	 * @return
	 */
	private View createEditPanel() {
		// Actions are built once. Their order in the list below sets panel order, so detail (id 4)
		// comes before delete (id 3).
		if (addCloudOp == null) {
			addCloudOp = new EditAction(0, getString(R.string.file_operation_add_priv_cloud),
					R.drawable.ic_cloud_add);
			addPrivFileOp = new EditAction(1, getString(R.string.file_operation_add_priv_file),
					R.drawable.ic_priv_add);
			cloudSpeedOp = new EditAction(2, getString(R.string.file_operation_cloud_speed),
					R.drawable.ic_cloud_speed_add);
			detailOp = new EditAction(4, getString(R.string.file_operation_detail),
					R.drawable.ic_file_detail);
			deleteOp = new EditAction(3, getString(R.string.file_operation_delete),
					R.drawable.ic_file_delete);
			removeOp = new EditAction(5, getString(R.string.file_operation_remove),
					R.drawable.ic_file_remove);
		}

		// Add-to-cloud and cloud speed start hidden with state 3 until a selection calls for them.
		addCloudOp.visibility = View.GONE;
		cloudSpeedOp.visibility = View.GONE;
		addCloudOp.state = 3;
		cloudSpeedOp.state = 3;
		List<EditAction> actions = new ArrayList<EditAction>();
		actions.add(addCloudOp);
		actions.add(addPrivFileOp);
		actions.add(cloudSpeedOp);
		actions.add(detailOp);
		actions.add(deleteOp);
		actions.add(removeOp);

		popupMenu
				.setOnItemSelectListener(new MenuItemSelectListener(this));

		return popupMenu.createPanel(activity, actions);
	}

	/**
	 * 无选中项时重置编辑面板
	 */
	final void resetEditPanel() {
		// With no selection, only add-private-file stays visible. In edit mode it is hidden too
		// when VipManager disables private files, and detail is always hidden.
		cloudSpeedOp.state = 3;
		cloudSpeedOp.visibility = View.GONE;
		addCloudOp.state = 3;
		addCloudOp.visibility = View.GONE;
		deleteOp.state = 3;
		deleteOp.visibility = View.GONE;
		removeOp.state = 3;
		removeOp.visibility = View.GONE;

		addPrivFileOp.state = 1;
		addPrivFileOp.visibility = View.VISIBLE;
		addPrivFileOp.title = getString(R.string.file_operation_add_priv_file);

		if (editPanel != null) {
			View editPanelLayout = editPanel.getChildAt(0);
			popupMenu
					.updateItem(editPanelLayout, cloudSpeedOp);
			popupMenu.updateItem(editPanelLayout, addCloudOp);
			popupMenu.updateItem(editPanelLayout, deleteOp);
			popupMenu.updateItem(editPanelLayout, removeOp);

			popupMenu.updateItem(editPanelLayout, addPrivFileOp);

			if (editMode) {
				if (VipManager.getInstance().isPrivFileDisabled()) {
					addPrivFileOp.state = 3;
					addPrivFileOp.visibility = View.GONE;
					popupMenu.updateItem(
							editPanelLayout, addPrivFileOp);
				}

				detailOp.state = 3;
				detailOp.visibility = View.GONE;
				popupMenu.updateItem(editPanelLayout, detailOp);

				popupMenu.refresh(editPanelLayout);// 刷新
			}
		}
	}

	/**
	 * 根据选中项更新底部按钮状态
	 */
	private void updateEditButtons() {
		if (selectedItems.size() == 0) {
			resetEditPanel();
		} else {
			// Each tri-state value starts at 0 (no candidate), becomes 1 or 2 when every item so
			// far falls on one side, and becomes 3 when sides mix or an item is not eligible.
			int speedSelected = 0;
			int cloudSelect = 0;
			int deleteSelect = 1;
			int removeSelect = 1;

			boolean canSpeedUp = cloudController.isVipUser();
			boolean isVipLoggined = VipManager.getInstance().isLoggedIn();
			Set<String> keySets = selectedItems.keySet();
			for (String key : keySets) {
				VideoFileItem selectItem = selectedItems.get(key);

				// 加速操作
				if (isVipLoggined && canSpeedUp && selectItem.type == TYPE_TASK) {
					if (selectItem.status == 3) {
						if (selectItem.vipAccOn) {
							if (speedSelected == 0) {
								speedSelected = 2;
							} else if (speedSelected == 1) {
								speedSelected = 3;
							}
						} else if (selectItem.vipAccExists) {
							if (speedSelected == 0) {
								speedSelected = 1;
							} else if (speedSelected == 2) {
								speedSelected = 3;
							}
						} else {
							speedSelected = 3;
						}
					} else {
						speedSelected = 3;
					}
				}

				// 本地文件的私有云操作
				if (selectItem.type == TYPE_LOCAL) {
					// Any local row forces speed to 3. Private local rows count toward removal (2)
					// and other local rows toward adding (1).
					speedSelected = 3;
					if (selectItem.isPrivate) {
						if (cloudSelect == 0) {
							cloudSelect = 2;
						} else if (cloudSelect == 1) {
							cloudSelect = 3;
						}
					} else {
						if (cloudSelect == 0) {
							cloudSelect = 1;
						} else if (cloudSelect == 2) {
							cloudSelect = 3;
						}
					}
				}
				// Cloud rows, and rows already in the cloud or private, count toward removal. Task
				// and index rows not in the cloud count toward adding.
				if (selectItem.type != TYPE_LOCAL) {
					if (selectItem.type != TYPE_CLOUD
							&& !selectItem.inCloud && !selectItem.isPrivate) {
						if (selectItem.type == TYPE_TASK
								|| selectItem.type == TYPE_INDEX) {
							if (cloudSelect == 0) {
								cloudSelect = 1;
							} else if (cloudSelect == 2) {
								cloudSelect = 3;
							}
						}
					} else if (cloudSelect == 0) {// 移除私有云操作
						cloudSelect = 2;
					} else if (cloudSelect == 1) {
						cloudSelect = 3;
					}
				}

				// 删除操作
				deleteSelect = selectItem.type == TYPE_CLOUD
						|| selectItem.type == TYPE_LOCAL
						|| (selectItem.type == TYPE_INDEX && null != selectItem.savePath) ? 3
						: (selectItem.type != TYPE_INDEX && deleteSelect != 3 ? 1
								: deleteSelect);

				// remove操作
				if (selectItem.type == TYPE_CLOUD
						|| selectItem.type == TYPE_TASK
						|| (selectItem.type == TYPE_INDEX && null == selectItem.savePath)) {
					removeSelect = 3;
				} else if (removeSelect != 3) {
					removeSelect = 1;
				}
			}

			int detailNum = selectedItems.size() > 1 ? 3 : 1;

			View editPanelLayout = editPanel.getChildAt(0);

			// 更新状态
			popupMenu
					.setItemState(editPanelLayout, addCloudOp, cloudSelect,
							R.drawable.ic_cloud_add,
                            getString(R.string.file_operation_add_priv_cloud),
							R.drawable.ic_cloud_delete,
                            getString(R.string.file_operation_remove_priv_cloud));

			popupMenu
					.setItemState(editPanelLayout, cloudSpeedOp, speedSelected,
							R.drawable.ic_cloud_speed_add,
                            getString(R.string.file_operation_cloud_speed),
							R.drawable.ic_cloud_speed_delete,
                            getString(R.string.file_operation_cancel_cloud_speed));

			// 添加私有文件Icon初始化
			int addPriFileState = 3;
			popupMenu
					.setItemState(editPanelLayout, addPrivFileOp, addPriFileState,
							R.drawable.ic_priv_add,
                            getString(R.string.file_operation_add_priv_file),
							R.drawable.ic_priv_delete,
                            getString(R.string.file_operation_remove_priv_file));

			popupMenu
					.setItemState(editPanelLayout, detailOp, detailNum,
							R.drawable.ic_file_detail,
                            getString(R.string.file_operation_detail), -1, null);

			popupMenu
					.setItemState(editPanelLayout, deleteOp, deleteSelect,
							R.drawable.ic_file_delete,
                            getString(R.string.file_operation_delete), -1, null);

			popupMenu
					.setItemState(editPanelLayout, removeOp, removeSelect,
							R.drawable.ic_file_remove,
                            getString(R.string.file_operation_remove), -1, null);

			popupMenu.refresh(editPanelLayout);// 刷新
		}

	}

	/**
	 * 清除选项
	 */
	private void clearSelection() {
		// Unchecks each selected item through the map before clearing it, so rows keep no checked
		// flag.
		HashMap<String, VideoFileItem> selects = selectedItems;
		Iterator<String> it = selects.keySet().iterator();
		while (it.hasNext()) {
			selects.get(it.next()).checked = false;
		}
		selects.clear();
	}

	/**
	 * 底部栏"添加": 进入编辑模式, 选中的文件从编辑面板加入私有空间
	 */
	final void showAddDialog() {
		// Only switches into edit mode; the actual add is chosen later from the edit panel.
		if (!editMode) {
			toggleEditMode();
		}
	}

	/**
	 * 底部栏"删除": 有选中项时确认删除 (id 13 删除文件, 12 只删记录), 否则进入编辑模式去选
	 */
	final void showDeleteBottomDialog() {
		if (selectedItems.size() == 0) {
			if (!editMode) {
				toggleEditMode();
			}
			return;
		}
		DialogHelper.setListener(new ConfirmDialogListener(this));
		DialogHelper.show(activity, getString(R.string.file_tip_delete_file),
				getString(R.string.file_btn_delete_file), 13,
				getString(R.string.file_btn_do_not_delete_file), 12);
	}

	/**
	 * 空列表提示中的链接: 打开文件导入
	 */
	final void onTipClick(int type, int importType) {
		// The type argument is not used; only the import list type is passed on.
		startImportActivity(importType);
	}

	/**
	 * 打开付费页面
	 */
	final void openPayment() {
		// The payment helper is created on first use and reused afterwards.
		if (paymentHelper == null) {
			paymentHelper = new PaymentHelper();
		}
		paymentHelper.showPayDialog(getActivity(), false, null);
	}

	/**
	 * 关闭私有云进度框
	 */
	final void dismissCloudProgress() {
		// Closing the dialog fires its dismiss listener, which resets the field.
		if (cloudProgressDialog == null) {
			Logger.warn("VideoFragment", "checkCloudProgress mCloudProgressDialog is null");
		} else {
			cloudProgressDialog.dismiss();
		}
	}

	/**
	 * 所有删除结束后关闭删除进度框
	 */
	final void dismissDeleteDialog() {
		if (!deletingFile && !deletingIndex && !deletingTask) {
			if (deleteDialog != null) {
				deleteDialog.dismiss();
				Logger.verbose("VideoFragment", "检查，关闭删除的进度框");
			}
		} else {
			Logger.verbose("VideoFragment",
					"检查，不关闭删除的进度框 mIsDeletingFile:" + deletingFile
					+ " - mIsDeletingIndex:" + deletingIndex + " - mIsDeletingTask:" + deletingTask);
		}
	}

	/**
	 * 选中项是否全部为私有项
	 */
	final boolean isAllSelectedPrivate() {
		// Cloud rows count as private. An empty selection returns true.
		HashMap<String, VideoFileItem> selects = selectedItems;
		for (String key : selects.keySet()) {
			VideoFileItem item = selects.get(key);
			if (item.type != TYPE_CLOUD && !item.isPrivate) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 删除选中网络任务和索引数据
	 */
	final void deleteSelected() {
		if (selectedItems.size() == 0) {
			return;
		}

		List<VideoFileItem> netItems = new ArrayList<VideoFileItem>();
		List<VideoFileItem> indexItems = new ArrayList<VideoFileItem>();

		// Only task and index rows are deleted here; local and cloud rows in the selection are
		// skipped.
		Set<String> keySets = selectedItems.keySet();
		for (String key : keySets) {
			VideoFileItem selectItem = selectedItems.get(key);
			if (selectItem.type == TYPE_TASK) {
				netItems.add(selectItem);
			} else if (selectItem.type == TYPE_INDEX) {
				indexItems.add(selectItem);
			}
		}

		if (netItems.size() != 0 || indexItems.size() != 0) {
			deleteNetAndIndex(netItems, indexItems);
		}
	}

	/**
	 * 删除网络任务和索引
	 */
	void deleteNetAndIndex(List<VideoFileItem> netItems, List<VideoFileItem> indexItems) {
		// The flags are set before the dialog opens, and dismissDeleteDialog waits for both to
		// clear.
		deletingTask = netItems != null && netItems.size() != 0;
		deletingIndex = indexItems != null && indexItems.size() != 0;
		createDeleteDialog();
		Logger.verbose("VideoFragment",
				"开始删除网络：" + netItems.size() + " - 索引：" + indexItems.size());
		netTaskController.deleteTasks(netItems);
		indexController.deleteItemsAsync(indexItems, false);
	}

	/**
	 * 删除选中的本地和索引数据
	 */
	final void deleteSelectedLocal(boolean deleteFile) {
		if (selectedItems.size() == 0) {
			return;
		}

		List<VideoFileItem> localItems = new ArrayList<VideoFileItem>();
		List<VideoFileItem> indexItems = new ArrayList<VideoFileItem>();
		Set<String> keySets = selectedItems.keySet();
		for (String key : keySets) {
			VideoFileItem selectItem = selectedItems.get(key);
			if (selectItem.type == TYPE_LOCAL) {
				localItems.add(selectItem);
			} else if (selectItem.type == TYPE_INDEX) {
				indexItems.add(selectItem);
			}
		}

		// The flags are updated only when files are to be deleted. The progress dialog opens only
		// when deletingFile is set.
		if (deleteFile) {
			deletingFile = localItems.size() != 0;
			deletingIndex = indexItems.size() != 0;
		}

		Activity activity = this.activity;
		if (activity != null) {
			if (deletingFile) {
				deleteDialog = ProgressDialogs.show(
						activity, getString(R.string.dialog_progress_tip), getString(R.string.file_deleting_msg));
				deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						deleteDialog = null;
					}
				});
				deleteDialog.setCancelable(false);
			}
			Logger.verbose("VideoFragment", "开始删除  本地：" + localItems.size());
			// Both removals run even with empty lists; deleteFile decides whether files on disk go
			// as well as records.
			localController.processFiles(localItems, deleteFile);
			indexController.deleteItemsAsync(indexItems, deleteFile);
		}
	}

	/**
	 * 选中的本地文件加入或移出私有文件
	 */
	final void togglePrivateFile(boolean add) {
		if (selectedItems.size() == 0) {
			return;
		}

		List<ListItem> localItems = new ArrayList<ListItem>();
		Set<String> keySets = selectedItems.keySet();
		for (String key : keySets) {
			VideoFileItem selectItem = selectedItems.get(key);
			if (selectItem.type == TYPE_LOCAL) {
				localItems.add(selectItem);
			}
		}

		String userName = VipManager.getInstance().getUserName();
		// Needs a logged-in user name and at least one selected local row; otherwise nothing
		// happens.
		if (userName != null && localItems.size() != 0) {
			if (add) {
				localController.addPrivFiles(localItems, userName);
			} else {
				localController.removePrivFiles(localItems, userName);
			}
		}
	}

	/**
	 * 选中的网络任务开启或取消云加速
	 */
	final void toggleCloudSpeed(boolean enable) {
		if (selectedItems.size() == 0) {
			return;
		}

		List<String> hashes = new ArrayList<String>();
		Set<String> keySets = selectedItems.keySet();
		for (String key : keySets) {
			VideoFileItem selectItem = selectedItems.get(key);
			// Only running tasks (status 3) are sent; hashes keep their original case.
			if (selectItem.type == TYPE_TASK && selectItem.status == 3) {
				hashes.add(selectItem.key);
			}
		}

		if (hashes.size() > 0) {
			netTaskController.startAccelerate(hashes, enable);
		}
	}

	final void addSelectedToCloud() {
		/**
		 * 1.获取选中网络和索引项
		 */
		final List<CloudFile> files = collectCloudFiles();
		// With nothing eligible to add, it just leaves edit mode.
		if (null == files || files.size() == 0) {
			if (editMode) {
				toggleEditMode();
			}
			return;
		}

		/**
		 * 2.异步执行添加
		 */
		if (null != activity) {
            showCloudProgress(getString(R.string.file_tip_add_cloud_ing));
        }

		// The add request starts from a worker thread, with the progress dialog already shown.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				cloudController.addFilesAsync(files);
			}
		});
	}

	private void createDeleteDialog() {
		if (activity != null) {
			deleteDialog = ProgressDialogs.show(
               activity, getString(R.string.dialog_progress_tip), getString(R.string.file_deleting_msg));
			// The dismiss listener resets the field, so a later delete creates a new dialog.
			deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					deleteDialog = null;
				}
			});
			deleteDialog.setCancelable(false);
		}
	}

	final boolean addSelectedToPrivateCloud() {
		// Unlike addSelectedToCloud, this checks login first, reports success with its return
		// value and calls the controller on the calling thread.
		List<CloudFile> files = collectCloudFiles();

		if (null == files || files.size() == 0) {
			return false;
		}

		/**
		 * 是否允许加入云提示
		 */
		if (!VipManager.getInstance().isLoggedIn()) {
			ToastUtils.show(activity,
					R.string.file_tip_add_cloud_fail_need_login);
			return false;
		}

		if (null != activity) {
            showCloudProgress(getString(R.string.file_tip_add_cloud_ing));
        }

		cloudController.addFilesAsync(files);
		return true;
	}

	private List<CloudFile> collectCloudFiles() {
		// Returns null for an empty selection and an empty list when nothing qualifies; callers
		// treat both alike.
		if (selectedItems.size() == 0) {
			return null;
		}

		List<CloudFile> selectedFiles = new ArrayList<CloudFile>();

		Map<String, VideoFileItem> selections = new HashMap<String, VideoFileItem>();
		Set<String> selects = selectedItems.keySet();
		for (String key : selects) {
			VideoFileItem item = selectedItems.get(key);
			// Only task and index rows not yet in the cloud qualify. A task must still exist in
			// the net controller to be converted.
			if (item.inCloud || (item.type != TYPE_TASK && item.type != TYPE_INDEX)) {
				Logger.info("VideoFragment",
						"该文件不能添加为私有云, "
								+ item.name);
				continue;
			}

			if (item.type == TYPE_TASK) {
				// 网络任务
				NetTaskInfo task = netTaskController
						.findTaskByHash(item.key);
				if (task != null) {
					CloudFile cloudFile = DownloadInfoController.toCloudFile(task);
					selectedFiles.add(cloudFile);
					selections.put(key, item);
				}
			} else if (item.type == TYPE_INDEX) {
				// 索引
				CloudFile cloudFile = TaskIndexController
						.itemToCloudFile(item);
				selectedFiles.add(cloudFile);
				selections.put(key, item);
			}
		}

		return selectedFiles;
	}

	/**
	 * 批量移除私有云
	 * 
	 */
	final boolean removeSelectedFromCloud() {
		// Works only in private mode. Cloud rows and in-cloud rows are looked up in cloudFileMap
		// by lowercase key.
		if (selectedItems.size() == 0 || !isPrivateMode()) {
			return false;
		}

		List<CloudFile> selectedFiles = new ArrayList<CloudFile>();

		Set<String> selections = selectedItems.keySet();
		for (String key : selections) {
			VideoFileItem item = selectedItems.get(key);
			if (!(item.inCloud || item.type == TYPE_CLOUD)) {
				Logger.info("VideoFragment",
						"该文件无法移除私有云，不是私有云文件, " + item.name);
				continue;
			}

			key = item.key.toLowerCase();
			CloudFile file = cloudFileMap.get(key);
			Logger.debug(
							"VideoFragment",
							"添加删除私有云文件, "
									+ file.name
									+ " - "
									+ item.name);

			selectedFiles.add(file);
		}

		if (selectedFiles.size() == 0) {
			return false;
		}

		/**
		 * 是否允许移除私有云
		 */
		if (!VipManager.getInstance().isLoggedIn()) {
			// Login is checked after collecting, so a logged-out user sees the toast only when
			// there was something to remove.
			ToastUtils.show(activity,
					R.string.file_tip_remove_cloud_fail_need_login);
			return false;
		}

		if (null != activity) {
            showCloudProgress(getString(R.string.file_tip_remove_cloud_ing));
        }
		cloudController.removeFilesAsync(selectedFiles);

		return true;
	}

	/**
	 * 统计页面统计值
	 */
	private void countPageStat() {
		// Visits are not counted when an extra holder is present; savePageStat writes the count
		// under page id 5.
		if (getExtraHolder() != null) {
			Logger.info("VideoFragment", "插件模式，不统计");
		} else {
			pageStatCount++;
		}
	}

	private void savePageStat() {
		Logger.info("VideoFragment", "saveIntoPageStat count:"
				+ pageStatCount);
		StatApi.savePageInto(getActivity(),
				5, pageStatCount);
	}

	/**
	 * 播放本地文件
	 * @param item
	 */
	private void playLocalFile(int position, VideoFileItem item) {
		String path = null;
		// A private local row plays from the save path stored in localFileMap; any other row uses
		// its key as the path.
		if (item.isPrivate) {
			path = localFileMap.get(item.key).getSavePath();
		} else {
			path = item.key;
		}

		Logger.debug("VideoFragment", "播放本地文件：" + path);
		if (null == path || path.trim().length() == 0) {
			return;
		}

		// A blank path returns silently, and a missing file shows a toast instead of playing.
		File file = new File(path);
		if (!file.exists()) {
			ToastUtils
					.show(activity, getString(R.string.file_play_file_not_exit));
			return;
		}

		PlayItemInfo playInfo = PlayInfoBuilder.build(item, buildFileNameMap());
		HashUtil.play(getActivity(), this, playInfo, REQUEST_PLAY);
	}

	/**
	 * 播放网络任务、私有云或索引
	 */
	private void playNetItem(int position, VideoFileItem item) {
		// Marks net tasks dirty so their list is refreshed after playback. Index rows also pass
		// their source type and referrer title and URL to the player.
		netTaskController.setDirty(true);
		Logger.debug("VideoFragment",
				"item.name:" + item.name + " - item.lastUpdateTime:" + item.lastUpdateTime);
		PlayItemInfo info = PlayInfoBuilder.build(item, buildFileNameMap());
		if (item.type == TYPE_INDEX) {
			PreLoadingTask task = indexController.getTaskByHash(item.key);
			int sourceType = PlayerLauncher.fromLegacyType(task.source);
			Logger.verbose("VideoFragment", "index source: " + task.source + " sourceType:" + sourceType);
			info.setFromType(sourceType);
			info.setReferTitle(task.referenceTitle);
			info.setReferUrl(task.referenceUrl);
		}
		HashUtil.play(getActivity(), this, info, REQUEST_PLAY);
	}

	/**
	 * 生成 hash/路径 到文件名的映射
	 */
	private Map<String, String> buildFileNameMap() {
		// Later sources overwrite earlier ones for the same lowercase key: local paths first, then
		// cloud, preload and net task hashes.
		Map<String, String> names = new HashMap<String, String>(itemList.size());
		if (localFileMap != null) {
			for (VideoItem video : localFileMap.values()) {
				names.put(video.getPath().toLowerCase(), video.getName());
			}
		}
		if (cloudFileMap != null) {
			for (CloudFile file : cloudFileMap.values()) {
				names.put(file.hash.toLowerCase(), file.name);
			}
		}
		List<PreLoadingTask> preloadTasks = indexController.getPreloadTasks();
		if (preloadTasks != null) {
			for (PreLoadingTask task : preloadTasks) {
				names.put(task.hash.toLowerCase(), task.name);
			}
		}
		List<NetTaskInfo> netTasks = netTaskController.getTasks();
		if (netTasks != null) {
			for (NetTaskInfo info : netTasks) {
				if (info.szFileName != null) {
					// A net task name is the text after the last "/", so "a/b/c.mp4" gives
					// "c.mp4". An empty result, as with "dir/", falls back to the hash, and a null
					// file name also uses the hash.
					int lastIndexOf = info.szFileName.lastIndexOf("/");
					String fileName;
					if (lastIndexOf == -1) {
						fileName = info.szFileName;
					} else {
						fileName = info.szFileName.substring(lastIndexOf + 1);
					}
					if (fileName == null || "".equals(fileName)) {
						fileName = info.getHash();
					}
					names.put(info.getHash().toLowerCase(), fileName);
					continue;
				}
				names.put(info.getHash().toLowerCase(), info.getHash());
			}
		}
		return names;
	}

	/**
	 * 标记最近播放的列表项
	 */
	private void markLatestItem(List<VideoFileItem> items) {
		if (items != null) {
			VideoFileItem latest = null;
			// Clears every flag, then marks the row with the largest nonzero lastPlayTime. Times
			// 0, 500 and 300 mark the 500 row; on ties the first row wins.
			int size = items.size();
			for (int i = 0; i < size; i++) {
				VideoFileItem item = items.get(i);
				item.isLatest = false;
				if (item.lastPlayTime != 0L
						&& (latest == null || item.lastPlayTime > latest.lastPlayTime)) {
					latest = item;
				}
			}
			if (latest != null) {
				latest.isLatest = true;
			}
		}
	}

	private void showMessageDialog(String msg) {
		// Shows a single confirm button with index 0.
		DialogHelper.showMessageDialog(activity, msg, getString(R.string.confirm), 0);
	}

	/**
	 * 根据截图文件更新列表项大小显示
	 */
	void refreshItemSizes(List<VideoFileItem> items) {
		if (items != null) {
			// Every row loses its cached thumbnail. Pick mode shows a flat 100 bytes. Rows whose
			// status is not 5 show thumbnail length + 100 when the thumbnail exists, and 100
			// otherwise; rows with status 5 keep their text.
			for (VideoFileItem item : items) {
				item.thumbnail = null;
				if (pickMode) {
					item.sizeText = FileUtils.formatSize(100L);
					continue;
				}
				if (item.status != 5) {
					String thumbPath = ActivityLauncher.getThumbPath(item.key);
					File file = new File(thumbPath);
					if (file.exists()) {
						item.sizeText = FileUtils.formatSize(file.length() + 100L);
						continue;
					}
					item.sizeText = FileUtils.formatSize(100L);
				}
			}
		}
	}

	/**
	 * 显示私有云操作进度框
	 */
	void showCloudProgress(String msg) {
		// Only one progress dialog exists at a time; a second call while it is open keeps the
		// first message.
		if (cloudProgressDialog == null) {
			cloudProgressDialog = ProgressDialogs.show(activity, getString(R.string.dialog_progress_tip), msg);
			if (cloudProgressDialog != null) {
				cloudProgressDialog.setCancelable(false);
				cloudProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cloudProgressDialog = null;
					}
				});
				Logger.warn("VideoFragment", "showCloudProgressDialog");
			}
		}
	}

	/**
	 * 提示登录并启动平台登录
	 */
	void startPlatformLogin(int requestCode) {
		// The toast is shown before the cloud service login opens; the result comes back through
		// onActivityResult with the given request code.
		ToastUtils.show(activity, R.string.error_use_private_need_login);
		((CloudService) PlatformRegistry.get(PlatformRegistry.CLOUD))
				.login(this, 9999, "", requestCode);
	}

	/**
	 * 首次使用私有文件或私有云时提示打开开关
	 */
	boolean showPrivateTip(int type) {
		String tip;
		// Type 0 uses flag 18 and any other type flag 19. Each tip shows only once: the flag
		// defaults to true, is set to false, and later calls return false.
		if (type == 0) {
			if (!CloudSpaceUtil.getBoolean(activity, 18, true)) {
				return false;
			}
			CloudSpaceUtil.putBoolean(activity, 18, false);
			tip = getString(R.string.file_use_private_file_need_open_switch,
					getString(R.string.file_private_file));
		} else {
			if (!CloudSpaceUtil.getBoolean(activity, 19, true)) {
				return false;
			}
			CloudSpaceUtil.putBoolean(activity, 19, false);
			tip = getString(R.string.file_use_private_file_need_open_switch,
					getString(R.string.file_private_cloud));
		}
		View view = getLayoutInflater(null).inflate(R.layout.dialog_private_tip, null);
		((TextView) view.findViewById(R.id.tv_tip_msg)).setText(tip);
		DialogHelper.showViewDialog(activity, view, null, getString(R.string.i_know), 0, null, 0, true, false);
		return true;
	}

	/**
	 * 切换私有模式
	 */
	private void changePrivateMode(final boolean isPrivate) {
		// With no local controller, or private mode without a user, it only stops a running
		// spinner and returns.
		if (localController == null) {
			if (scrollView != null && scrollView.isRefreshing()) {
				scrollView.finishRefresh();
			}
			return;
		}

		final String userName = VipManager.getInstance().getUserName();
		Logger.info("VideoFragment", "changePrivateMode userName:" + userName + " - isPriv:" + isPrivate);
		if (isPrivate && userName == null) {
			showNoUserTip();
			if (scrollView != null && scrollView.isRefreshing()) {
				scrollView.finishRefresh();
			}
			return;
		}

		final boolean showNetItems = !onlyLocalVideo;
		final boolean reloadCloud;
		if (onlyLocalVideo) {
			reloadCloud = false;
		} else if (isPrivate && VipManager.getInstance().isLoggedIn()) {
			reloadCloud = true;
		} else {
			reloadCloud = false;
		}
		// needRefresh is 0 when a non-empty cloud cache may be shown as it is. Otherwise the
		// spinner starts if scan paths exist or the cloud will reload.
		int needRefresh = useCloudCache && cloudController.getCacheCount() > 0 ? 0 : 1;
		ArrayList<String> paths = localController.getScanPaths();
		if (needRefresh != 0 && (paths != null && paths.size() > 0 || reloadCloud)) {
			scrollView.startRefresh();
		}
		cloudController.setEnabled(isPrivate);
		Logger.verbose("VideoFragment", "changePrivateMode : " + isPrivate);
		// Loading runs off the main thread in order: cloud refresh, index tasks (under the user in
		// private mode), then local files. onlyLocalVideo skips the first two.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				if (reloadCloud) {
					cloudController.tryRefresh(false);
				}
				if (showNetItems) {
					indexController.loadTasksAsync(isPrivate ? userName : null,
							localController.getScanPaths());
				}
				localController.refreshData();
			}
		});
		if (!isPrivate) {
			sendRefreshMessage();
		}
	}

	/**
	 * 刷新本地文件播放历史
	 * @param data
	 */
	void refreshHistory(Intent data) {
		Logger.debug("VideoFragment", "refreshHistory 播放历史数据刷新");
		// FILE_TYPE 1 means a hash key and 0 a path; -1 or any other value ignores the result.
		if (data == null) {
			return;
		}

		int type = -1;
		String hashOrPath = null;
		int historyTime = -1;
		long lastPlayTime = -1;
		int duration = -1;

		type = data.getIntExtra("FILE_TYPE",
				type);

		hashOrPath = data
				.getStringExtra("HASH_OR_PATH");

		historyTime = data.getIntExtra(
				"PLAY_HISTORY_TIME", historyTime);

		lastPlayTime = data.getLongExtra(
                "LAST_PLAY_TIME", lastPlayTime);

		duration = data.getIntExtra("DURATION",
				duration);

		boolean valid = true;
		boolean isHash = false;
		boolean isLocal = false;

		if (type == -1) {
			valid = false;
		}

		if (valid) {
			isHash = (type == 1) ? true : false;
			isLocal = (type == 0) ? true : false;
			valid = (isHash || isLocal);
		}

		if (valid && null != itemList) {
			VideoFileItem video = null;
			// The key is matched ignoring case; with no matching row nothing changes.
			hashOrPath = hashOrPath.toLowerCase();
			for (VideoFileItem current : itemList) {
				String key = current.key;
				if (hashOrPath.equals(key.toLowerCase())) {
					video = current;
					break;
				}
			}
			
			if (video == null) {
				Logger.debug("VideoFragment",
						"播放历史刷新 refreshVideoItem 失败，未找到相同的Item");
				return;
			}

            // Progress is historyTime / duration * 100 truncated, so 300 of 1200 gives 25. A
            // nonzero result under 1, such as 5 of 1200, is raised to 1.
            video.playProgress = (int) ((float) historyTime / duration * 100);

			if (video.playProgress == 0) {//最低进度设置为1
                video.playProgress = 1;
			}

			video.lastPlayTime = lastPlayTime;

			video.historyTime = StringUtils.formatTime(historyTime);

			Logger.debug(
							"VideoFragment",
							"[RefreshHistory]name: "
									+ video.name + " - duration:"
									+ duration + " - playProgress:"
									+ video.playProgress + " - historyTime:" + historyTime);

			// 获取最新观看视频
			markLatestItem(itemList);

			if (null != listAdapter) {
				listAdapter.setLastPlayed(hashOrPath);
				listAdapter.notifyDataSetChanged();
				// 刷新网络
				if (null != netTaskController) {
					netTaskController.setDirty(true);
				}
			}
		}
	}

	private void refreshAdapterSourceCache() {
		// Outside edit mode, or with an empty selection, the buttons are left as they are.
		if (!editMode) {
			return;
		}
		if (selectedItems.size() > 0) {
			updateEditButtons();
		}
	}

	@Override
	public void onLogin() {
		HashMap<String, CloudFile> cloudMap = cloudFileMap;
		// Auto-login refreshes the list only when cloud entries are loaded. A manual login while
		// in private mode starts a cloud refresh instead, unless the page is locked.
		if (VipManager.getInstance().isAutoLogin()) {
			if (null != cloudMap && cloudMap.size() > 0) {
				sendRefreshMessage();
			}
		} else if (isPrivateMode() && VipManager.getInstance().isLoggedIn()) {
			// 用户登录（自动登录除外），已经进入私有模式
			if (null != cloudController && !locked) {
				cloudController.tryRefresh(false);
			}
		}

		if (null != cloudController && !locked) {
			cloudController.notifyCloudChanged();
		}

		refreshAdapterSourceCache();
		// 在主线程刷新
		handler.post(new Runnable() {
			@Override
			public void run() {
				checkRefreshView();
			}
		});
	}

	@Override
	public void onLogout() {
		Logger.debug("VideoFragment", "onLogout");
		refreshAdapterSourceCache();
		// Logout clears the cloud cache unless the page is locked, then updates the view on the
		// handler thread.
		if (null != cloudController && !locked) {
			cloudController.clearCache();
		}
		// 在主线程刷新
		handler.post(new Runnable() {
			@Override
			public void run() {
				checkRefreshView();
			}
		});
	}

	@Override
	protected boolean onBackKeyPressed() {
		// Back is consumed only when it leaves edit mode. Closing the popup menu still returns
		// false.
		boolean handled = false;
		if (editPanel != null && editMode) {
			toggleEditMode();
			handled = true;
		} else if (popupMenu != null
				&& popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
		return handled;
	}

	protected boolean showImportTip() {
		// Shows the import tip only on a normal unlocked, non-embedded page with the edit panel
		// hidden. It always returns false.
		if (popupMenu != null && !editMode && activity != null
				&& editPanel != null
				&& editPanel.getVisibility() != View.VISIBLE
				&& !isEmbeddedMode() && !locked) {
			popupMenu.showTip(activity,
                    getString(R.string.file_import_video), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startImportActivity(0);
						}
					});
		}
		return false;
	}

	public void resetScroll() {
		if (null != scrollView) {
			scrollView.resetScroll();
		}
	}

	@Override
	public List<SelectionItemVideo> getSelectedItems() {
		// Returns null, not an empty list, when nothing is selected; otherwise one built item per
		// selection, in map order.
		List<SelectionItemVideo> items = null;
		if (selectedItems != null && selectedItems.size() != 0) {
			items = new ArrayList<SelectionItemVideo>();
			for (Map.Entry<String, VideoFileItem> entry : selectedItems.entrySet()) {
				items.add(buildSelectionItem(entry.getValue()));
			}
		}
		return items;
	}
}
