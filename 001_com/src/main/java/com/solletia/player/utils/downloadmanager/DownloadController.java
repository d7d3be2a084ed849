package com.solletia.player.utils.downloadmanager;

/**
 * 通过本接口统一控制下载行为，各个控制参数。
 * <p>
 * 
 */
public interface DownloadController extends DownloadTaskManager2 {

    /**
     * 设置最大的同时下载数。
     * 
     * @param n 同时下载数量
     */
    public abstract void setConcurrency(int n);

    /**
     * 设置后台运行
     * 
     * @param background 是否后台
     */
    public abstract void setBackground(boolean background);

    
    /**
     * 设置下载根目录
     * 
     * @param rootpath 下载根目录
     */
	public abstract void setSavePath(String rootpath);

}
