package com.solletia.player.core.ad.adwall;

import com.solletia.player.core.transfer.util.download.DownloadService;

/**
 * 广告墙的下载任务服务: 由广告墙启动, 下载在它的 DownloadBinder 中进行。
 */
public class AdTaskService extends DownloadService {
}
