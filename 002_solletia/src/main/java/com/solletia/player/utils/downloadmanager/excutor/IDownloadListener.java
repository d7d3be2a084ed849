package com.solletia.player.utils.downloadmanager.excutor;

/**
* @Description 下载器监听器
*/
public interface IDownloadListener {
	
	/**
	 * @Description 下载状态改变
	 * @param info
	 */
	public void onDownloadStateChanged(DownloadState info);

}
