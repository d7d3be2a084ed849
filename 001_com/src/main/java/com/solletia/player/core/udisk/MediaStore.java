package com.solletia.player.core.udisk;

import com.solletia.player.utils.udisk.OrderHashtable;

import java.util.ArrayList;
import java.util.List;

/**
 * Media index for one storage volume, together with the paths and size figures it reports.
 */
public interface MediaStore {
	long getTotalSpace();
	long getFreeSpace();
	void addMedia(FileItem media);
	/**
	 * Adds one media item together with the given path list.
	 */
	void addMediaItem(FileItem media, ArrayList<String> toPaths);
	void addPaths(String path, ArrayList<String> paths);
	void addMediaList(List<FileItem> medias);
	boolean hasPath(String path);
	boolean setPathFlag(String password, boolean acceptMacPassword);
	int findAppIdByPackageName(String packageName);
	int countMediaOfType(String curPath, MediaType mediaType);
	void removeMediaList(List<FileItem> medias);
	boolean removeMedia(FileItem media);
	long sumSizeOfType(String path, MediaType mediaType);
	List<FileItem> queryMediaByPath(String curPath);
	void updateMediaList(List<FileItem> medias);
	void reload();
	void refresh();
	void removePath(String pathToRemove);
	void deleteDirectory(String path);
	List<CardBaseInfo> listCards();
	String getSerial();
	String getVolumeName();
	String getMountPoint();
	String getUuid();
	void clearAll();
	boolean isReady();
	boolean isMounted();
	boolean isRemovable();
	/**
	 * Returns the items of one media type, held in an OrderHashtable keyed by String.
	 */
	OrderHashtable<String, FileItem> getMediaMap(MediaType mediaType);
}
