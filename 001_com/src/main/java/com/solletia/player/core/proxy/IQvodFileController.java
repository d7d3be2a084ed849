package com.solletia.player.core.proxy;

/**
 * 播放器文件控制接口: holds the file record that the proxies hand between the player and TuiTui.
 */
public interface IQvodFileController {

	/**
	 * 播放器中的一个文件 (a local file or a download task).
	 */
	public static class QvodFile {
		/** 文件hash */
		public String hash;
		/** 文件名 */
		public String name;
		/** 文件大小 */
		public long size;
		/** 已下载大小 */
		public long downloadSize;
		/** 创建时间, 秒 */
		public int createDate;
		/** 格式(后缀) */
		public String format;
		/** 本地路径 */
		public String path;
	}
}
