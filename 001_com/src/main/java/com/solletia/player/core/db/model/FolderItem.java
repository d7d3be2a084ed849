/*
 * Adds a folder name and an entry count to VideoFileInfo; the count starts at 1 and both accept
 * any value without checks.
 */
package com.solletia.player.core.db.model;

public class FolderItem extends VideoFileInfo {
	
    public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	private String folderName;

	/** 这条记录代表的图片数，一张图片为 1 */
	private int fileCount = 1;

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

}
