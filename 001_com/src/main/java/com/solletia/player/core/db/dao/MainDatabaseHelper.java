/*
 * Opens and upgrades the main SQLite database file. An upgrade from a version below 10 runs in
 * fixed order: read old bookmarks and media folders into the backupData map, drop the old tables,
 * recreate the registered DAO tables, write the backed-up rows back and convert old preference
 * keys. Versions 10 and later are handed to upgradeDaos. backupData is the state shared between
 * the backup and restore steps and is cleared at the end of every upgrade.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.solletia.player.core.db.dao.MediaPathStore;
import com.solletia.player.core.db.model.ChannelState;
import com.solletia.player.core.db.model.MediaInfo;
import com.solletia.player.core.db.model.PlayRecord;
import com.solletia.player.core.db.model.TaskInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.SQLiteHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>@Description: 数据库帮助类</p>
 */
public class MainDatabaseHelper extends SQLiteHelper {

	/**
	 * Needed for the Settings preferences and for building BookmarkDao during restore.
	 */
	private Context context;
	
	private final String oldBookmarkKey = "oldBookMark";
	private final String mediaPathKey = "mediaPath";
	
	/**
	 * Created lazily by backupOldData and emptied by restoreBackup; it only lives for the length
	 * of one onUpgrade call.
	 */
	private Map<String, Object> backupData;
	
	public MainDatabaseHelper(Context context) {
		// Schema version 21; onUpgrade receives the older version number stored in an existing
		// file.
		super(context, "qplayer.db", null, 21);
		this.context = context;
	}

	/**
	 * 通过媒体信息获取文件夹列表
	 * @param medias 媒体信息
	 * @return 如果媒体信息列表是null或者长度是0时，返回null，否则则返回文件夹列表
	 */
	private List<String> extractFolders(List<MediaInfo> medias) {
		if(medias == null) {
			return null;
		}
		
		int size = medias.size();
		// An empty list returns null, the same as a null list.
		if(size == 0) {
			return null;
		}
		
		List<String> folders = new ArrayList<String>();
				
		for(int i = 0; i < size; i++) {
			String path = medias.get(i).getPath();
			if(path == null) {
				continue;
			}
			
        	// The folder is the text before the last "/", e.g. /sdcard/Movies/a.mp4 gives
        	// /sdcard/Movies; a path with no slash is skipped.
        	int lastIndex = path.lastIndexOf("/");
        	if(lastIndex == -1) {
        		continue;
        	}
        	
        	String folder = path.substring(0, lastIndex);
        	// Each folder is kept once, and only if it still exists on disk.
        	if(!folders.contains(folder) && new File(folder).exists()) {
        		folders.add(folder);
        	}
        }
		
		return folders;
	}
	
	/**
	 * 将旧版本 SharedPreferences 中的设置项转换为新的键值，并删除旧的键值
	 */
	private void migratePreferences() {
		SharedPreferences sp = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		
		try {
			
			SharedPreferences.Editor editor = sp.edit();
			
			String playDisplayStyle = sp.getString("play_display_style", null);
			if(playDisplayStyle != null) {
				// parseInt throws on non-numeric text, which jumps to the catch before commit, so
				// none of the new keys are written.
				int playDisplayStyleType = Integer.parseInt(playDisplayStyle);
				if(playDisplayStyleType >= 0 && playDisplayStyleType <= 1) {
					editor.putInt("play_display_style_index", playDisplayStyleType);
				}
			}
			String taskStr = sp.getString("Max_Count_Tasks", null);
			if(taskStr != null) {
				int taskNum = Integer.parseInt(taskStr);
				// Only counts 1 to 5 are copied; the index is the count minus one, e.g. 3 tasks
				// gives index 2, and the count is also sent to P2PManager at once.
				if(taskNum > 0 && taskNum <= 5) {
					editor.putInt("max_download_tasks", taskNum);
					editor.putInt("max_downloads_index", taskNum  - 1);
					
					P2PManager.getInstance().setTaskPriority(taskNum);
					Logger.debug("MainDatabaseHelper", "\u5e94\u7528\u8bbe\u7f6e\u5230\u540e\u53f0 - maxCountTaskIndex:" + taskNum);
				}
			}
			
			String updateType = sp.getString("Auto_Update", null);
			if(updateType != null) {
				int type = Integer.parseInt(updateType);
				if(type >= 0 && type <= 3) {
					editor.putInt("auto_update_type", type);
				}
			}
			editor.commit();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Runs after the try in every case, so the old keys are removed even when the conversion
		// failed.
		SharedPreferences.Editor editor = sp.edit();
		
		editor.remove("play_display_style");
		editor.remove("app_is_first_launch");
		editor.remove("Auto_Update");
		editor.remove("Max_Count_Tasks");
		editor.remove("Forward_Rewind_Step_Time");
		editor.remove("Is_Auto_Acc_When_Download");
		editor.remove("refresh_after_login");
		editor.remove("Screen_Orientation");
		editor.remove("Home_Page");
		
		editor.commit();
		
	}
	
	/**
	 * 删除旧表
	 * @param db sqlite实例
	 */
	private void dropOldTables(SQLiteDatabase db) {
		//删除旧有数据表
		db.execSQL("drop table if exists T_HISTORY");
		
    	// "if exists" lets each drop run on a database that lacks some of these tables.
    	db.execSQL("drop table if exists T_PATH");
    	db.execSQL("drop table if exists T_PLAY_LIST");
		
		db.execSQL("drop table if exists T_MEDIA_INFO");
		db.execSQL("drop table if exists T_MEDIA_INFO");
		
		db.execSQL("drop table if exists T_CLOUDFILE");
		db.execSQL("drop table if exists T_CLOUD_VERSION");
		
		Logger.debug("MainDatabaseHelper", "onUpgrade - drop Table");
	}
	
	/**
	 * 备份旧有数据
	 * @param db sqlite实例
	 */
	private void backupOldData(SQLiteDatabase db) {
		if(backupData == null) {
			backupData = new HashMap<String, Object>();
		}
		
		// Each read has its own try, so one failing leaves the other; a failed key stays out of
		// the map and restoreBackup skips it.
		try {
			List<TaskInfo> bookmarkList = readOldBookmarks(db);
			backupData.put(oldBookmarkKey, bookmarkList);
		} catch(Exception e) {
			e.printStackTrace();
		}

		try {
			List<ChannelState> mediaPathList = readMediaPaths(db);
			backupData.put(mediaPathKey, mediaPathList);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void restoreBackup(SQLiteDatabase db) {
		if(backupData == null) {
			return;
		}
		
		// remove rather than get, so each backup is written back at most once.
		Object bookmarks = backupData.remove(oldBookmarkKey);
		if(bookmarks != null) {
			List<TaskInfo> taskInfoList = (List<TaskInfo>)bookmarks;
			
			Logger.debug("MainDatabaseHelper", "compatibleOldVersionInsert \u517c\u5bb9\u4e66\u7b7e :" + taskInfoList.size());
			BookmarkDao bookmarkdao = new BookmarkDao(context);
			bookmarkdao.insertBookmarks(db, taskInfoList);
		}
		
		Object objList = backupData.remove(mediaPathKey);
		if(objList != null) {
			
			List<ChannelState> mediaList = (List<ChannelState>) objList;
			Logger.debug("MainDatabaseHelper", "compatibleOldVersionInsert \u517c\u5bb9\u5a92\u4f53:" + mediaList.size());
			
			// The marker row is added only when at least one folder was recovered.
			if(mediaList.size() > 0) {
				boolean isImportPath = true;
            	ChannelState pathInfo = new ChannelState();
            	pathInfo.setName("compatible");
            	pathInfo.setState(100);
            	// setActive(false) is stored as 1 in the import column through boolToIntInverted.
            	pathInfo.setActive(!isImportPath);
            	mediaList.add(pathInfo);
            	
            	// Uses the static insert on the database being upgraded, inside the same upgrade
            	// call.
            	LoadPathDao.insertPaths(db, mediaList);
			}
		}
	}
	
	/**
	 * 读取旧有的书签
	 * @param db sqlite实例
	 * @return 任务列表
	 */
	private List<TaskInfo> readOldBookmarks(SQLiteDatabase db) {
		/** 兼容旧有书签 **/
		
		List<PlayRecord> oldRecords = BookmarkDao.queryWebBookmarks(db);
		List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();
		
		for(int i = 0; i < oldRecords.size(); i++) {
			PlayRecord record = oldRecords.get(i);
			
			TaskInfo taskInfo = new TaskInfo();
			taskInfo.site = StringUtils.extractSite(record.getSavePath());
			taskInfo.hash = record.getHash();
			taskInfo.resType = 2;
			taskInfo.createTime = new Date();
			taskInfo.isBookmark = true;
			// sortIndex keeps the position in the old list, so records skipped below leave gaps in
			// the numbering.
			taskInfo.sortIndex = i;
			
			// Records whose save path yields no site are dropped.
			if(taskInfo.site != null) {
				taskInfoList.add(taskInfo);
				Logger.error("MainDatabaseHelper", "" + record.getHash() + " - site:" + record.getSavePath());
			}
		}
		
		return taskInfoList;
	}
	
	/**
	 * 读取旧有的媒体目录
	 * @param db sqlite实例
	 * @return 路径列表
	 */
	private List<ChannelState> readMediaPaths(SQLiteDatabase db) {
		// Built with the no-arg constructor; queries use the database passed in.
		MediaInfoDao mediaInfoDao = new MediaInfoDao();
		
		List<MediaInfo> videoMedias = 
			mediaInfoDao.queryByType(db, 1);
		
		List<MediaInfo> musicMedias = 
			mediaInfoDao.queryByType(db, 2);
		
		List<String> videoFolders = extractFolders(videoMedias);
		List<String> musicFolders = extractFolders(musicMedias);
		
		List<ChannelState> pathList = new ArrayList<ChannelState>();
		// Folders from type-1 media are added under 1 and those from type-2 media under 2.
		MediaPathStore.addPaths(pathList, videoFolders, 1);
		MediaPathStore.addPaths(pathList, musicFolders, 2);
		
		return pathList;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only delegates to the base helper.
		super.onCreate(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		long uptime = SystemClock.elapsedRealtime();
		
		// The backup must run before dropOldTables, because it reads tables that the drop removes.
		if(oldVersion < 10) {
			backupOldData(db);
			dropOldTables(db);
		}
		
		if(oldVersion >= 10) {
			upgradeDaos(db, oldVersion, newVersion);
		} else if(oldVersion < 10) {
			//重新执行创建表信息
			createDaos(db);
			//恢复备份的旧数据
			restoreBackup(db);
			//兼容老版本状态信息
			migratePreferences();
		}
		
		// Cleared so a later upgrade does not see leftover data from this one.
		backupData = null;
		
		Logger.error("MainDatabaseHelper", 
				"onUpgrade Time: " + (SystemClock.elapsedRealtime() - uptime));
		
		Logger.error("MainDatabaseHelper", 
				"onUpgrade oldVersion: " + oldVersion + " - newVersion: " + newVersion);
	}

}
