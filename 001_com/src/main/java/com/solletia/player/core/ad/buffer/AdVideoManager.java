package com.solletia.player.core.ad.buffer;

import android.content.Context;

import com.solletia.player.utils.Log;

/**
 * 广告视频下载任务管理器
 * <p>管理qvod://和http://两个不同协议类型的广告下载
 *
 * @see P2pAdVideoDownloader
 * @see HttpAdVideoDownloader
 */
public class AdVideoManager {
    /** 用于下载http广告的Downloader */
    private HttpAdVideoDownloader httpDownloader;// http
    /** 用于下载qvod广告的Downloader */
    private P2pAdVideoDownloader qvodDownloader;// qvod
    
    /**
     * Each manager creates its own pair of downloaders from the same context.
     */
    public AdVideoManager(Context context) {
        httpDownloader = new HttpAdVideoDownloader(context);
        qvodDownloader = new P2pAdVideoDownloader(context);
    }
    
    /**
     * 启动广告下载任务
     */
    public void loadTasks() {
        httpDownloader.startAllTasks();
        qvodDownloader.startAllTasks();
    }
    
    /**
     * 删除广告地址
     */
    public void removeTask(String videoUrl) {
        if (videoUrl == null) {
            return;
        }
        
        if (videoUrl.startsWith("qvod://")) {
            qvodDownloader.deleteTask(videoUrl);
        } else if (videoUrl.startsWith("http://")) {
            httpDownloader.deleteTask(videoUrl);
        }
    }
    
    /**
     * 新建广告下载任务
     * @param videoUrl 广告视频地址
     */
    public boolean startDownload(String videoUrl, String md5) {
        boolean result = false;
        Log.d("AdVideoManager", "startDownload url: " + videoUrl + " name: " + md5);
        // Both the URL and the md5 are required. The md5 is passed to createTask along with the
        // URL.
        if (videoUrl == null || md5 == null) {
            return result;
        }       
        
        // The result stays false when neither prefix matches, and otherwise it is whatever the
        // chosen downloader's createTask returns.
        if (videoUrl.startsWith("qvod://")) {
            result = qvodDownloader.createTask(videoUrl, md5);
        } else if (videoUrl.startsWith("http://")) {
            result = httpDownloader.createTask(videoUrl, md5);
        }
        
        return result; 
    }
    
    /**
     * 获取广告下载路径
     */
    public String getDownloadPath(String videoUrl, String md5) {
        String path = null;
        // Only the URL is checked here; md5 is passed to the downloader as given.
        if (videoUrl == null) {
            return path;
        }
        
        if (videoUrl.startsWith("qvod://")) {
            path = qvodDownloader.getPlayPath(videoUrl, md5);
        } else if (videoUrl.startsWith("http://")) {
            path = httpDownloader.getDownloadedPath(videoUrl, md5);
        }
        
        return path;
    }
    
    /**
     * 暂停所有任务
     */
    public void pauseAll() {
        httpDownloader.stopAllTasks();
        qvodDownloader.pause();
    }
    
    /**
     * 继续所有任务
     */
    public void resumeAll() {
        httpDownloader.pause();
        qvodDownloader.unregisterListener();
    }

    /**
     * 取消下载并删除所有任务和文件
     */
    public void cancelAll() {
        qvodDownloader.deleteAllTasks();
        httpDownloader.deleteAllTasks();
    }

}
