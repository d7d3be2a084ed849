/*
 * Shows the device's local video, audio, seed and history lists, plus a cloud file tab while a VIP
 * user is logged in. Worker code reads each list from the media database on a thread pool and
 * posts UPDATE_* messages to mLocalFileHandler, which replaces the shared lists on the UI thread,
 * sorts them and tells the view to redraw. An SDCardListener scan posts additions and a
 * SCAN_INFO_END message that queues video and audio items for ReadMediaInfoThread, which builds
 * preview pictures one at a time through NativePlayerN. Cloud browsing follows CloudManager's
 * folder tree, and AsyncTasks add a cloud file to the bound P2P service or delete files on the
 * server. Broadcast receivers keep the cloud tab, P2P binding and SD scan in step with login,
 * refresh, mount and service events. Type codes used throughout are 1 video, 2 audio, 3 seed, 513
 * history, 514 cloud, 1025 current list and 1026 load all.
 */
package com.solletia.player;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.nplus.NplusManager;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.util.DBUtil;
import com.solletia.player.util.FileUtility;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.JavaScriptUtil;
import com.solletia.player.util.Log;
import com.solletia.player.util.MediaInfoManager;
import com.solletia.player.util.P2pServiceUtils;
import com.solletia.player.util.PlayerActivity;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.SDCardListener;
import com.solletia.player.util.db.IMedia;
import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.util.db.MediaInfoDao;
import com.solletia.player.view.AbsListActivityView;
import com.solletia.player.view.CustomDialog;
import com.solletia.player.view.LocalFileView;
import com.solletia.player.view.MediaDetailView;
import com.solletia.player.vip.VipInfoActivity;
import com.solletia.player.vip.VipLoginActivity;
import com.solletia.player.vip.VipLoginBroadcastReceiver;
import com.solletia.player.vip.VipManager;
import com.solletia.player.vip.VipStatusChangedBroadcastReceiver;
import com.solletia.player.vip.cloud.CloudException;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.vip.cloud.CloudFileList;
import com.solletia.player.vip.cloud.CloudManager;
import com.solletia.player.vip.util.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the view's OnListViewListener in initView, so list clicks reach
 * onListItemClicked here.
 */
public class PadLocalFileActivityNew<E> extends PlayerActivity implements
		AbsListActivityView.OnListViewListener{

	public static final String TAG = "PadLocalFileActivityNew";

	// 各列表数据
	private ArrayList<MediaInfo> mDataVideo = new ArrayList<MediaInfo>();
	/**
	 * Each local list is handed to the view once in initView and afterwards only cleared, filled
	 * or trimmed in place, so the view keeps the same reference for the life of the activity.
	 */
	private ArrayList<MediaInfo> mDataAudio = new ArrayList<MediaInfo>();
	private ArrayList<MediaInfo> mDataSeed = new ArrayList<MediaInfo>();
	/**
	 * History rows come from mMediaInfoDao.getHistory(), and their ids are used for the T_HISTORY
	 * delete statement.
	 */
	private ArrayList<HistoryMediaInfo> mDataHistory = new ArrayList<HistoryMediaInfo>();
	/**
	 * Still null when initView hands it to the view; it is reassigned to the current folder's
	 * children on every folder change, so each change must also be pushed to the cloud adapter
	 * with setData.
	 */
	private List<IMedia> mDataCloud;

	/**
	 * One DBUtil from getInstance on the application context, shared with the view and with every
	 * MediaInfoDao built here.
	 */
	private DBUtil mDBUtil;
	private MediaInfoDao mMediaInfoDao;

	/**
	 * Actually a LocalFileView inflated in initView; the many casts to LocalFileView rely on that.
	 */
	private AbsListActivityView mView;

	// 自定义线程池
	private ExecutorService mThreadPools = Executors.newCachedThreadPool();

	// 媒体信息
	private ArrayList<MediaInfo> mMediaFileList = new ArrayList<MediaInfo>();
	/**
	 * Created lazily by getReadMediaInfoThread and flagged to exit in onDestroy.
	 */
	private ReadMediaInfoThread mReadMediaInfoThread;
	/**
	 * Set by stopPreview in onPause and cleared in onResume, except the resume that directly
	 * follows onCreate; while true, the preview worker idles and puts back any item it was working
	 * on.
	 */
	private boolean mPreviewInterupt = false;

	// 当前选择的视图(视频、音频、历史记录等)
	private int mCurrentType;
	/**
	 * Set per list in onCreateContextMenu; the history case leaves it unchanged because history
	 * deletion goes through deleteHistorys, which never reads it.
	 */
	private int mCurrentDeleteMsg;				// 定义删除消息
	/**
	 * Filled when a context menu opens and read by the menu action, the detail dialog and
	 * AddCloudToNetTask.onPostExecute.
	 */
	private IMedia mSelectMedia;	// 当前选中的

	/**
	 * Replaced with a new listener on every scanSdCard call, so only the most recent one is
	 * stopped on unmount or destroy.
	 */
	private SDCardListener mSDCardListener;

	public PadLocalFileActivityNew() {
	}

	/**
	 * Static, so it can be set without an instance; onResume reads it, starts a history reload and
	 * clears it. Its initial true value makes the first resume reload history as well.
	 */
	public static boolean isNeedRfreshHistory = true;

	// 对话框
	private ProgressDialog pdlg;

	/**
	 * Path and hash of a cloud-to-P2P add that is still pending. They are kept while the service
	 * is unbound (result -3), submitted again from onServiceConnected, and cleared by the back key
	 * or when the task finishes with any other result.
	 */
	private String mUnDownloadTaskString = null;
	private String mUnDownloadTaskHash = null;

	// 标记是否刚创建
	private boolean mIsCreated = false;

	/**
	 * The view must exist before initData, because the loader threads post messages whose handling
	 * calls mView.notifyDataChange. Every receiver registered here is unregistered without a check
	 * in onDestroy, apart from the SD receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the first onResume skip clearing mPreviewInterupt; later resumes clear it so
		// previews restart after a pause.
		mIsCreated = true;
		Log.d("starttime","localFile onCreate begain");
		mDBUtil = DBUtil.getInstance(getApplicationContext());
		mMediaInfoDao = new MediaInfoDao(mDBUtil);
		initView();
		Log.d("starttime","localFile init view finish");
		initData();
		IntentFilter filter = new IntentFilter("com.solletia.player.vip.login");
		filter.addAction("com.solletia.player.vip.logout");
		registerReceiver(mVipLoginRecv, filter);
		IntentFilter filter1 = new IntentFilter("com.solletia.player.cloud.refreshed");
		filter1.addAction("com.solletia.player.cloud.refreshe_begin");
		registerReceiver(mRefreshRecv, filter1);
		// 注册SD卡的监听
		IntentFilter intentFilterSD = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilterSD.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount broadcasts carry a file: data URI, and a filter with no data scheme would
		// not match them.
		intentFilterSD.addDataScheme("file");
		registerReceiver(mSdMountedBroadcastReceiver, intentFilterSD);

		// The root folder serves as both the current folder and the root, so the path label shows
		// the root name and back-key navigation stops there.
		if (VipManager.isLogined()) {
			CloudManager cm = CloudManager.getInstance();
			if (cm != null) {
				mCurrentFolder = (CloudFile) cm.getRoot();
				mDataCloud = mCurrentFolder.getChilds();

				mRootFolder = (CloudFile) cm.getRoot();
				notifyCloudListChanged();
				updateCloudPathInfo();
			}
		}

		// The token is kept for unbinding in onDestroy; mP2PStartedRecv may later replace both the
		// utility object and the token.
		mP2pServiceUtils = new P2pServiceUtils();
		mToken = mP2pServiceUtils.bindToService(this, osc);

		Log.d("starttime","localFile onCreate finish");
		IntentFilter filter2 = new IntentFilter("com.solletia.player.vip.force_logout");
		filter2.addAction("com.solletia.player.vip.offline");
		registerReceiver(mVipStatusChangedRecv, filter2);

		// Lets the activity rebind after the P2P side restarts while mP2pService is null.
		IntentFilter filter3 = new IntentFilter("QVODPLAYER.STOP_P2P_TASK_STARTED_ACTION");
		registerReceiver(mP2PStartedRecv, filter3);

		//add nPlus listener
		addNplusListener();
	}

	/**
	 * While the panel shows, the listener hides the view's panel button. When the panel is
	 * dismissed, the button returns only for result 0, and result 1 with a path starts playback at
	 * the reported progress if this activity is in the foreground. The button's first state copies
	 * isNplusPanelHiding, and the listener is removed in onDestroy through releaseNplusListener.
	 */
	private void addNplusListener(){
		Log.i("ApplicationContext", "local: " + getApplicationContext());
		mNplusListener = new NplusManager.OnNplusPanelListener() {
			
			@Override
			public void onNplusPanelShow() {
				mView.hideNplusBtn();
			}
			
			@Override
			public void onNplusPanelDissmiss(int result,int progress,String path) {
				
				Log.d("NplusManager","onNplusPanelDissmiss localfile: " + result);
				// Any result other than 0 leaves the button hidden.
				if(0 == result){
					mView.showNplusBtn();
				}else {
					mView.hideNplusBtn();
				}
				//res 为1为则表明正常进入播放界面
				if(Utils.isActivityForground(PadLocalFileActivityNew.this) && 1 == result && path != null){
					JavaScriptUtil.gotoPlay(path, PadLocalFileActivityNew.this, progress);
				}
			}
		};
		// Syncs the button with the panel's current state, so a panel hidden by another screen
		// still shows its button here.
		if(NplusManager.getInstance(getApplicationContext()).isNplusPanelHiding()){
			mView.showNplusBtn();
		}else {
			mView.hideNplusBtn();
		}
	    NplusManager.getInstance(getApplicationContext()).addPanelListener(mNplusListener);
	}
	
	private void releaseNplusListener(){
		if(mNplusListener != null){
			NplusManager.getInstance(getApplicationContext()).removePanelListener(mNplusListener);
		}
	}
	
	@Override
	protected void onResume() {
		Log.d("starttime","localFile onResume begain");
		super.onResume();
		// Only the first resume after creation keeps the preview flag; on later resumes clearing
		// it lets ReadMediaInfoThread go on with its queue.
		if (mIsCreated) {
			mIsCreated = false;
		}else {
			mPreviewInterupt = false;
		}
		// Reloads only the history list (type 513) and clears the flag, so the next resume skips
		// the reload unless the flag is set again.
		if(isNeedRfreshHistory){
			new LoadDataThread(513);
			isNeedRfreshHistory = false;
		}
		// Runs on every resume, so a login or logout that happened on another screen shows or
		// hides the cloud tab here.
		setUserState(VipManager.isLogined());
		Log.d("starttime","localFile onResume finish");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NplusManager.getInstance(getApplicationContext()).onConfigChanged(newConfig);
	}

	@Override
	protected void onStart() {
		Log.d("starttime","localFile onStart begain");
		super.onStart();
		Log.d("starttime","localFile onStart finish");
	}

	@Override
	public void onAttachedToWindow() {
		Log.d("starttime","localFile onAttachedToWindow begain");
		super.onAttachedToWindow();
		Log.d("starttime","localFile onAttachedToWindow finish");
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Halts any preview picture being built so the native player is released while the
		// activity is hidden.
		stopPreview();
	}

	/**
	 * Teardown order: the panel listener, the preview worker, the SD receiver and listener, the
	 * thread pool, the view, then the receivers and the service binding.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		releaseNplusListener();
		// The worker checks exitlag at the top of each loop pass, so it ends after its current
		// item or sleep.
		if (mReadMediaInfoThread != null) {
			mReadMediaInfoThread.setExitlag(true);
			synchronized (mReadMediaInfoThread) {
				mReadMediaInfoThread.notifyAll();
			}
			mReadMediaInfoThread = null;
		}
		//释放广播
		if (mSdMountedBroadcastReceiver != null) {
			// Registered in onCreate before this check, so it is normally present.
			unregisterReceiver(mSdMountedBroadcastReceiver);
		}
		//释放sd监听
		if (mSDCardListener != null) {
			// Both the exit flag and stopWatching are needed to end the scan task and its file
			// watching.
			mSDCardListener.setExitFlag(true);
			mSDCardListener.stopWatching();
		}
		//关闭线程池
		if (mThreadPools != null) {
			// shutdownNow interrupts running loaders. After the field is nulled, constructing a
			// LoadDataThread would fail, because its constructor submits to this pool.
			mThreadPools.shutdownNow();
			mThreadPools = null;
		}
		
		if(null != mView){
			mView.release();
		}
		
		unregisterReceiver(mVipLoginRecv);
		unregisterReceiver(mRefreshRecv);
		unregisterReceiver(mVipStatusChangedRecv);
		unregisterReceiver(mP2PStartedRecv);
		// Unbinds the most recent token, including one replaced by mP2PStartedRecv.
		if (mToken != null) {
			mP2pServiceUtils.unbindFromService(mToken);
		}
	}

	/**
	 * Menu.FIRST is 1, so these ids run 1 to 7, matching the numbering in the comment above
	 * onContextItemSelected.
	 */
	public static final int ID_CONTEXT_MENU_PLAY = Menu.FIRST;
	public static final int ID_CONTEXT_MENU_DELETE = Menu.FIRST + 1;
	public static final int ID_CONTEXT_MENU_DETAIL = Menu.FIRST + 2;
	public static final int ID_CONTEXT_MENU_REPLAY = Menu.FIRST + 3;
	public static final int ID_CONTEXT_MENU_REMOVE = Menu.FIRST + 4;
	public static final int ID_CONTEXT_MENU_DOWNLOAD = Menu.FIRST + 5;
	public static final int ID_CONTEXT_MENU_OPEN = Menu.FIRST + 6;

	public static final int ID_DIALOG_DETAIL = 8;

	/**
	 * The what codes handled by mLocalFileHandler; the range 17 to 25 does not overlap the MSG_*
	 * codes 1 to 7.
	 */
	public static final int UPDATE_VIDEO_LIST = 17;
	public static final int UPDATE_AUDIO_LIST = 18;
	public static final int UPDATE_SEED_LIST = 19;
	public static final int UPDATE_HISTORY_LIST = 20;
	public static final int UPDATE_ALL_LIST = 21;
	public static final int UPDATE_CURRENT_LIST = 22;
	/**
	 * SCAN_INFO_END carries a Boolean in obj that says whether preview pictures should be built.
	 */
	public static final int SCAN_INFO_START = 24;
	public static final int SCAN_INFO_END = 25;

	/** 本地媒体记录表的操作 */
	public static final int MSG_ADD_VIDEO_DATA = 1;
	/**
	 * Posted by the SD scan (add) and the delete worker (delete); the handler adds or removes one
	 * item per message.
	 */
	public static final int MSG_ADD_AUDIO_DATA = 2;
	public static final int MSG_ADD_SEED_DATA = 3;
	public static final int MSG_DELETE_VIDEO_MEDIA = 4;
	public static final int MSG_DELETE_AUDIO_MEDIA = 5;
	public static final int MSG_DELETE_SEED_MEDIA = 6;
	public static final int MSG_DELETE_HISTORY_MEDIA = 7;

	/**
	 * Dialog and load-phase codes kept apart from the message codes above.
	 */
	public static final int DIALOG_REMOVE_FILE = 257;
	public static final int DIALOG_REMOVE_HISTORY = 258;
	public static final int DIALOG_FILE_REMOVED = 259;

	public static final int LOAD_MEDIA_DATA_START = 260;
	public static final int LOAD_MEDIA_DATA_END = 261;

	@SuppressWarnings("unchecked")
	private void createAudioContxtMenu(ContextMenu menu) {
		menu.add(0, ID_CONTEXT_MENU_PLAY, 0, R.string.ctx_menu_play);
		menu.add(0, ID_CONTEXT_MENU_DELETE, 0, R.string.ctx_menu_delete);
		menu.add(0, ID_CONTEXT_MENU_DETAIL, 0, R.string.ctx_menu_detail);
	}

	@SuppressWarnings("unchecked")
	private void createVideoContxtMenu(ContextMenu menu) {
		menu.add(0, ID_CONTEXT_MENU_PLAY, 0, R.string.ctx_menu_play);
		menu.add(0, ID_CONTEXT_MENU_DELETE, 0, R.string.ctx_menu_delete);
		menu.add(0, ID_CONTEXT_MENU_REMOVE, 0, R.string.ctx_menu_remove);
		menu.add(0, ID_CONTEXT_MENU_DETAIL, 0, R.string.ctx_menu_detail);
	}

	/**
	 * Audio entries (type 2) get a plain play; any other history type gets continue and replay,
	 * where replay calls playMedia with isReplay true.
	 */
	@SuppressWarnings("unchecked")
	private void createHistoryContxtMenu(ContextMenu menu) {
		if (mSelectMedia.getType() == 2) {
			menu.add(0, ID_CONTEXT_MENU_PLAY, 0, R.string.ctx_menu_play);
		} else {
			menu.add(0, ID_CONTEXT_MENU_PLAY, 0, R.string.ctx_menu_play_continue);
			menu.add(0, ID_CONTEXT_MENU_REPLAY, 0, R.string.ctx_menu_replay);
		}
		menu.add(0, ID_CONTEXT_MENU_DELETE, 0, R.string.ctx_menu_delete);
		menu.add(0, ID_CONTEXT_MENU_DETAIL, 0, R.string.ctx_menu_detail);
	}

	@SuppressWarnings("unchecked")
	private void createSeedContxtMenu(ContextMenu menu) {
		menu.add(0, ID_CONTEXT_MENU_PLAY, 0, R.string.ctx_menu_play);
		menu.add(0, ID_CONTEXT_MENU_DELETE, 0, R.string.ctx_menu_delete);
		menu.add(0, ID_CONTEXT_MENU_REMOVE, 0, R.string.ctx_menu_remove);

	}

	/**
	 * Folders get open instead of play and download, since only files have a task string and hash
	 * to add.
	 */
	@SuppressWarnings("unchecked")
	private void createCloudContxtMenu(ContextMenu menu) {
		if (!mSelectMedia.isFolder()) {// 普通文件
			menu.add(0, ID_CONTEXT_MENU_PLAY, 0, R.string.ctx_menu_play);
			menu.add(0, ID_CONTEXT_MENU_DOWNLOAD, 0, R.string.ctx_menu_download);
			menu.add(0, ID_CONTEXT_MENU_DELETE, 0, R.string.ctx_menu_delete);
			menu.add(0, ID_CONTEXT_MENU_DETAIL, 0, R.string.ctx_menu_detail);
		} else {// 文件夹
			menu.add(0, ID_CONTEXT_MENU_OPEN, 0, R.string.ctx_menu_open);
			menu.add(0, ID_CONTEXT_MENU_DELETE, 0, R.string.ctx_menu_delete);
			menu.add(0, ID_CONTEXT_MENU_DETAIL, 0, R.string.ctx_menu_detail);
		}
	}

	/**
	 * Relies on mSelectMedia and mCurrentType set by the last onCreateContextMenu.
	 */
	private void createDetailDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.dlg_title_file_detail);
		MediaDetailView detailView = new MediaDetailView(this, mSelectMedia, mCurrentType);
		builder.setContentView(detailView);
		builder.setPositiveButton(R.string.dialog_positive_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Does nothing in edit mode. Each list case records the type code, the selected item and, for
	 * deletable local lists, the delete message, all read back by onContextItemSelected.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (!mView.isEditing()) {
			super.onCreateContextMenu(menu, v, menuInfo);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// info.position indexes the shared list for that view, so the lists must match what
			// the adapters show at the moment the menu opens.
			switch (v.getId()) {
			case R.id.listview_video:
				mCurrentType = 1;
				mSelectMedia = mDataVideo.get(info.position);
				mCurrentDeleteMsg = MSG_DELETE_VIDEO_MEDIA;
				createVideoContxtMenu(menu);
				break;
			case R.id.listview_audio:
				mCurrentType = 2;
				mSelectMedia = mDataAudio.get(info.position);
				mCurrentDeleteMsg = MSG_DELETE_AUDIO_MEDIA;
				createAudioContxtMenu(menu);
				break;
			case R.id.listview_history:
				mCurrentType = 513;
				mSelectMedia = mDataHistory.get(info.position);
				createHistoryContxtMenu(menu);
				break;
			case R.id.listview_seed:
				mCurrentType = 3;
				mSelectMedia = mDataSeed.get(info.position);
				mCurrentDeleteMsg = MSG_DELETE_SEED_MEDIA;
				createSeedContxtMenu(menu);
				break;
			case R.id.listview_cloud:
				CloudManager cm = CloudManager.getInstance();
				// While a cloud refresh, an add-to-net task or a delete is running, no cloud menu
				// is built, so mSelectMedia is not changed during those operations.
				if ((cm != null && cm.isAsyncRefreshing())
						|| mIsAddingToNetTask
						|| (mDeleteCloudDataTask != null && mDeleteCloudDataTask
								.getStatus() != AsyncTask.Status.FINISHED)) {
					return;
				}
				mCurrentType = 514;
				mSelectMedia = mDataCloud.get(info.position);
				createCloudContxtMenu(menu);
				break;
			default:
				// do nothing.
				break;
			}
			Log.i("Context", "Context menu Item id: " + info.id + " positon: " + info.position + " view:" + v.getId());
		}
	}

	// 1 播放 ，2 删除，3查看， 4 回放 ， 5 移除 ， 6 下载， 7 打开

	@SuppressWarnings("unchecked")
	public boolean onContextItemSelected(MenuItem item) {
		// Acts on mSelectMedia according to mCurrentType. Each action works on one item, wrapped
		// in a list where the delete methods need one, and the result always comes from the
		// superclass.
		Log.i("Context", "Context menu Item select: " + item.getItemId());
		switch (item.getItemId()) {
		case ID_CONTEXT_MENU_PLAY:
			playMedia(mSelectMedia, false);
			break;
		case ID_CONTEXT_MENU_DELETE:
			// Three delete paths: local lists use the stored delete message, history (513) uses
			// deleteHistorys, and cloud (514) deletes only CloudFile items.
			if (mCurrentType != 514) {
				if (mCurrentType != 513) {

					// A fresh list is needed because the delete worker clears the list it is
					// given.
					List<IMedia> deleteList = new ArrayList<IMedia>();
					deleteList.add(mSelectMedia);
					deleteMediaInfos(mCurrentDeleteMsg, deleteList);

				}else {
					List<IMedia> deleteList = new ArrayList<IMedia>();
					deleteList.add(mSelectMedia);
					deleteHistorys(deleteList);
				}
			} else {
				if (mSelectMedia instanceof CloudFile) {// 是云文件
					CloudFile selected = (CloudFile) mSelectMedia;
					List<IMedia> media = new ArrayList<IMedia>();
					media.add((IMedia) selected);
					deleteCloudFile(media);
				}
			}
			break;
		case ID_CONTEXT_MENU_DETAIL:
			createDetailDialog();
			break;
		case ID_CONTEXT_MENU_REPLAY:
				playMedia(mSelectMedia, true);
			break;
		// Remove keeps the file on disk and only changes the record's type, so it leaves the video
		// or seed list without being deleted.
		case ID_CONTEXT_MENU_REMOVE:
		{
			if ((mCurrentType == 1 || mCurrentType == 3)
					&& null != mSelectMedia) {
				if (mSelectMedia instanceof MediaInfo) {
					// The old type is kept so the in-memory item can be reset if the database
					// update fails or throws.
					int oldType = mSelectMedia.getType();
					mSelectMedia.setType(FileUtility.getRemoveType(oldType));
					boolean ret = false;
					try {
						ret = mMediaInfoDao.update((MediaInfo)mSelectMedia);
					}catch (Exception ex) {
						ret = false;
					}
					// The item leaves the list only after the database update succeeds, so the
					// list and the table stay in step.
					if (ret) {
						ArrayList<MediaInfo> syncObj;
						if (mCurrentType == 1) {
							syncObj = mDataVideo;
						}else {
							syncObj = mDataSeed;
						}
						// Locks the list being changed, and the view is notified inside the lock
						// so it redraws from the updated list.
						synchronized (syncObj) {
							if (mCurrentType == 1) {
								mDataVideo.remove(mSelectMedia);
							}else {
								mDataSeed.remove(mSelectMedia);
							}
							mView.notifyDataChange(mCurrentType);
						}
					}else {
						mSelectMedia.setType(oldType);
						Toast.makeText(this, R.string.file_remove_failed, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
			break;
		case ID_CONTEXT_MENU_DOWNLOAD:
			if (mCurrentType == 514) {
				if (mSelectMedia instanceof CloudFile) {// 是云文件
					CloudFile selected = (CloudFile) mSelectMedia;
					// The task gets the create-task string and hash; the hash is checked first to
					// find an existing P2P task.
					new AddCloudToNetTask().execute(selected.getCreateTaskString(), selected.hash);
				}
			}

			break;
		case ID_CONTEXT_MENU_OPEN:
			if (mCurrentType == 514) {
				// The cast runs before the folder check, and mCurrentFolder is replaced even when
				// the entry is not a folder.
				mCurrentFolder = (CloudFile) mSelectMedia;
				// 是文件夹时进入
				if (mCurrentFolder.isFolder) {
					// Enters the folder: its children become the cloud data, sorted by the current
					// cloud order, and the path label is rebuilt.
					mDataCloud = mCurrentFolder.getChilds();
					((CloudFileList) mDataCloud).sort(mCloudDataSortASC);
					AbsListActivityView.FileAdapter fa = ((LocalFileView) mView).getCloudAdapter();
					fa.setData(mDataCloud);
					updateCloudPathInfo();
				}
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Hands each shared list to the view under its type code; the cloud list may still be null
	 * here and is set on the adapter later.
	 */
	private void initView() {
		mView = (LocalFileView) View.inflate(this,
				R.layout.local_file_view_phone, null);
		setContentView(mView);
		mView.setDBUtil(mDBUtil);
		mView.setOnListViewListener(this);
		mView.setDataSource(mDataAudio, 2);
		mView.setDataSource(mDataVideo, 1);
		mView.setDataSource(mDataHistory, 513);
		mView.setDataSource(mDataSeed, 3);
		mView.setDataSource(mDataCloud, 514);
		// Spinner shown while cloud work runs, either a refresh or an add-to-net task.
		mPbCloud = (ProgressBar) findViewById(R.id.local_file_view_cloud_file_pbar);
	}

	private void initData() {
		// 1026 表示加载全部列表
		new LoadDataThread(1026);
		// false asks for a foreground scan, unlike the remount path, which passes true.
		scanSdCard(false);
	}

	/**
	 * Re-reads the external path into the shared static before each scan. A blank path only shows
	 * a toast; otherwise a new listener runs on the pool and reports through mLocalFileHandler.
	 */
	private void scanSdCard(boolean background) {
		QvodTools.EXTERNAL_PATH = QvodTools.getExternalPath();
		if (QvodTools.isBlank(QvodTools.EXTERNAL_PATH)) {
			Toast.makeText(this, R.string.text_no_sdcard, Toast.LENGTH_SHORT).show();
		}else {
			mSDCardListener = new SDCardListener(getApplicationContext(), QvodTools.EXTERNAL_PATH, mLocalFileHandler, background);
			mThreadPools.execute(mSDCardListener);
		}
	}

	/**
	 * A Runnable that submits itself to mThreadPools when constructed, so new LoadDataThread(type)
	 * both creates and starts the load.
	 */
	class LoadDataThread implements Runnable {
		private int mLoadType;

		public LoadDataThread(int type) {
			mLoadType = type;
			mThreadPools.execute(this);
		}

		public void run() {
			if (mLoadType == 1026) {
				loadData();
			}else {
				loadData(mLoadType);
			}
		}
	}

	/**
	 * Loads video, history, seed and audio in that order; each load posts its own message, so each
	 * list appears as soon as its read is done.
	 */
	private void loadData() {
		loadData(1);
		loadData(513);
		loadData(3);
		loadData(2);
	}

	/**
	 * Runs on a pool thread and only reads the database; the lists themselves change only in the
	 * handler on the UI thread.
	 */
	@SuppressWarnings("unchecked")
	private void loadData(int type) {
		switch (type) {
		case 1:
			List<MediaInfo> listVideo = getData(type);
			Message msg = mLocalFileHandler.obtainMessage(UPDATE_VIDEO_LIST);
			msg.obj = listVideo;
			mLocalFileHandler.sendMessage(msg);
			break;
		case 2:
			List<MediaInfo> listAudio = getData(type);
			msg = mLocalFileHandler.obtainMessage(UPDATE_AUDIO_LIST);
			msg.obj = listAudio;
			mLocalFileHandler.sendMessage(msg);
			// Records an action stat only when the list has at least one entry.
			if (listAudio != null && listAudio.size() > 0) {
				ActionStat.getInstance(this).setActionStat(41);
			}
			break;
		case 3:
			List<MediaInfo> listSeed = getData(type);
			msg = mLocalFileHandler.obtainMessage(UPDATE_SEED_LIST);
			msg.obj = listSeed;
			mLocalFileHandler.sendMessage(msg);
			if (listSeed != null && listSeed.size() > 0) {
				ActionStat.getInstance(this).setActionStat(48);
			}
			break;
		case 513:
			List<HistoryMediaInfo> listHistory = mMediaInfoDao.getHistory();
			msg = mLocalFileHandler.obtainMessage(UPDATE_HISTORY_LIST);
			msg.obj = listHistory;
			mLocalFileHandler.sendMessage(msg);
			break;

		}
	}

	/**
	 * Selects rows with t_type equal to the code, such as "t_type=?" with "1" for video, ordered
	 * by t_name; the handler sorts again with a locale collator.
	 */
	private List<MediaInfo> getData(int type) {
		List<MediaInfo> list = (List<MediaInfo>) mMediaInfoDao.getAllByColomn(
				null, "t_type" + "=?", new String[] { String
						.valueOf(type) }, "t_name" + " asc",
				null);
		return list;
	}

	/**
	 * Asks for confirmation, then on a worker thread deletes each file, posts its removal from the
	 * list, and deletes all the rows in one statement. A null or empty list only shows a toast.
	 */
	private void deleteMediaInfos(final int deleteMsg, final List<IMedia> deleteList) {
		if (deleteList != null && deleteList.size() > 0) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.title_remove_network_task).setMessage(
					R.string.msg_remove_media_file).setPositiveButton(
					getString(R.string.btn_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Item deletion stays disabled in the view from here on; no later step
							// in this method turns it back on.
							mView.setItemDeleteEnable(false);
							// The progress dialog cannot be cancelled, so the user waits for the
							// worker to finish.
							final ProgressDialog progressDialog = ProgressDialog
									.show(
											PadLocalFileActivityNew.this,
											getString(R.string.text_delete_title),
											getString(R.string.text_delete_msg),
											true, false);
							new Thread() {
								@Override
								public void run() {
									StringBuilder temp = new StringBuilder(
											" IN (");
									// Builds the clause as ids go by: ids 3 and 7 give " IN (3,7,"
									// before trimming.
									for (IMedia mediaInfo : deleteList) {
										temp.append(mediaInfo.getId()).append(
												",");
										// A file already gone is skipped quietly; its row is still
										// deleted and its list entry removed.
										File file = new File(mediaInfo.getPath());

										if (file.exists()) {
											file.delete();
										}
										// Each removal goes through the handler so the list
										// changes on the UI thread; the redraw comes once at the
										// end.
										Message msg = Message.obtain(mLocalFileHandler);
										
										
										msg.what = deleteMsg;
										msg.obj = mediaInfo;

										mLocalFileHandler.sendMessage(msg);
									}
									String where = temp.toString();
									// Only when at least one id was added: " IN (3,7," becomes "
									// IN (3,7)" before being passed to delete.
									if (where.endsWith(",")) {
										where = where.substring(0,
												where.length() - 1);
										where = where + ")";
										mMediaInfoDao.delete(where);
									}
									// Clears the caller's list, which is why callers pass a fresh
									// list.
									deleteList.clear();
									progressDialog.dismiss();
									// Redraws the current list (1025) after all the per-item
									// removals are queued, since messages run in order.
									mLocalFileHandler.sendEmptyMessage(UPDATE_CURRENT_LIST);
								}

							}.start();
						}
					}).setNegativeButton(getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
		} else {
			Toast.makeText(this, R.string.text_del_info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs both the history list and the delete list to be non-empty; otherwise it shows the same
	 * toast as an empty local delete.
	 */
	private void deleteHistorys(final List<IMedia> deleteList) {
		if (mDataHistory != null && deleteList != null && mDataHistory.size() > 0
				&& deleteList.size() > 0) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.text_delete_history).setMessage(
					getString(R.string.msg_remove_history)).setPositiveButton(
					getString(R.string.btn_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							mView.setItemDeleteEnable(false);
							// 删除数据库与本地视图
							final ProgressDialog progressDialog = ProgressDialog
									.show(
											PadLocalFileActivityNew.this,
											getString(R.string.text_delete_history),
											getString(R.string.text_delete_msg),
											true, false);
							new Thread() {
								@Override
								public void run() {
									// Builds one OR chain: ids 4 and 9 give "DELETE FROM T_HISTORY
									// WHERE _id=4 OR _id=9 " once the last "OR " is trimmed.
									String columnSQL = "_id";
									StringBuilder temp = new StringBuilder(
											"DELETE FROM ");
									temp.append("T_HISTORY")
											.append(" WHERE ");
									for (IMedia item : deleteList) {
										HistoryMediaInfo history = (HistoryMediaInfo) item;
										// History items are cast without a check, so only
										// HistoryMediaInfo items may be passed here.
										temp.append(columnSQL).append("=").append(history.getHistoryId()).append(" OR ");
										Message msg = Message.obtain(mLocalFileHandler);
										msg.what = MSG_DELETE_HISTORY_MEDIA;
										msg.obj = history;
										mLocalFileHandler.sendMessage(msg);
									}
									String sql = temp.toString();
									// Trims the trailing "OR " so the statement ends after the
									// last id.
									if (sql.endsWith("OR ")) {
										sql = sql.substring(0, sql.length() - "OR ".length());
									}
									mDBUtil.execSQL(sql);
									deleteList.clear();
									progressDialog.dismiss();
									// Sent with no obj, so the handler keeps the already-trimmed
									// list and only redraws history.
									mLocalFileHandler.sendEmptyMessage(UPDATE_HISTORY_LIST);
								}

							}.start();
						}
					}).setNegativeButton(getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
		} else {
			Toast.makeText(this, R.string.text_del_info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dispatches a batch delete by type code. A cloud batch is refused with a toast while a
	 * refresh, add or delete is running, and an empty cloud batch does nothing, with no toast.
	 */
	public void deleteMedias(int type, List<IMedia> deleteMedias) {
		switch (type) {
		case 1:
			deleteMediaInfos(MSG_DELETE_VIDEO_MEDIA, deleteMedias);
			break;
		case 513:
			deleteHistorys(deleteMedias);
			break;
		case 3:
			deleteMediaInfos(MSG_DELETE_SEED_MEDIA, deleteMedias);
			break;
		case 2:
			deleteMediaInfos(MSG_DELETE_AUDIO_MEDIA, deleteMedias);
			break;
		case 514:
			if (deleteMedias.size() > 0) {
				CloudManager cm = CloudManager.getInstance();
				if ((cm != null && cm.isAsyncRefreshing())
						|| mIsAddingToNetTask
						|| (mDeleteCloudDataTask != null && mDeleteCloudDataTask
								.getStatus() != AsyncTask.Status.FINISHED)) {
					Toast.makeText(this, R.string.player_vip_cloud_wait_refresh, Toast.LENGTH_SHORT).show();
					return;
				}
				deleteCloudFile(deleteMedias);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Deletes the record by path and drops it from the list matching its type; history and other
	 * types only lose the database row.
	 */
	private void deleteNotExistMedia(IMedia mediaInfo) {
		if (mediaInfo != null) {
			mMediaInfoDao.deleteByPath(mediaInfo.getPath());
			int type = mediaInfo.getType();
			switch (type) {
			case 1:
				mDataVideo.remove(mediaInfo);
				mView.notifyDataChange(1);
				break;
			case 3:
				mDataSeed.remove(mediaInfo);
				mView.notifyDataChange(3);
				break;
			case 2:
				mDataAudio.remove(mediaInfo);
				mView.notifyDataChange(2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requires the SD path and, for non-http paths, an existing file; a missing file is pruned
	 * from the lists and nothing plays. A null item or path does nothing.
	 */
	public void playMedia(IMedia mediaInfo, boolean isReplay) {

		if (!QvodTools.checkSDPath()) {
			Toast.makeText(this, R.string.text_no_sdcard, Toast.LENGTH_SHORT).show();
			return;
		}

		if (mediaInfo != null && mediaInfo.getPath() != null) {
			String path = mediaInfo.getPath();
			//获取文件
			if (!path.startsWith("http://")) {
				File file = new File(path);
				if (file != null && file.exists()) {

				}else {
					Toast.makeText(this, R.string.text_file_remove, Toast.LENGTH_SHORT).show();
					deleteNotExistMedia(mediaInfo);
					return;
				}
			}
			//判断是否为种子文件类型，是的要解析
			if (mediaInfo.getType() == 3) {
				// Seed paths are URL-decoded and turned into a play path; a null result shows a
				// toast and stops.
				path = QvodTools.parsePlayPathFromQvodSeedFile(URLDecoder.decode(path));
				if (path == null) {
					Toast.makeText(this, R.string.text_can_not_parse_seed_file, Toast.LENGTH_SHORT).show();
					return;
				}else {
					ActionStat.getInstance(this).setActionStat(35);// 把qvod打开一次做个记录
				}
			}
			// isReplay comes from the replay menu item; every other caller passes false.
			JavaScriptUtil.gotoPlay(path, this, isReplay);
		}
	}

	//*************************************************************************
	
	private Handler mLocalFileHandler = new Handler() {
		// Built on the UI thread as a field initializer, so every list change posted here runs on
		// the main thread. Add messages append and redraw one list; delete messages only remove,
		// leaving the redraw to a later UPDATE_CURRENT_LIST.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADD_VIDEO_DATA:
				MediaInfo mediaInfo = (MediaInfo) msg.obj;
				mDataVideo.add(mediaInfo);
				mView.notifyDataChange(1);
				break;
			case MSG_ADD_AUDIO_DATA:
				mediaInfo = (MediaInfo) msg.obj;
				mDataAudio.add(mediaInfo);
				mView.notifyDataChange(2);
				break;
			case MSG_ADD_SEED_DATA:
				mediaInfo = (MediaInfo) msg.obj;
				mDataSeed.add(mediaInfo);
				mView.notifyDataChange(3);
				break;
			// No redraw here; the batch delete sends UPDATE_CURRENT_LIST when it finishes.
			case MSG_DELETE_VIDEO_MEDIA:
				mediaInfo = (MediaInfo) msg.obj;
				mDataVideo.remove(mediaInfo);
				break;
			case MSG_DELETE_AUDIO_MEDIA:
				mediaInfo = (MediaInfo) msg.obj;
				mDataAudio.remove(mediaInfo);
				break;
			case MSG_DELETE_SEED_MEDIA:
				mediaInfo = (MediaInfo) msg.obj;
				mDataSeed.remove(mediaInfo);
				break;
			case MSG_DELETE_HISTORY_MEDIA:
				HistoryMediaInfo history = (HistoryMediaInfo) msg.obj;
				mDataHistory.remove(history);
				break;
			// With a null obj, as sent by ReadMediaInfoThread, the list keeps its items and is
			// only sorted again and redrawn, so refreshed picture info shows.
			case UPDATE_VIDEO_LIST:
				if (msg.obj != null) {
					mDataVideo.clear();
					mDataVideo.addAll((List<MediaInfo>) msg.obj);
				}
				
				runSort(mDataVideo, mVideoDataSortASC);
				mView.notifyDataChange(1);
				break;
			case UPDATE_AUDIO_LIST:
				if (msg.obj != null) {
					mDataAudio.clear();
					mDataAudio.addAll((List<MediaInfo>) msg.obj);
				}
				
				runSort(mDataAudio, mAudioDataSortASC);
				mView.notifyDataChange(2);
				break;
			case UPDATE_SEED_LIST:
				if (msg.obj != null) {
					mDataSeed.clear();
					mDataSeed.addAll((List<MediaInfo>) msg.obj);
				}
				runSort(mDataSeed, mSeedDataSortASC);
				mView.notifyDataChange(3);
				break;
			case UPDATE_HISTORY_LIST:
				if (msg.obj != null) {
					mDataHistory.clear();
					mDataHistory.addAll((List<HistoryMediaInfo>) msg.obj);
				}
				mView.notifyDataChange(513);
				break;
			// 1025 redraws whichever list is current.
			case UPDATE_CURRENT_LIST:
				mView.notifyDataChange(1025);
				break;
			case SCAN_INFO_START:
				break;
			case SCAN_INFO_END:
				// obj must be a Boolean; it chooses whether to queue preview pictures.
				boolean isCreatePic = (Boolean) msg.obj;
				// Queues only when the SD path is present; each call moves eligible items to the
				// tail of the worker's queue.
				if (isCreatePic) {
					if (QvodTools.checkSDPath()) {
						getReadMediaInfoThread().setMediaFiles(mDataVideo);
						getReadMediaInfoThread().setMediaFiles(mDataAudio);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 获取读取媒体信息的线程，不存在时创建并启动
	private ReadMediaInfoThread getReadMediaInfoThread() {
		// Creating the thread also starts it, since its constructor calls start().
		if (mReadMediaInfoThread == null) {
			mReadMediaInfoThread = new ReadMediaInfoThread();
		}
		return mReadMediaInfoThread;
	}

	/**
	 * Background-priority worker that builds preview pictures from mMediaFileList, taking the last
	 * entry first. It sleeps 2 s when the queue is empty and 1 s while previews are paused. When
	 * the queue empties after an item, it frees the native preview state and asks the video and
	 * audio lists to redraw.
	 */
	class ReadMediaInfoThread extends Thread {
		/**
		 * Set from onDestroy; checked once per loop pass.
		 */
		private boolean exitlag = false;
		private boolean waitlag = false;

		/**
		 * The thread starts itself, so construction alone begins processing.
		 */
		public ReadMediaInfoThread() {
			super("create_picture");
			if (!this.isAlive()) {
				Log.i(TAG, "========ReadMediaInfoThread---run......----");
				start();
			}
		}

		public boolean isExitlag() {
			return exitlag;
		}

		public void setExitlag(boolean exitlag) {
			this.exitlag = exitlag;
		}

		/**
		 * Queues a video or audio item (type 1 or 2) with scan 0 that is not already queued.
		 */
		public void setMediaFile(MediaInfo mediaInfo) {
			if (!mMediaFileList.contains(mediaInfo)
					&& (1 == (mediaInfo.getType()) || 2 == (mediaInfo.getType()))
					&& mediaInfo.getScan() == 0) {
				mMediaFileList.add(mediaInfo);
			}
		}

		/**
		 * Walks the input from its end and re-adds each eligible item at the tail. For input [A,
		 * B, C] the queue gains C, B, A, and since run() takes from the tail, A is processed
		 * first.
		 */
		public void setMediaFiles(List<MediaInfo> tMediaFiles) {
			synchronized (mMediaFileList) {
			for (int i = tMediaFiles.size() - 1; i >= 0; i--) {
				MediaInfo mediaInfo = tMediaFiles.get(i);
				// An item already queued is removed first so it moves rather than appears twice;
				// if its scan is no longer 0 it is not put back.
				if (mMediaFileList.contains(mediaInfo)) {
					mMediaFileList.remove(mediaInfo);
				}
				if ((1 == (mediaInfo.getType()) || 2 == (mediaInfo.getType()))
						&& mediaInfo.getScan() == 0) {
					mMediaFileList.add(mediaInfo);
				}
			}
			}

		}

		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// Prepares a Looper for this thread without ever entering its loop.
			Looper.prepare();
			while (!exitlag) {
				// An empty queue means sleep 2 s and check again, so new items are picked up
				// within about two seconds.
				if (mMediaFileList.size() <= 0) {
					synchronized (this) {
						try {
							this.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
				}

				// Pausing leaves the queue untouched until onResume clears the flag.
				if (mPreviewInterupt) {
					synchronized (this) {
						try {
							this.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
				}
				Log.i(TAG, "###################--waitlag->" + waitlag);
				MediaInfo mediaInfo;
				// Takes and removes the last entry under the list lock, because setMediaFiles and
				// createPicture also change the list.
				synchronized (mMediaFileList) {
					mediaInfo = mMediaFileList.get(mMediaFileList.size()
						- 1);

					mMediaFileList.remove(mediaInfo);
				}

				// A true result from createPicture means failure at the 0.1 position, so one more
				// try is made at 0.0 unless previews were paused meanwhile.
				if (mediaInfo != null && mediaInfo.getScan() == 0) {
					// 在0.1位置生成失败时改用起始位置再试一次
					if (createPicture(mediaInfo, 0.1) == true) {
						if (!mPreviewInterupt) {
							createPicture(mediaInfo, 0.0);
						}
					}
				}

				// A pause during the attempt resets scan to 0 and re-queues the item once, so it
				// is retried after resume.
				if (mPreviewInterupt) {
					mediaInfo.setScan(0);
					synchronized (mMediaFileList) {
						if (!mMediaFileList.contains(mediaInfo)) {
							mMediaFileList.add(mediaInfo);
						}
					}
				}

				// Only when the queue is empty after this item: the native preview state is freed,
				// and two messages with null obj make the handler sort and redraw both lists.
				if (mMediaFileList.size() == 0) {
					NativePlayerN nativePlayerN = PlayerFactory
							.getNativePlayerN();
					nativePlayerN.reasePreviewFields();

					mLocalFileHandler.sendEmptyMessage(UPDATE_VIDEO_LIST);
					mLocalFileHandler.sendEmptyMessage(UPDATE_AUDIO_LIST);
				}
			}
		}
	}

	/*
	 * return: true-生成预览图失败(事件 -8 或 -1)，调用方可换位置重试。
	 * false-已生成，或已重新放回待处理列表。
	 */
	private boolean createPicture(MediaInfo mediaInfo, double pos) {

		// Starts a native preview at fraction pos of the media, discards the first event and
		// decides by the second. Events -8 and -1 bump t_scan by one and return true, event 9
		// stores the media info and picture, and event 10 or any other event re-queues the item
		// with scan 0 and returns false.
		boolean ret;
		Log.d(TAG, "start pictrue ! ******** " + mediaInfo.getPath());
		int event = -1;
		NativePlayerN nativePlayerN = PlayerFactory.getNativePlayerN();
		// Clears old events so the reads below belong to this preview.
		nativePlayerN.clearEvent();
		nativePlayerN.startCreatePreview(mediaInfo.getPath(), pos);
		event = nativePlayerN.getEvent();
		Log.i(TAG, "pictrue after startCreatePreview ! recieve first event "
				+ event);
		event = nativePlayerN.getEvent();
		if (event == 9) {
			ret = false;
			// 获取媒体信息
			Bitmap bitmap = nativePlayerN.formatMediaInfo(mediaInfo);

			// Writes a 160x120 picture to qvod/qvod_media.jpg under the SD path and updates the
			// record through mDBUtil.
			MediaInfoManager mediaInfoManager = new MediaInfoManager(mediaInfo
					.getPath(), 3, 160, 120, QvodTools.getSDPath()
					+ "/qvod/qvod_media.jpg", false);
			MediaInfo info = mediaInfoManager.updateMediaInfo(mDBUtil,
					mediaInfo, bitmap);
			Log.i(TAG, "pictrue created ! ******** " + info.getPath());
			// The bitmap is recycled once it has been handed to updateMediaInfo, so it must not be
			// used after this block.
			if (bitmap != null) {
				info.setHasPic(true);
				bitmap.recycle();
			}
			info.setHasPic(bitmap != null);
			// Bumps the stored t_scan, so scan 0 becomes "1".
			MediaInfoDao dao = new MediaInfoDao(mDBUtil);
			dao.update(info.getId(), "t_scan", info.getScan() + 1 + "");
		} else if (event == -8) {// 检测失败
			// Records the attempt in t_scan and returns true, so the caller retries at position
			// 0.0.
			ret = true;
			MediaInfoDao dao = new MediaInfoDao(mDBUtil);
			dao.update(mediaInfo.getId(), "t_scan", mediaInfo
					.getScan()
					+ 1 + "");
			mediaInfo.setHasPic(false);
			Log.i(TAG, "create pictrue error ! ******** " + mediaInfo.getPath());
		} else if (event == 10) {
			// Re-queues with scan 0 and returns here, before stopCreatePreview and the last
			// getEvent at the end.
			mediaInfo.setScan(0);
			synchronized (mMediaFileList) {
				mMediaFileList.add(mediaInfo);
			}
			ret = false;// 需要继续检测
			mediaInfo.setHasPic(false);
			Log.i(TAG, "create pictrue error ! ******** " + mediaInfo.getPath());
			return ret;
		} else if (event == -1) {// 检测失败
			ret = true;
			MediaInfoDao dao = new MediaInfoDao(mDBUtil);
			dao.update(mediaInfo.getId(), "t_scan", mediaInfo
					.getScan()
					+ 1 + "");
			mediaInfo.setHasPic(false);
			Log.i(TAG, "create pictrue event == -1 ! ******** " + mediaInfo.getPath());
		} else {
			// Any other event also re-queues with scan 0 and returns false, so the caller makes no
			// position retry.
			ret = false;// 需要继续检测
			mediaInfo.setScan(0);
			synchronized (mMediaFileList) {
				mMediaFileList.add(mediaInfo);
			}
			mediaInfo.setHasPic(false);
			Log.i(TAG, "create pictrue other ! ******** event = " + event + "  " + mediaInfo.getPath());
		}

		// Stops the preview and takes one more event off the queue before returning.
		nativePlayerN.stopCreatePreview();
		event = nativePlayerN.getEvent();
		return ret;
	}

	/**
	 * Sets the pause flag before stopping, so the worker does not start a new item. The getEvent
	 * call waits at most 600 ms for the native side to answer the stop.
	 */
	private void stopPreview() {
		mPreviewInterupt = true;
		NativePlayerN.getInstance().clearEvent();
		NativePlayerN.getInstance().stopCreatePreview();
		NativePlayerN.getInstance().getEvent(600L, TimeUnit.MILLISECONDS);
	}

	private BroadcastReceiver mSdMountedBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "[BroadcastReceiver]->onReceive: " + intent.getAction());
			String action = intent.getAction();

			// On mount a new scan runs in background mode; on unmount the latest listener is told
			// to exit and stop watching.
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				Log.i(TAG, "[BroadcastReceiver]->ACTION_MEDIA_MOUNTED");
				//重新启动线程
				scanSdCard(true);
			} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				Log.i(TAG, "[BroadcastReceiver]->ACTION_MEDIA_UNMOUNTED");
				//关闭线程
				if (mSDCardListener != null) {
					Log.i(TAG, "[BroadcastReceiver]->Exit SD Listener");
					mSDCardListener.setExitFlag(true);
					mSDCardListener.stopWatching();
				}
			}
		}
	};

	public void setMediaStatus(IMedia mediaInfo, View itemView, int type) {
	}

	VipLoginBroadcastReceiver mVipLoginRecv = new VipLoginBroadcastReceiver() {
		@Override
		public void onLoginStateChanged(boolean sucessful) {
			// A failed login changes nothing; only success shows the cloud tab.
			if (sucessful) {
				setUserState(sucessful);
			}
		}

		@Override
		public void onLogout() {
			setUserState(false);
			LocalFileView v = (LocalFileView) mView;
			// If the cloud screen (index 4) is showing at logout, the view moves to screen 1 and
			// tab 1, since screen 4 is about to be hidden.
			if (v.getScrollLayout().getCurScreen() == 4) {
				v.getScrollLayout().snapToScreen(1, false);
				v.getTitleBar().setSelectedTab(1);
			}
		}
	};

	/**
	 * Reads mCurrentSortAsc, which runSort sets just before sorting. Names are compared with a
	 * Chinese-locale Collator, and descending order swaps the arguments.
	 */
	Comparator<MediaInfo> mComparator = new Comparator<MediaInfo>() {
		@Override
		public int compare(MediaInfo lhs, MediaInfo rhs) {
			return  mCurrentSortAsc ? Collator.getInstance(Locale.CHINESE).compare(lhs.getName(), rhs.getName())
					: Collator.getInstance(Locale.CHINESE).compare(rhs.getName(), lhs.getName());
		}
	};
	/**
	 * Sort direction per list, flipped by the sort menu items and passed to runSort or
	 * CloudFileList.sort.
	 */
	private boolean mCloudDataSortASC = true;
	private boolean mAudioDataSortASC = true;
	private boolean mVideoDataSortASC = true;
	private boolean mSeedDataSortASC = true;
	private boolean mCurrentSortAsc = true;
	/**
	 * Shows or hides the cloud tab and screen 4 and sets the user menu title. onMenuItemClicked
	 * reads that title back to choose between the login screen and the account screen.
	 */
	private void setUserState(boolean isLogined) {
		//通过登陆与注销来设置，设置主页上cloud数据的页面
		Log.d("QVOD_VIP", "PadLocalFileActivityNew setUserState isLogined:" + isLogined);
		if (isLogined) {
			LocalFileView view = (LocalFileView) mView;
			view.getTitleBar().showTab(view.getCloudTab());
			view.getScrollLayout().showScreen(4);
			mView.updateMenuItem(LocalFileView.MENU_ITEM_USER_ID, R.string.menu_item_accout_info, -1);
		} else {
			LocalFileView view = (LocalFileView) mView;
			view.getTitleBar().hideTab(view.getCloudTab());
			view.getScrollLayout().hideScreen(4);
			mView.updateMenuItem(LocalFileView.MENU_ITEM_USER_ID, R.string.btn_login, -1);
		}
	}

	/**
	 * A root folder has id 0, which updateCloudPathInfo uses to tell the root from subfolders;
	 * each folder links to its parent.
	 */
	private CloudFile mCurrentFolder;
	private CloudFile mRootFolder;
	private ProgressBar mPbCloud;

	/**
	 * Back on the cloud tab first cancels a pending add-to-net wait, only on this side, when the
	 * spinner shows; otherwise it moves up one folder until the root. Any other key or tab goes to
	 * super.onKeyDown.
	 */
	public boolean onKeyDwon(int tabType, KeyEvent event) {
		if (tabType == 514
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mUnDownloadTaskHash != null && mUnDownloadTaskString != null
					&& mPbCloud.isShown()) {
				// 停止添加种子的等待
				mPbCloud.setVisibility(View.GONE);

				mUnDownloadTaskHash = null;
				mUnDownloadTaskString = null;

				mIsAddingToNetTask = false;
				return true;

			} else if (mRootFolder != null && mCurrentFolder != null
					&& mCurrentFolder != mRootFolder) {
				// Relies on the parent chain reaching mRootFolder, which stops the walk on later
				// presses.
				mCurrentFolder = mCurrentFolder.parent;
				AbsListActivityView.FileAdapter fa = ((LocalFileView) mView).getCurrentAdapter();
				mDataCloud = mCurrentFolder.getChilds();
				fa.setData(mDataCloud);
				updateCloudPathInfo();
				return true;
			}
		}
		return super.onKeyDown(tabType, event);
	}

	/**
	 * True from AddCloudToNetTask.onPreExecute until its result is anything but -3, or until the
	 * back key clears it; while true, cloud clicks and menus are ignored.
	 */
	private boolean mIsAddingToNetTask = false;
	private IP2pService mP2pService = null;
	private P2pServiceUtils mP2pServiceUtils = null;
	private P2pServiceUtils.ServiceToken mToken = null;

	// 连接P2p服务
	private ServiceConnection osc = new ServiceConnection() {
		// Runs on each (re)connection; a pending add left by a -3 result is submitted again here.
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			mP2pService = IP2pService.Stub.asInterface(obj);
			if (mUnDownloadTaskHash != null && mUnDownloadTaskString != null) {
				Log.d("QVOD_VIP", "p2p service connected again, and have unsucess add to nettask task,so add it");
				new AddCloudToNetTask().execute(mUnDownloadTaskString, mUnDownloadTaskHash);
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			mP2pService = null;
			// Losing the P2P service forces a VIP logout.
			VipManager.forceLogout(PadLocalFileActivityNew.this);
		}
	};

	/**
	 * Needs a network connection, and allows one delete task at a time: a RUNNING or PENDING task
	 * only shows a toast. After confirmation the server delete runs in a new DeleteCloudDataTask.
	 */
	private void deleteCloudFile(List<IMedia> files) {
		if (!QvodTools.isNetworkAvailable(this)) {
			Log.d("QVOD_VIP", "deleteCloudFile cause no 3g or wifi  ,return");
			Toast.makeText(this, R.string.dialog_network_not_available, Toast.LENGTH_SHORT).show();
		} else {
			if (mDeleteCloudDataTask != null
					&& (mDeleteCloudDataTask.getStatus() == AsyncTask.Status.RUNNING || mDeleteCloudDataTask
							.getStatus() == AsyncTask.Status.PENDING)) {
				Toast.makeText(getApplicationContext(), "deleting", Toast.LENGTH_SHORT).show();
			} else {
				final List<IMedia> finalFiles = files;
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.player_vip_cloud_dlg_title_remove)
						.setMessage(
								getString(R.string.player_vip_cloud_dlg_title_content)).setPositiveButton(
								getString(R.string.btn_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// A new task each time, since an AsyncTask can run only
										// once; the field also blocks other cloud actions until it
										// is FINISHED.
										mDeleteCloudDataTask = new DeleteCloudDataTask();
										// new thread for delet files on server
										mDeleteCloudDataTask.execute(finalFiles);
										dialog.dismiss();
									}
								}).setNegativeButton(getString(R.string.btn_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				builder.create().show();
			}
		}
	}
	
	private NplusManager.OnNplusPanelListener mNplusListener;
	/**
	 * Cloud clicks are ignored in edit mode or while a refresh, add or delete runs. A folder is
	 * entered, sorted and shown with a new path label, and a file is played. Other list types play
	 * the item unless in edit mode.
	 */
	@Override
	public void onListItemClicked(int type, int position, IMedia media,
			boolean isEditMode) {
		switch (type) {
		case 514:
			if (!isEditMode) {
				CloudManager cm = CloudManager.getInstance();
				if ((cm != null && cm.isAsyncRefreshing())
						|| mIsAddingToNetTask
						|| (mDeleteCloudDataTask != null && mDeleteCloudDataTask
								.getStatus() != AsyncTask.Status.FINISHED)) {
					return;
				}
				if (media.isFolder()) {// 如果是文件夹，就进入查看。没有类型的就直接播放
					mCurrentFolder = (CloudFile) media;
					mDataCloud = mCurrentFolder.getChilds();
					((CloudFileList) mDataCloud).sort(mCloudDataSortASC);
					AbsListActivityView.FileAdapter fa = ((LocalFileView) mView)
							.getCloudAdapter();
					fa.setData(mDataCloud);
					updateCloudPathInfo();
				} else {
					playMedia(media, false);
				}
			}
			break;
		default:
			if (!isEditMode) {
				playMedia(media, false);
			}
			break;
		}
	}

	/**
	 * Sorts only lists with two or more items, but always redraws the current list (1025).
	 */
	private void runSort(List<MediaInfo> data, boolean isAsc) {
		if (data != null && data.size() > 1) {
			// Must be set before Collections.sort, because mComparator reads this field during the
			// sort.
			mCurrentSortAsc = isAsc;
			Collections.sort(data, mComparator);
		}
		mView.notifyDataChange(1025);
	}

	public void onMenuItemClicked(int menuItemId) {
		Intent i = null;
		switch (menuItemId) {
		case LocalFileView.MENU_ITEM_EXIT_ID:
			createDialog(DIALOG_EXIT);
			break;
		case LocalFileView.MENU_ITEM_USER_ID:

			// The title set by setUserState decides the screen: the login title opens the login
			// screen, after any login in progress is cancelled, and otherwise the account screen
			// opens.
			if (mView.getMenuItemTitleResId(LocalFileView.MENU_ITEM_USER_ID) == R.string.btn_login) {
				if (VipManager.isLogining()) {
					Log.d("QVOD_VIP",
							"goto login activity,but logining,cancel logining");
					VipManager.cancelLogin();
				}
				i = new Intent(this, VipLoginActivity.class);
			} else {
				i = new Intent(this, VipInfoActivity.class);
			}
			startActivity(i);

			break;
		case LocalFileView.MENU_ITEM_REFRESH_CLOUD_ID:
			// Invalidates the cloud adapter right away; the new data arrives later through
			// mRefreshRecv.
			AbsListActivityView.FileAdapter fa = ((LocalFileView) mView).getCloudAdapter();
			fa.notifyDataSetInvalidated();
			CloudManager cm = CloudManager.getInstance();
			if (cm != null) {
				cm.refreshAsync(this, true);
			}
			break;
		case LocalFileView.MENU_ITEM_AUDIO_SORT_ID:
			mAudioDataSortASC = !mAudioDataSortASC;
			runSort(mDataAudio, mAudioDataSortASC);
			break;
		case LocalFileView.MENU_ITEM_VIDEO_SORT_ID:
			mVideoDataSortASC = !mVideoDataSortASC;
			runSort(mDataVideo, mVideoDataSortASC);
			break;
		case LocalFileView.MENU_ITEM_SEED_SORT_ID:
			mSeedDataSortASC = !mSeedDataSortASC;
			runSort(mDataSeed, mSeedDataSortASC);
			break;
		case LocalFileView.MENU_ITEM_CLOUD_SORT_ID:
			// The flag flips even when the folder has one item or none, so the next folder entry
			// sorts in the new order.
			mCloudDataSortASC = !mCloudDataSortASC;
			if (mCurrentFolder != null && mCurrentFolder.childs.size() > 1) {
				((CloudFileList) mCurrentFolder.childs)
						.sort(mCloudDataSortASC);
				mDataCloud = mCurrentFolder.childs;
				((LocalFileView) mView).getCloudAdapter().setData(
						mCurrentFolder.childs);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the path label by walking up the parents. For root R holding folder A, which holds B,
	 * with B current: "/B", then "A/B", then "/A/B", then R's name gives "R/A/B", and reaching the
	 * root adds "/" plus the root label in front.
	 */
	private void updateCloudPathInfo() {
		TextView txtView = ((LocalFileView) mView).getCloudPathText();

		if (txtView != null) {
			// A null current folder or the root (id 0) shows only "/" plus the root label.
			if (mCurrentFolder != null && mCurrentFolder.id != 0) {// 根目录为0，子目录不为0
				StringBuffer local = new StringBuffer();
				local.append("/").append(mCurrentFolder.name);
				CloudFile temp = mCurrentFolder;
				while (temp.parent != null) {
					local.insert(0, temp.parent.name);
					temp = temp.parent;
					if (temp.parent != null) {
						local.insert(0, "/");
					} else {// 根目录
						local.insert(0, "/"
								+ getResources().getString(R.string.player_vip_cloud_root_path));
					}
				}
				txtView.setText(local);
			} else {
				txtView.setText("/"
						+ getResources().getString(
								R.string.player_vip_cloud_root_path));
			}

		}
	}

	/**
	 * After a refresh, looks up the previous folder by id in the new tree; if it is gone the root
	 * is used. With no root the current folder is cleared, and notifyCloudListChanged then does
	 * nothing.
	 */
	private void refreshCloudList() {

		if (mRootFolder == null) {
			Log.d("QVOD_VIP",
					"update cloud listview ,mRootFolder is null");
			mCurrentFolder = null;
			notifyCloudListChanged();
		} else {
			if (mCurrentFolder != null) {
				Log.d("QVOD_VIP",
						"update cloud listview ,mCurrentFolder is not null,restore last folder position");
				CloudFile lastFolder = (CloudFile) CloudManager
						.findFolderById(mRootFolder, mCurrentFolder.id);
				if (lastFolder != null) {// 当前目录还存在
					mCurrentFolder = lastFolder;
				} else {
					mCurrentFolder = (CloudFile) mRootFolder;
				}
			} else {
				Log.d("QVOD_VIP", "update cloud listview ,mCurrentFolder is null");
				mCurrentFolder = (CloudFile) mRootFolder;
			}
			updateCloudPathInfo();
			notifyCloudListChanged();
		}
	}

	/**
	 * Needs a current folder; its unsorted children become mDataCloud and the adapter data.
	 */
	private void notifyCloudListChanged() {
		LocalFileView view = (LocalFileView) mView;
		if (view != null && mCurrentFolder != null) {
			mDataCloud = mCurrentFolder.getChilds();
			view.getCloudAdapter().setData(mCurrentFolder.getChilds());
		}
	}

	/**
	 * Returns 0 when the service gives back a non-empty hash, -1 for an empty or null hash or a
	 * RemoteException, and -3 when no service is bound.
	 */
	private int createTask(String path) {
		Log.d("QVOD_VIP", "craete Task:" + path);
		if (mP2pService != null) {
			try {
				Log.d("QVOD_VIP", "craete Task");
				String hash = mP2pService.createTask(path,
						3);
				if (hash != null && hash.length() != 0) {
					return 0;
				} else {
					return -1;
				}
			} catch (RemoteException e) {
			}
		} else {
			return -3;
		}
		return -1;
	}

	/**
	 * Any exception counts as not existing; with no service bound this gives false, and createTask
	 * then returns -3.
	 */
	private boolean isTaskExists(String hash) {
		try {
			if (mP2pService.queryTask(hash) != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Adds a cloud file to the P2P service off the UI thread. Results: 0 added, -1 failed, -2
	 * already exists, -3 no service; only -3 keeps the spinner, the busy flag and the pending path
	 * and hash so onServiceConnected can retry.
	 */
	class AddCloudToNetTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			mIsAddingToNetTask = true;
			mPbCloud.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String path = params[0];
			String hash = params[1];
			// Stored before the attempt, so a reconnect can retry after a -3 result.
			mUnDownloadTaskString = path;
			mUnDownloadTaskHash = hash;
			if (isTaskExists(hash)) {
				return -2;
			} else {
				return createTask(path);
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// On success the size is saved in PlayerApplication.mP2PCLoudFileSize under
			// mSelectMedia's hash, only when that hash is not yet stored; this uses the selection
			// at completion time, not the task's parameters.
			if (result == 0) {
				// save hash and filesize
				if (mSelectMedia != null
						&& mSelectMedia instanceof CloudFile
						&& !PlayerApplication.mP2PCLoudFileSize
								.contains(mSelectMedia.getHash())) {
					boolean commit = PlayerApplication.mP2PCLoudFileSize
							.edit()
							.putLong(mSelectMedia.getHash(),
									mSelectMedia.getSize()).commit();
					Log.i("P2PCloud", "save Hash: " + mSelectMedia.getHash() + " name: " + mSelectMedia.getHash() + " commit: " + commit);
				}
				Toast
						.makeText(PadLocalFileActivityNew.this,
								R.string.player_vip_cloud_add_to_net_ok,
								Toast.LENGTH_SHORT).show();
			} else if (result == -1) {
				Toast
						.makeText(PadLocalFileActivityNew.this,
								R.string.player_vip_cloud_add_to_net_failed,
								Toast.LENGTH_SHORT).show();
			} else if (result == -2) {
				Toast
						.makeText(PadLocalFileActivityNew.this,
								R.string.player_vip_cloud_add_to_net_exists,
								Toast.LENGTH_SHORT).show();
			}
			// -3 shows no toast and leaves the pending state for onServiceConnected.
			if (result != -3) {// -3 表示未连接p2p服务，保留待添加的任务
				mPbCloud.setVisibility(View.GONE);
				mIsAddingToNetTask = false;
				mUnDownloadTaskHash = null;
				mUnDownloadTaskString = null;
			}

		}

	}

	/**
	 * Non-null and not FINISHED means a server delete is in progress; this blocks cloud clicks,
	 * menus and new deletes.
	 */
	private DeleteCloudDataTask mDeleteCloudDataTask;

	/**
	 * Deletes cloud files on the server, then from the current folder in memory. The files are
	 * passed as a List in params[0].
	 */
	class DeleteCloudDataTask extends AsyncTask<Object, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The progress dialog is built once and reused; it cannot be cancelled by the user.
			if (pdlg == null) {
				pdlg = new ProgressDialog(PadLocalFileActivityNew.this);
				pdlg.setTitle(R.string.player_vip_cloud_dlg_title_remove);
				pdlg.setMessage(getResources().getString(
						R.string.player_vip_dlg_wait));
				pdlg.setCancelable(false);
				pdlg.setOnCancelListener((new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mView.setItemDeleteEnable(true);
						if (mDeleteCloudDataTask != null
								&& mDeleteCloudDataTask.getStatus() != AsyncTask.Status.FINISHED) {
							mDeleteCloudDataTask.cancel(true);
							mDeleteCloudDataTask = null;
						}

					}
				}));
			}
			pdlg.show();
			mView.setItemDeleteEnable(false);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			CloudManager cm = CloudManager.getInstance();
			if (cm == null) {
				return false;
			}
			// Compares versions before deleting; a mismatch starts a full refresh once the delete
			// is done.
			boolean syncBefore = cm
					.compareVersion(getApplicationContext());
			Log
					.d("QVOD_VIP",
							"before delete ,dbVersion equals version version:"
									+ syncBefore);
			try {

				if (params[0] instanceof List) {
					cm.delete(PadLocalFileActivityNew.this,
							(List<IMedia>) params[0], syncBefore);
					// Removes from the current folder's children under its lock, so the adapter
					// sees the change after notifyDataSetChanged.
					synchronized (mCurrentFolder) {
						mCurrentFolder.childs
								.removeAll((List<IMedia>) params[0]);
						Log.d("QVOD_VIP", "remove files in memory");
					}
					((List<CloudFile>) params[0]).clear();
					// Clears the passed list once memory is updated, so callers should not reuse
					// it.
					if (syncBefore == false) {
						Log.d("QVOD_VIP", "after delete,refresh agin!");
						cm.refreshAsync(PadLocalFileActivityNew.this, true);
					}
				}
			} catch (CloudException e) {
				// Error code 3 is only logged; every CloudException or other exception ends as a
				// failure result.
				if (e.getErrorCode() == 3) {
					Log
							.d("QVOD_VIP",
									"LocalFileActiviy Delete Sessoin out of date");
				}
				return false;
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pdlg != null) {
				pdlg.dismiss();
			}
			// Success redraws the current adapter and the path label; failure turns item deletion
			// back on so the user can retry.
			if (result) {
				AbsListActivityView.FileAdapter fa = ((LocalFileView) mView)
						.getCurrentAdapter();
				fa.notifyDataSetChanged();
				Toast.makeText(
						PadLocalFileActivityNew.this,
						getResources().getString(
								R.string.player_vip_cloud_delete_sucess),
						Toast.LENGTH_SHORT).show();
				updateCloudPathInfo();
			} else {
				mView.setItemDeleteEnable(true);
				Toast
						.makeText(
								PadLocalFileActivityNew.this,
								getResources()
										.getString(
												R.string.player_vip_cloud_delete_failed),
								Toast.LENGTH_SHORT).show();
			}
		}

	}

	CloudManager.RefreshBroadCastReceiver mRefreshRecv = new CloudManager.RefreshBroadCastReceiver() {

		@Override
		public void onRefreshed(boolean first, boolean onlyDB,
				boolean sucessFromSvr, boolean sucessFromDB, int errorcode) {
			Log.d("QVOD_VIP", "LocalFileActivity received refresh brdcst,"
					+ "svrsucess:" + sucessFromSvr + " dbsucess:"
					+ sucessFromDB + "onlyDB:" + onlyDB + "first:" + first);
			// Either source succeeding replaces the root and restores the current folder by id
			// within the new tree.
			if (sucessFromDB || sucessFromSvr) {
				CloudManager cm = CloudManager.getInstance();
				if (cm == null) {
					return;
				}
				mRootFolder = (CloudFile) cm.getRoot();
				updateCloudPathInfo();
				refreshCloudList();
			}
			// 取数据库第一次
			if (first && onlyDB) {
				// The first database-only load ends the spinner shown by onRefreshBegin.
				mPbCloud.setVisibility(View.GONE);

			}
			// 取数据库第二次,从服务器取
			if (first == false && onlyDB == false) {
				// The second, server round reports success or failure by toast only when the cloud
				// tab (position 4) is selected.
				int res;
				if (sucessFromSvr) {
					res = R.string.player_vip_cloud_load_cdata_server_sucess;
				} else {
					res = R.string.player_vip_cloud_load_cdata_server_failed;
				}
				mPbCloud.setVisibility(View.GONE);
					if (((LocalFileView) mView).getTitleBar()
							.getSelectedPosition() == 4) {// 被选中
						Toast.makeText(getApplicationContext(),
								res, Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onRefreshBegin() {
			mPbCloud.setVisibility(View.VISIBLE);

		}

	};

	VipStatusChangedBroadcastReceiver mVipStatusChangedRecv = new VipStatusChangedBroadcastReceiver() {
		@Override
		public void onOffline() {
			// Going offline logs out without the final flag set and then logs in again in the
			// background.
			VipManager.logout(PadLocalFileActivityNew.this,
					mP2pService, false);
			VipManager.loginAsync(PadLocalFileActivityNew.this, mP2pService, true);
		}

		@Override
		public void onForceLogout() {
			Log.d("QVOD_VIP", "LocalFileActivity received forlogout,then show dialog");
			// A forced logout always logs out; the notice is a toast when another tab is shown and
			// a dialog when the cloud tab is selected, and only in the foreground.
			VipManager.logout(PadLocalFileActivityNew.this, mP2pService, true);
			if (Utils.isActivityForground(PadLocalFileActivityNew.this)) {
				if (((LocalFileView) mView).getTitleBar().getSelectedPosition() != 4) {
					// 不是当前页面,提示一下就可以了
					Toast.makeText(PadLocalFileActivityNew.this,
							R.string.player_vip_force_logout,
							Toast.LENGTH_SHORT).show();
				} else {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							PadLocalFileActivityNew.this);
					builder.setTitle(R.string.title_notifaction).setMessage(
							getString(R.string.player_vip_force_logout))
							.setPositiveButton(getString(R.string.btn_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									});
					builder.create().show();
				}
			}
		}
	};

	BroadcastReceiver mP2PStartedRecv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			boolean ret = false;
			if (intent != null)
				ret = intent.getBooleanExtra("P2P_STARTED", false);
			// Rebinds only when the extra says P2P started and no service is connected; the new
			// utility object and token replace the old ones for onDestroy.
			if (ret && mP2pService == null) {
				Log
						.d("QVOD_VIP",
								"LocalFileActivity p2p started, p2pservice is null cause p2p has been crashed before, bind it again");
				mP2pServiceUtils = new P2pServiceUtils();
				mToken = mP2pServiceUtils.bindToService(
						PadLocalFileActivityNew.this, osc);
			}

		}
	};
}
