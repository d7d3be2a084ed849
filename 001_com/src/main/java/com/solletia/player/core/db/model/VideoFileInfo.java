/*
 * Base model for a video file record: the T_ constants name table columns, and the private fields
 * hold one row through get/set pairs. FolderItem, ThumbnailItem and VideoItem extend it. Privacy
 * is kept as an int. isPriv() treats any non-zero value as private, while getSavePath switches to
 * the private location only when the value is exactly 1.
 */
package com.solletia.player.core.db.model;

import java.util.Date;

public class VideoFileInfo {
	
	public static final String T_ID         = "_id";
	public static final String T_NAME       = "t_name";
	public static final String T_PRIV_NAME  = "t_private_name";
	public static final String T_PATH       = "t_path";
	public static final String T_OWNER      = "t_owner";
	public static final String T_SIZE       = "t_size";
	public static final String T_CREATE_TIME = "t_create_time";
	public static final String T_LAST_PLAY_TIME = "t_last_play_time";
	public static final String T_IS_PRIV    = "t_is_private";
	public static final String T_FOLDER     = "t_folder";
	public static final String T_HISTORY_TIME = "t_history_time";
	
	/**
	 * Holds -1 until setId is called, unlike the other numbers, which start at 0.
	 */
	private long   id = -1;
	private String name;
	private String priName;
	private String path;
	private long   size;
	private String owner;
	private Date   createTime;
	private Date   lastPlayTime;
	private int    type;
	private String folder;
	private int    isPriv;
	private int historyTime;
	private int scan;
	
	/**
	 * Public untyped slot that this class never reads or writes.
	 */
	public Object tag;

	public int getScan() {
		return scan;
	}

	public void setScan(int scan) {
		this.scan = scan;
	}

	public int getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(int historyTime) {
		this.historyTime = historyTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getFolder() {
		return folder;
	}

	public int getIsPriv() {
		return isPriv;
	}
	
	public Date getLastPlayTime() {
		return lastPlayTime;
	}

	public void setLastPlayTime(Date lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public long getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPriName() {
		return priName;
	}
	
	public String getPath() {
		return path;
	}
	
	public long getSize() {
		return size;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public int getType() {
		return type;
	}
	

	/**
	 * Any non-zero value, for example 2, counts as private here.
	 */
	public boolean isPriv() {
		return isPriv != 0;
	}

	
	public void setCreateTime(Date cTime) {
		createTime = cTime;
	}
	
	public void setFolder(String folder) {
		this.folder =folder;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setIsPriv(int isPriv) {
		this.isPriv = isPriv;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPriName(String priName) {
		this.priName = priName;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setSize(long size) {
		this.size = size;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * When isPriv is exactly 1, the result is folder + "/" + priName, so folder "/a/b" and priName
	 * "x.mp4" give "/a/b/x.mp4". For any other value, including 2, the plain path is returned. A
	 * null folder gives a string that starts with "null/".
	 */
	public String getSavePath() {
		String path = this.path;
		if (isPriv == 1) {
			path = this.folder + "/" + priName;
		}
		return path;
	}
	
	
}
