package com.solletia.player.core.db.model;

/**
 * folderName is separate from the folder field inherited from VideoFileInfo.
 */
public class FolderItem extends VideoFileInfo {
	
    public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	private String folderName;

}
