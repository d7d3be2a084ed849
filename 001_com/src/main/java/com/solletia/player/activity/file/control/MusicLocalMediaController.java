/*
 * Turns each scanned ThumbnailItem into a MusicItem, skips repeats by path and files the item into
 * one of 27 letter sections ("#" then A to Z). prepareScan creates fresh sections and a path map,
 * and addRecord feeds items through addMediaItem. onDataChanged then sorts every section newest
 * first, hands the map and sections to the listener and drops its own references. onScanFailed
 * drops them too. As an ItemFilter it also refreshes artist and album on items that already carry
 * a MusicItem tag, once music loading is reported done.
 */
package com.solletia.player.activity.file.control;

import android.content.Context;
import android.util.Pair;

import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.ItemFilter;
import com.solletia.player.core.MusicScanListener;
import com.solletia.player.core.db.model.ThumbnailItem;
import com.solletia.player.core.db.model.VideoFileInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.media.listener.MediaItemListener;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.pinyin.PinyinUtils;
import com.solletia.player.widget.adapter.data.MusicItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MusicLocalMediaController extends BaseLocalMediaController implements
		MediaItemListener, MusicScanListener, ItemFilter {
	/**
	 * Section titles in order; createSections makes one section per entry, and index 0 takes every
	 * item whose first letter maps outside a to z.
	 */
	private final String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", };

	/**
	 * Created in prepareScan and cleared together with tempMediaMap, so the two are present or
	 * null together.
	 */
	protected List<Pair<String, List<MusicItem>>> sections;
	/**
	 * Maps path to source item for the scan in progress; a second item with the same path is
	 * skipped.
	 */
	protected HashMap<String, ThumbnailItem> tempMediaMap;
	/**
	 * Reset in prepareScan and set by the first non-null item addMediaItem gets while a scan is
	 * open, even if that item is a duplicate.
	 */
	private boolean dataLoaded;

	public MusicLocalMediaController(Context context) {
		// 媒体类型：音乐
		super(context, 2);
		BaseLocalMediaController.registerListener(this);
		MediaLoadManager.getInstance().addFilter(this);
	}

	@Override
	public void refreshData() {
		super.refreshData();
		MediaLoadManager.getInstance().addMusicListener(this);
	}

	/**
	 * 加载并解析列表中的每一项
	 * 
	 * @param item
	 */
	protected void addMediaItem(ThumbnailItem item) {
		if (item == null) {
			return;
		}
		// No map means no scan is open, and sections is null too, so returning here also keeps
		// sections.get below from running on null.
		if (tempMediaMap == null) {
			Logger.info("MusicLocalMediaController", "(音乐)loadMediaInList mTempLocalMap is null !");
			return;
		}

		// 已经加载过了默认加载
		if (!dataLoaded) {
			dataLoaded = true;
		}

		String filePath = item.getPath();

		if (tempMediaMap.containsKey(filePath)) {
			// 如果有重复的则跳过(这里是地址相同的项)
			Logger.debug("MusicLocalMediaController", "(音乐)不重复加载数据 , " + item.getName());
			return;
		}
		tempMediaMap.put(filePath, item);

		String fileName = item.getName();
		MusicItem fileItem = new MusicItem();
		fileItem.path = item.getPath();
		fileItem.savePath = item.getSavePath();
		// The MusicItem's artist is taken from the thumbnail URL field and its album from the
		// description, the same mapping updateItemTag uses.
		fileItem.artist = item.getThumbnailUrl();
		fileItem.album = item.getDescription();
		fileItem.fileItemSource = item;
		fileItem.title = FileUtils.getDisplayName(fileName);

		fileItem.folderName = FileUtils.getFolderName(fileItem.savePath);

		// 创建时间
		if (item.getCreateTime() != null) {
			fileItem.createTime = item.getCreateTime().getTime();
		}

		// Links the source item to its MusicItem so that updateItemTag can find and update it
		// later.
		item.tag = fileItem;

		// 最近播放时间
		if (item.getLastPlayTime() != null) {
			fileItem.lastPlayTime = item.getLastPlayTime().getTime();
		}

		// Starts as '#' so an exception from PinyinUtils files the item under "#".
		int firstChar = '#';
		try {
			firstChar = PinyinUtils.getFirstLetter(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.debug("MusicLocalMediaController", "firstChar:" + (char) firstChar + " - fileName:"
				+ fileName);

		// 'a' 对应索引 1 ("A")，'#' 对应索引 0
		if (firstChar != '#') {
			// 'a' - 1 is 96, so 'c' (99) becomes 3, the "C" section; a value outside 0 to 26, such
			// as uppercase 'C' (67 becomes -29), falls back to 0 below.
			firstChar -= 'a' - 1;
		} else {
			firstChar = 0;
		}

		if (firstChar < 0 || firstChar >= sections.size()) {
			firstChar = 0;
		}

		List<MusicItem> sectionList = sections.get(firstChar).second;
		sectionList.add(fileItem);
	}

	@Override
	public boolean startScan(List oldList, List newList, String folderName) {
		// Scans are refused with false until MediaLoadManager reports that music is loaded.
		if (!MediaLoadManager.getInstance().isMusicLoaded()) {
			return false;
		}

		return super.startScan(oldList, newList, folderName);
	}

	@Override
	protected void addRecord(VideoFileInfo videoFile) {
		// The cast throws ClassCastException for any VideoFileInfo that is not a ThumbnailItem.
		ThumbnailItem item = (ThumbnailItem) videoFile;
		addMediaItem(item);
	}

	/**
	 * 更新歌曲信息
	 * 
	 * @param item
	 */
	protected void updateItemTag(ThumbnailItem item) {
		if (item == null) {
			return;
		}

		MusicItem fileItem = (MusicItem) item.tag;
		if (fileItem != null) {
			fileItem.artist = item.getThumbnailUrl();
			fileItem.album = item.getDescription();
			if (fileItem.artist == null) {
				Logger.info("MusicLocalMediaController", "作者为空 - " + fileItem.title);
			}
		} else {
			Logger.info("MusicLocalMediaController", "TAG 为空 - " + item.getName());
		}
	}

	@Override
	public void release() {
		super.release();
		MediaLoadManager.getInstance().removeFilter(this);
	}

	@Override
	protected void onDataChanged(int filterSubType) {
		// 排序
		List<Pair<String, List<MusicItem>>> localSections = sections;
		if (null != localSections) {
			// Sorts each section by createTime, newest first; reading sections through a local
			// keeps the null check and the loop on the same list.
			Comparator comparator = new MusicTimeComparator(this);
			for (int i = 0; i < localSections.size(); i++) {
				Collections.sort(localSections.get(i).second, comparator);
			}
		}
		// 结束扫描，更新页面
		if (null != listener) {
			listener.onFilesUpdated(tempMediaMap, sections, filterSubType);
		}

		Logger.info("MusicLocalMediaController", "(音乐)scanFinish");

		// The listener now holds the map and sections; with them cleared, addMediaItem returns at
		// once until the next prepareScan.
		tempMediaMap = null;
		sections = null;
	}

	@Override
	public boolean accept(VideoFileInfo item) {
		return updateMusicItem(item);
	}

	@Override
	public boolean updateMusicItem(VideoFileInfo item) {
		// Returns false, leaving the item unhandled, until music is loaded or when its type
		// differs from this controller's file type.
		if (!MediaLoadManager.getInstance().isMusicLoaded()) {
			return false;
		}

		if (item.getType() != fileType) {
			return false;
		}

		// 更新数据
		updateItemTag((ThumbnailItem) item);

		if (null != listener) {
			listener.onAfterReset();
		}

		return true;
	}

	@Override
	public void onItemAdded(VideoFileInfo item) {
	}

	@Override
	protected void prepareScan() {
		// 扫描前
		Logger.debug("MusicLocalMediaController", "(音乐)onBeginScan");
		dataLoaded = false;
		sections = createSections();
		tempMediaMap = new HashMap<String, ThumbnailItem>();
	}

	@Override
	protected void onScanFailed() {
		tempMediaMap = null;
		sections = null;
	}

	/**
	 * 创建索引
	 */
	protected ArrayList<Pair<String, List<MusicItem>>> createSections() {
		ArrayList<Pair<String, List<MusicItem>>> sections = new ArrayList<Pair<String, List<MusicItem>>>();
		int count = letters.length;
		for (int i = 0; i < count; i++) {
			List<MusicItem> sectionList = new ArrayList<MusicItem>();
			sections.add(new Pair<String, List<MusicItem>>(letters[i], sectionList));
		}
		return sections;
	}

	/**
	 * 是否已经加载过一次了
	 */
	public boolean isDataLoaded() {
		return dataLoaded;
	}

	@Override
	public void onScanFinished() {
		MediaLoadManager.getInstance().addMusicListener(null);
		Logger.info("MusicLocalMediaController", "(音乐)onLoadingMusicComplete scan DB Start");
		reset();
		Logger.info("MusicLocalMediaController", "(音乐)onLoadingMusicComplete End");
	}
}
