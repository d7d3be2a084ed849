package com.solletia.player.core.db.dao;

import android.content.Context;

import com.solletia.player.core.db.model.FolderItem;
import com.solletia.player.core.db.model.ThumbnailItem;
import com.solletia.player.core.db.model.VideoFileInfo;
import com.solletia.player.core.db.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地媒体文件记录：按媒体类型（1 视频，2 音乐，3 图片）交给视频、音乐、图片表的 DAO
 */
public class MediaFileDao {

	private final MediaVideoDao videoDao;
	private final MusicInfoDao musicDao;
	private final MediaImageDao imageDao;

	public MediaFileDao(Context context) {
		videoDao = new MediaVideoDao(context);
		musicDao = new MusicInfoDao(context);
		imageDao = new MediaImageDao(context);
	}

	public VideoFileInfo findByPath(int type, String path) {
		switch (type) {
		case 1:
			return videoDao.getByPath(path);
		case 2:
			return musicDao.findByPath(path);
		case 3:
			return imageDao.findByPath(path);
		default:
			return null;
		}
	}

	/** 按各记录的类型分表批量插入 */
	public boolean insertAll(List<VideoFileInfo> infos) {
		if (infos == null || infos.size() == 0) {
			return false;
		}
		List<VideoItem> videos = new ArrayList<VideoItem>();
		List<ThumbnailItem> musics = new ArrayList<ThumbnailItem>();
		List<FolderItem> images = new ArrayList<FolderItem>();
		for (VideoFileInfo info : infos) {
			if (info instanceof VideoItem) {
				videos.add((VideoItem) info);
			} else if (info instanceof ThumbnailItem) {
				musics.add((ThumbnailItem) info);
			} else if (info instanceof FolderItem) {
				images.add((FolderItem) info);
			}
		}
		boolean success = true;
		if (videos.size() > 0) {
			success &= videoDao.saveList(videos);
		}
		if (musics.size() > 0) {
			success &= musicDao.insertAll(musics);
		}
		if (images.size() > 0) {
			success &= imageDao.insertAll(images);
		}
		return success;
	}

	/** 更新记录的私有信息（是否私有、所属用户、私有文件名） */
	public boolean update(VideoFileInfo info) {
		if (info instanceof VideoItem) {
			return videoDao.updateOwner((VideoItem) info);
		} else if (info instanceof ThumbnailItem) {
			return musicDao.updatePrivacyByPath((ThumbnailItem) info);
		} else if (info instanceof FolderItem) {
			return imageDao.updatePrivateInfo((FolderItem) info);
		}
		return false;
	}

	public boolean deleteByPaths(int type, List<String> paths) {
		switch (type) {
		case 1:
			return videoDao.deleteByPaths(paths);
		case 2:
			return musicDao.deleteByPaths(paths);
		case 3:
			return imageDao.deleteByPaths(paths);
		default:
			return false;
		}
	}

	/** 这些文件夹下公开的及 owner 私有的记录；记录的文件已不在时视频和图片表会删掉它 */
	public List<? extends VideoFileInfo> queryVisible(int type, String[] folders, String owner) {
		switch (type) {
		case 1:
			return videoDao.queryVisibleMedia(folders, owner);
		case 2:
			return musicDao.queryByFoldersAndOwner(folders, owner);
		case 3:
			return imageDao.findVisibleByFolders(folders, owner);
		default:
			return new ArrayList<VideoFileInfo>();
		}
	}
}
