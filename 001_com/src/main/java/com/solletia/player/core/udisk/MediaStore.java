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
	void addMedia(FileItem item);
	/**
	 * Adds one media item together with the given path list.
	 */
	void addMediaItem(FileItem item, ArrayList<String> groupImages);
	void addPaths(String path, ArrayList<String> pathList);
	void addMediaList(List<FileItem> fileList);
	boolean hasPath(String path);
	boolean setPathFlag(String password, boolean acceptMacPassword);
	int findAppIdByPackageName(String packageName);
	int countMediaOfType(String diskPath, MediaType mediaType);
	void removeMediaList(List<FileItem> fileList);
	boolean removeMedia(FileItem item);
	long sumSizeOfType(String diskPath, MediaType mediaType);
	List<FileItem> queryMediaByPath(String diskPath);
	void updateMediaList(List<FileItem> items);
	void reload();
	void refresh();
	void removePath(String userPassword);
	void deleteDirectory(String directoryPath);
	List<CardBaseInfo> listCards();
	String getSerial();
	String getVolumeName();
	String getMountPoint();
	String getUuid();
	void resumeDownloadingApk();
	boolean isReady();
	boolean isMounted();
	boolean isRemovable();
	/**
	 * Returns the items of one media type, held in an OrderHashtable keyed by String.
	 */
	OrderHashtable<String, FileItem> getMediaMap(MediaType mediaType);
}
