/*
 * Declares what the storage screens ask of the media layer: disk capacity and paths, opening and
 * playing items, marking items for copy, cut and delete and then running paste or delete,
 * private-space checks and passwords, per-type media counts, sizes, queries and maps, card listing
 * and resuming APK downloads.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.utils.udisk.OrderHashtable;

import java.util.ArrayList;
import java.util.List;

public interface MediaStore {
	long getTotalSpace();
	long getFreeSpace();
	void openFile(FileItem item);
	/**
	 * Opens the item in the image player, with the given image paths as its group.
	 */
	void startImagePlayer(FileItem item, ArrayList<String> groupImages);
	void requestMonitorCheckPaths(String path, ArrayList<String> pathList);
	void markCopy(List<FileItem> fileList);
	boolean isPrivateSpaceDir(String path);
	boolean checkPrivateSpacePassword(String password, boolean acceptMacPassword);
	int findAppIdByPackageName(String packageName);
	int countMediaOfType(String diskPath, MediaType mediaType);
	void markCut(List<FileItem> fileList);
	boolean isPlayableMediaType(FileItem item);
	long sumSizeOfType(String diskPath, MediaType mediaType);
	List<FileItem> queryMediaByPath(String diskPath);
	void markDelete(List<FileItem> items);
	void cancelLastTask();
	void executeDelete();
	void savePrivateSpacePassword(String userPassword);
	void executePaste(String directoryPath);
	List<CardBaseInfo> listCards();
	String getUDiskPath();
	String getManualUDiskPath();
	String getPrivateSpacePath();
	String getExportPath();
	void resumeDownloadingApk();
	boolean hasPrivateSpaceManager();
	boolean isPrivateSpaceUsable();
	boolean checkLastUDiskPathAsync();
	OrderHashtable<String, FileItem> getMediaMap(MediaType mediaType);
}
