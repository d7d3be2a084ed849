package com.solletia.player.activity.file.control;

import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.HashMap;
import java.util.List;

/**
 * 私有云操作回调接口
 */
public interface CloudOperationListener {
	
	/**
	 * 刷新私有云完成回调方法
	 * 
	 * @param ret 结果
	 * @param cloudMap 新的私有云文件列表
	 * @param listData 显示列表 
	 * @param silent 是否只是记录结果不提示
	 * @param errMsg 错误信息
	 */
	void onCloudRefreshResult(int ret, HashMap<String, CloudFile> cloudMap, List<VideoFileItem> listData, boolean silent, String errMsg);
	
	/**
	 * 私有云操作完成回调方法
	 * 
	 * @param ret 结果
	 */
	void onCloudOperationResult(int ret, String msg, List<CloudFile> succeeded, List<CloudFile> failed);
	
	/**
	 * 私有云操作完成回调方法
	 * 
	 * @param ret 结果
	 * @param silent 是否只记录不提示操作
	 */
	void onCloudOperationResultWithFlag(int ret, String msg, List<CloudFile> succeeded, List<CloudFile> failed, boolean silent);
	
}
