package com.solletia.player.utils;

/**
 * 监听目录中文件变动的回调
 */
public interface FileSearchCallback {

	/**
	 * @param type 文件的媒体类型（1 视频，2 音乐，3 图片，0 其他）
	 * @param event FileObserver 事件
	 * @param path 变动文件所在目录
	 * @param fileName 文件名
	 * @return 是否已处理
	 */
	boolean onEvent(int type, int event, String path, String fileName);
}
