package com.solletia.player.core.db.dao;

import android.content.Context;

import com.solletia.player.core.db.model.ChannelState;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描路径存储：T_REFRESH_PATH 表（LoadPathDao）之上按媒体类型（1 视频，2 音乐，3 图片）读写扫描文件夹。
 * ChannelState 的 name 为路径，state 为媒体类型，active 为启用（表中 isImportPath=0）。
 */
public class MediaPathStore {

	private final LoadPathDao pathDao;
	private final DatabaseOperator db;

	public MediaPathStore(Context context) {
		pathDao = new LoadPathDao(context);
		db = DatabaseFactory.getOperator(context, MainSQLiteHelperFactory.class);
	}

	/** 把每个文件夹作为一条启用的路径加到 list 中；folders 为 null 时不加 */
	public static void addPaths(List<ChannelState> list, List<String> folders, int type) {
		if (list == null || folders == null) {
			return;
		}
		for (String folder : folders) {
			ChannelState state = new ChannelState();
			state.setName(folder);
			state.setState(type);
			state.setActive(true);
			list.add(state);
		}
	}

	public void appendEntries(List<ChannelState> list, List<String> folders, int type) {
		addPaths(list, folders, type);
	}

	public List<ChannelState> queryAll() {
		return pathDao.queryAll();
	}

	/** 指定类型、启用与否的路径 */
	public ArrayList<String> queryPaths(int type, boolean active) {
		List<ChannelState> states = pathDao.queryPaths(type, LoadPathDao.boolToIntInverted(active), null);
		ArrayList<String> paths = new ArrayList<String>();
		for (ChannelState state : states) {
			if (!paths.contains(state.getName())) {
				paths.add(state.getName());
			}
		}
		return paths;
	}

	/** 指定类型启用中的扫描路径 */
	public ArrayList<String> getPaths(int type) {
		return queryPaths(type, true);
	}

	/** 插入新的路径，同路径同类型的旧记录被替换 */
	public boolean saveAll(List<ChannelState> states) {
		if (states == null || states.size() == 0) {
			return false;
		}
		db.beginTransaction();
		try {
			for (ChannelState state : states) {
				db.delete("T_REFRESH_PATH", "loadPath=? and mediaType=?",
						new String[] { state.getName(), String.valueOf(state.getState()) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return pathDao.savePaths(states);
	}

	/** 停用这些路径（各类型） */
	public void deactivate(List<String> paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			android.content.ContentValues values = new android.content.ContentValues();
			values.put("isImportPath", LoadPathDao.boolToIntInverted(false));
			db.update("T_REFRESH_PATH", values, "loadPath=?", new String[] { path });
		}
	}

	/** 记录路径是否已扫描完 */
	public boolean setScanned(String path, int type, boolean scanned) {
		return pathDao.updateScanEnd(path, type, scanned);
	}
}
