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

	void setId(long id);

	void setName(String name);

	void setPath(String path);

	void setHash(String hash);

	void setSize(long size);

	void setSizeValue(String sizeValue);

	String getDownloadSizeValue();

	void setDownloadSizeValue(String downloadSizeValue);

	String getDownloadRateValue();

	void setDownloadRateValue(String downloadRateValue);

	long getDownloadSize();

	void setDownloadSize(long downloadSize);

	int getDownloadRate();

	void setDownloadRate(int downloadRate);

	int getScan();

	void setScan(int scan);

	int getIsPlayed();

	void setIsPlayed(int isPlayed);

	void setDuration(int duration);

	void setPlayedDuration(int playedDuration);

	void setWidth(int width);

	void setHeight(int height);

	void setHasPic(boolean hasPic);
}
