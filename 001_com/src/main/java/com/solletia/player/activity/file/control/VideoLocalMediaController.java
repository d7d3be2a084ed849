/*
 * Builds the list of local video entries for the UI from scan results. prepareScan creates an
 * empty view-item list and a path map, and each record passed to addRecord becomes a VideoFileItem
 * unless its path is already in the map. onDataChanged hands the map and list to the listener and
 * drops its own references. Later duration or screenshot updates come in through
 * accept/refreshItem, which edit the VideoFileItem attached as the record's tag. A scan starts
 * only once MediaLoadManager reports videos as loaded, and onScanFinished unregisters the video
 * listener and resets.
 */
package com.solletia.player.activity.file.control;

import android.content.Context;

import com.solletia.player.activity.file.control.BaseLocalMediaController;
import com.solletia.player.core.ItemFilter;
import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.VideoScanListener;
import com.solletia.player.core.db.dao.MediaFileDao;
import com.solletia.player.core.db.model.VideoFileInfo;
import com.solletia.player.core.db.model.VideoItem;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.scan.callback.ScanCallback;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoLocalMediaController extends BaseLocalMediaController
		implements ScanCallback, ItemFilter, VideoScanListener {

	/**
	 * Path-keyed record cache for the current scan; it exists only from prepareScan until
	 * onDataChanged or onScanFailed, and it is what rejects duplicate paths.
	 */
	private HashMap<String, VideoItem> tempLocalMap;
	protected ArrayList<VideoFileItem> items;
	protected MediaFileDao database;

	public VideoLocalMediaController(Context context) {
		super(context, 1);
		this.database = new MediaFileDao(context);
		registerListener(this);
		MediaLoadManager.getInstance().addFilter(this);
	}

	@Override
	public void refreshData() {
		// Registers for video-load events before each refresh; onScanFinished clears the
		// registration by passing null.
		MediaLoadManager.getInstance().addVideoListener(this);
		super.refreshData();
	}

	protected void loadMediaItem(VideoItem item) {
		if (item != null) {
			// Outside a scan there is no cache to add to, so the record is dropped.
			if (tempLocalMap == null) {
				Logger.d("VideoLocalMediaController", "(视频)loadMediaInList mTempLocalMap is null !");
				return;
			}
			String path = item.getPath();
			if (tempLocalMap.containsKey(path)) {
				// avoid duplicate add
				Logger.info("VideoLocalMediaController", "不重复加载数据 , " + item.getName());
			} else {
				tempLocalMap.put(path, item);
				VideoFileItem viewItem = new VideoFileItem();
				// The view item is attached to the record so updateMediaItem can later find and
				// patch it without searching the list.
				item.tag = viewItem;
				viewItem.type = 0;

				viewItem.isPrivate = item.isPriv();
				viewItem.path = item.getPath();
				viewItem.key = item.getPath();
				viewItem.savePath = item.getSavePath();
				viewItem.displayName = FileUtils.getDisplayName(item.getName());
				viewItem.sizeText = FileUtils.formatSize(item.getSize());
				viewItem.size = item.getSize();
				if (item.getLastPlayTime() != null) {
					viewItem.lastPlayTime = item.getLastPlayTime().getTime();
				}
				viewItem.createTime = item.getCreateTime().getTime();

				int duration = item.getRate();
				int historyTime = item.getHistoryTime();
				if (item.getLastPlayTime() != null && duration != 0) {// 打开过 才显示
					// Worked example: historyTime 30 and duration 6000 give 30/6000*100 = 0.5,
					// which truncates to 0 and is then raised to 1.
					viewItem.playProgress = (int) (((float) historyTime) / duration * 100f);
					if (viewItem.playProgress == 0) {// 播放进度不足1%
						viewItem.playProgress = 1;// 补全为1%
					}
					viewItem.historyTime = StringUtils.formatTime(historyTime);
				}
				if (duration > 0) {
					viewItem.duration = StringUtils.formatTime(duration);
				}
				// The screenshot is cached under the file's path. If no such file exists, the item
				// is flagged so it gets scanned again.
				String shCache = ActivityLauncher.getScreenshotPath(item.getPath());
				if (new File(shCache).exists()) {
					viewItem.screenshotPath = shCache;
				} else {
					item.setScan(0);// 截图文件不存在，标记重新扫描
				}
				items.add(viewItem);
			}
		}
	}

	/** 开始扫描 */
	@Override
	public boolean startScan(List includeList, List excludeList, String suffix) {
		// Until the loader has finished loading videos, no scan is started and false is returned.
		if (MediaLoadManager.getInstance().isVideoLoaded()) {
			return super.startScan(includeList, excludeList, suffix);
		}
		return false;
	}

	@Override
	protected void addRecord(VideoFileInfo vif) {
		loadMediaItem((VideoItem) vif);
	}

	protected void updateMediaItem(VideoItem targetItem) {
		if (targetItem == null) {
			return;
		}
		// Only records that went through loadMediaItem carry a view item; others are logged and
		// skipped.
		VideoFileItem viewItem = (VideoFileItem) targetItem.tag;
		if (viewItem == null) {
			Logger.d("VideoLocalMediaController", "(视频)TAG 为空 - " + targetItem.getName());
		} else {
			int duration = targetItem.getRate();// 显示时长

			// A non-positive duration leaves the previously formatted text in place.
			if (duration > 0) {
				viewItem.duration = StringUtils.formatTime(duration);
			}

			String shCache = ActivityLauncher.getScreenshotPath(targetItem.getPath());
			if (new File(shCache).exists()) {
				viewItem.screenshotPath = shCache;
			}
		}
	}

	@Override
	public void release() {
		super.release();
		MediaLoadManager.getInstance().removeFilter(this);
	}

	@Override
	protected void onDataChanged(int count) {
		// The scan's map becomes the published file map and the list goes to the listener; both
		// fields are then cleared, so the next scan needs prepareScan first.
		privFileMap = tempLocalMap;
		if (listener != null) {
			listener.onFilesUpdated(privFileMap, items, count);
		}
		items = null;
		tempLocalMap = null;
	}

	@Override
	public boolean accept(VideoFileInfo vif) {
		return refreshItem(vif);
	}

	@Override
	public boolean refreshItem(VideoFileInfo vif) {
		// Records of another file type are not handled here and return false.
		if (vif.getType() != fileType) {
			Logger.info("VideoLocalMediaController", "(视频)截图更新 onLoadingScanUpdate ,非相同类型的文件："
					+ vif.getName() + " - fileType:" + fileType + " - fileType:"
					+ vif.getType());
		} else {
			updateMediaItem((VideoItem) vif);	
			// While scanning, the view item is still updated but the UI reset is deferred.
			if (!scanning) {// 扫描中不刷新界面
				if (listener != null) {
					listener.onAfterReset();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void onItemAdded(VideoFileInfo vif) {
		Logger.info("VideoLocalMediaController", "(视频)onLoadingVideoMedia");
	}

	@Override
	protected void prepareScan() {
		items = new ArrayList<VideoFileItem>();// 界面显示集合
		tempLocalMap = new HashMap<String, VideoItem>();// 缓存集合
	}

	@Override
	protected void onScanFailed() {
		items = null;
		tempLocalMap = null;
	}

	@Override
	public void onScanFinished() {
		MediaLoadManager.getInstance().addVideoListener(null);
		reset();
		Logger.d("VideoLocalMediaController", "(视频)onLoadingVideoComplete");
	}

}
