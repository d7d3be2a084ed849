package com.solletia.player.activity.file.control;

import java.util.HashMap;
import java.util.List;

/**
 * 媒体文件管理 事件监控
 * 
 */
public interface MediaControllerListener {

	/**
	 * 重置数据, 具体看子类
	 */
	public void onReset();

	public void onAfterReset();

	/**
	 * 数据更新
	 * 
	 * @param messages
	 * @param failedGroup
	 * @param errCode
	 */
	public void onFilesUpdated(HashMap messages, List failedGroup, int errCode);

	/**
	 * 加密
	 * 
	 * @param isSuccess
	 * @param fileInfoList
	 */
	public void onPrivAdded(boolean isSuccess, List fileInfoList);

	/**
	 * 文件处理结果
	 * 
	 * @param isSuccess
	 * @param movedList
	 */
	void onFilesMoved(boolean isSuccess, List movedList,
			boolean deleteDatasAfterReset);

	/**
	 * 解密
	 * 
	 * @param isSuccess
	 * @param fileInfoList
	 */
	void onPrivRemoved(boolean isSuccess, List fileInfoList);

}
