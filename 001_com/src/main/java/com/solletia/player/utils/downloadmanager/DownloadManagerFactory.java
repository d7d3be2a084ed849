package com.solletia.player.utils.downloadmanager;

import android.content.Context;

/**
 * 建立下载管理器。
 */
public class DownloadManagerFactory {

    /** HTTP 下载 */
    public static final int TYPE_HTTP = 0;

    /**
     * @param type 下载类型，0 为 HTTP
     * @param context 调用的环境
     * @param name 管理器的名字，也是默认的保存目录名
     * @return 下载管理器，类型不支持时为 null
     */
    public static DownloadController create(int type, Context context, String name) {
        if (type != TYPE_HTTP) {
            return null;
        }
        return new DownloadManagerImpl(context, name);
    }

    /** 同 create */
    public static DownloadController createController(int type, Context context, String name) {
        return create(type, context, name);
    }
}
