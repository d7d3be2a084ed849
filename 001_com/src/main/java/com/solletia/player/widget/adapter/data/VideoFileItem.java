package com.solletia.player.widget.adapter.data;

import android.graphics.Bitmap;

/**
 * 视频列表中的一项: 本地文件 (type 0), 网络任务 (1), 私有云文件 (2) 或索引 (3)
 */
public class VideoFileItem extends ListItem {
	/** 条目类型 */
	public int type;
	/** 列表中的键: 本地文件为路径, 其它为 hash */
	public String key;
	public String hash;
	/** 文件名 */
	public String name;
	/** 文件路径 (网络任务) */
	public String fileName;
	public String displayName;
	public String extension;
	public String fileType;
	public boolean isPrivate;
	public String sizeText;
	public long size;
	/** 已下载大小 */
	public String downloadedText;
	/** 下载进度百分比 */
	public int progress;
	/** 任务状态 */
	public int status;
	public String speedText;
	/** VIP 加速: 有加速资源 / 加速中 */
	public boolean vipAccExists;
	public boolean vipAccOn;
	public long lastPlayTime;
	public long createTime;
	/** 私有云文件创建时间, 秒 */
	public int createDate;
	/** 播放进度百分比 */
	public int playProgress;
	/** 已播放时间 */
	public String historyTime;
	/** 时长 */
	public String duration;
	public String screenshotPath;
	public Bitmap thumbnail;
	public boolean checked;
	public boolean checkable;
	public boolean selectable;
	/** 已加入私有云 */
	public boolean inCloud;
	/** 最近播放 */
	public boolean isLatest;
	/** 列表排序时点 */
	public long lastUpdateTime;
	public long timeBase;
	/** 网络任务: 状态文字, 分辨率, 任务类型, 修改时间 */
	public String statusText;
	public String resolution;
	public int taskType;
	public long modifyTime;
	/** 文件在私有目录中 (始终为私有) */
	public boolean inPrivateDir;
}
