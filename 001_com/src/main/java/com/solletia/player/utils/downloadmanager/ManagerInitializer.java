package com.solletia.player.utils.downloadmanager;

import android.content.Context;

/**
 * 下载管理器配置。
 */
public interface ManagerInitializer {

    /**
     * 初始化/配置下载器。
     * 
     * @param context 调用的环境
     * @param controller 下载管理器
     */
    public abstract void initialize(Context context, DownloadController controller);
}
