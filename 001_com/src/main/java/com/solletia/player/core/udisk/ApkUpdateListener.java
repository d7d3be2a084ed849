package com.solletia.player.core.udisk;

import com.solletia.player.core.api.mapping.result.UDiskApk;

import java.util.List;

/**
 * 更新完最新的APK列表的状态回调
 * 
 */
public interface ApkUpdateListener {
	/** 外层检测到一个APK下载结束
	 * @param packageName
	 * @param state 下载状态:下载成功、下载失败或文件md5校验失败
	 */
	void onDownloadEnd(String packageName, int state);
	
	/**所有给定的APK列表更新结束，包括下载结束且MD5校验结束。
	 * 
	 */
	void onUpdateFinished();
	
	/**
	 * 收到服务器返回的APK列表
	 * 
	 * @param apks 最新的APK列表，以及相应的appId
	 */
	public void onApkListReceived(List<UDiskApk> apks);
}
