package com.solletia.player.util.db;

import java.util.List;

/**
 * 列表中的一个媒体（本地文件、下载任务或云文件）
 */
public interface IMedia {

	long getId();

	String getName();

	String getPath();

	String getHash();

	long getSize();

	/** 大小的显示文字 */
	String getSizeValue();

	int getType();

	void setType(int type);

	boolean isFolder();

	void setIsFolder(boolean isFolder);

	/** 所在的文件夹 (cloud files form a tree), null at the top */
	IMedia getParent();

	void setParent(IMedia parent);

	/** 文件夹中的文件, null for a file */
	List<IMedia> getChilds();

	void setChilds(List<IMedia> childs);

	int getDuration();

	int getPlayedDuration();

	int getWidth();

	int getHeight();

	boolean hasPic();

	int getDownloadStatus();

	void setDownloadStatus(int downloadStatus);

	boolean isSelectDel();

	void setSelectDel(boolean selectDel);
}
