/*
 * Downloads ad images into the directory from AppConfig.getAdImageDir, naming each file by a hash
 * of its URL plus ".thumb" so that a URL always maps to the same file. The pendingDownloads set
 * holds URLs queued on the task manager; downloadImage checks it so the same image is not queued
 * twice. The success, error and cancel callbacks remove the URL again. isImageCached, loadBitmap
 * and deleteCachedImage use the same path mapping, and clearAll cancels every task, empties the
 * set and deletes the directory.
 */
package com.solletia.player.core.ad.buffer;

import android.content.Context;
import android.graphics.Bitmap;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.HashUtils;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.http.download.DownloadBean;
import com.solletia.player.utils.http.download.DownloadTaskManager;
import com.solletia.player.utils.http.download.HttpDownloadListener;

import java.io.File;
import java.util.HashSet;

/**
 * The task manager calls back into this object, so the pending set is changed under its own lock
 * from both the callers and the callbacks.
 */
public class BufferAdImageManager implements HttpDownloadListener {

    /** 图片下载相关 */
    // 线程池
    private DownloadTaskManager taskManager;
    // 上下文
    private Context context;
    // 正在下载中的图片地址
    private HashSet<String> pendingDownloads = new HashSet<String>();

    /**构造*/
    public BufferAdImageManager(Context context) {
        this.context = context;
        taskManager = new DownloadTaskManager();

        // 同时最多下载2张图片
        taskManager.setMaxTaskCount(2);
        // 创建缓冲目录
        String cacheDir = AppConfig.getAdImageDir();
        if (cacheDir != null) {
            File dirFile = new File(cacheDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        // 设置监听
        taskManager.setListener(this);
    }

    /**清空所有事件*/
    public void clearAll() {
        // 所有下载事件清空
        taskManager.cancelAll();
        // The lock matches the one taken by the mark and unmark methods, which may run on download
        // callback threads.
        synchronized (pendingDownloads) {
            pendingDownloads.clear();
        }
        // 所有的缓存图标删除
        FileUtils.deleteDir(AppConfig.getAdImageDir());
    }

    /**
     * 下载错误回调
     * @param errorCode 错误码
     * @param downloadBean 没法下载的
     */
    @Override
    public void onDownloadError(int errorCode, DownloadBean downloadBean) {
        // The error code is only logged and no retry is made here.
        Logger.d("BufferAdImageManager", "onDownloadError errorCode: " + errorCode + " downloadBean: "
            + downloadBean);
        if (downloadBean != null) {
            Logger.d("BufferAdImageManager", "onDownloadError downloadUrl: " + downloadBean.downloadUrl);
            // Clearing the mark lets a later downloadImage call retry this URL.
            unmarkDownloading(downloadBean.downloadUrl);
        }
    }

    /**
     * 下载成功回调
     * @param downloadBean 成功的
     */
    @Override
    public void onDownloadSuccess(DownloadBean downloadBean) {
        Logger.d("BufferAdImageManager", "onDownloadSuccess downloadBean: " + downloadBean);
        if (downloadBean != null) {
            unmarkDownloading(downloadBean.downloadUrl);
        }
    }

    /**
     * 下载进度回调
     * @param progress
     * @param downloadBean
     */
    @Override
    public void onDownloadProgress(int progress, DownloadBean downloadBean) {
        // 不需要提示进度
    }

    /**
     * 下载暂停回调
     * @param downloadBean
     */
    @Override
    public void onDownloadPaused(DownloadBean downloadBean) {
        // 不需要提示
    }

    /**
     * 取消下载回调
     * @param downloadBean
     */
    @Override
    public void onDownloadCancelled(DownloadBean downloadBean) {
        if (downloadBean != null) {
            unmarkDownloading(downloadBean.downloadUrl);
        }
    }

    /**
     * 删除下载回调
     * @param downloadBean
     */
    @Override
    public void onDownloadRemoved(DownloadBean downloadBean) {
        // 不需要实现
    }

    /** 下载图片 */
    public void downloadImage(String url) {
        // A null URL or a missing cache directory gives no path, and nothing is downloaded.
        String cachePath = getCachePath(url);
        if (cachePath == null) {
            return;
        }
        boolean isDownloaded = isImageCached(url);
        Logger.info("BufferAdImageManager", "downloadImage isDownloaded: " + isDownloaded
                + " url: " + url + " cachePath: " + cachePath);

        // The file counts as cached only if it exists and decodes as a valid bitmap, so a partial
        // or broken file is downloaded again.
        if (!isDownloaded) { // 获取的广告图片没有下载
            boolean isDownloading = isDownloading(url);
            Logger.info("BufferAdImageManager", "downloadImage isDownloading: " + isDownloading);
            if (!isDownloading) { // 广告图片没有正在下载
                startDownload(url, cachePath);
            }
        }
    }

    /**
     * 启动下载任务
     * @param url
     * @param savePath
     */
    private void startDownload(String url, String savePath) {
        // 网络条件满足时才开始下载
        if (!NetworkUtils.isDownloadAllowed(context)) {
            // When downloads are not allowed the URL is not marked, so a later downloadImage call
            // can try again.
            return;
        }
        // 创建下载任务
        Logger.info("BufferAdImageManager", "startDownload url: " + url);
        DownloadBean download = new DownloadBean();
        download.downloadUrl = url;
        download.savePath = savePath;
        // The manager is initialized before each task is added.
        taskManager.init(context, null);
        taskManager.addTask(download);

        // 加入下载任务缓冲
        markDownloading(url);
    }

    /**
     * 获取图片的缓存路径
     * @param url
     * @return
     */
    private String getCachePath(String url) {
        Logger.info("BufferAdImageManager", "getCachePath url: " + url);
        String cacheDir = AppConfig.getAdImageDir();
        String cachePath = null;
        if (url != null && cacheDir != null) {
            // The directory string is joined directly to the name, so a cache dir of "/x/ad/" and
            // a hash "abc" give "/x/ad/abc.thumb".
            String namePrefix = HashUtils.hash(url) + ".thumb";
            cachePath = new StringBuilder(cacheDir).append(namePrefix).toString();
            Logger.info("BufferAdImageManager", "getCachePath iconPath: " + cachePath);
        }
        return cachePath;
    }

    /** 线程池是否下载这个图片 */
    private boolean isDownloading(String url) {
        if (url == null) {
            return false;
        }
        synchronized (pendingDownloads) {
            return pendingDownloads.contains(url);
        }
    }

    /**
     * 标志url为下载中
     * @param url
     */
    private void markDownloading(String url) {
        if (url == null) {
            return;
        }
        synchronized (pendingDownloads) {
            pendingDownloads.add(url);
        }
    }

    /**
     * 标志url为非下载中
     * @param url
     */
    private void unmarkDownloading(String url) {
        if (url == null) {
            return;
        }
        synchronized (pendingDownloads) {
            pendingDownloads.remove(url);
        }
    }

    /** 判断本地缓存是否有该图片 */
    public boolean isImageCached(String url) {
        String cachePath = getCachePath(url);
        boolean isDownloaded = false;
        if (cachePath != null) {
            boolean exist = FileUtils.exists(cachePath);
            Logger.info("BufferAdImageManager", "downloadImage exist: " + exist);
            // 缓存文件存在时检查图片
            if (exist) {
                isDownloaded = BitmapUtils.isValidBitmap(cachePath);
            }
        }
        return isDownloaded;
    }

    /** 获取图片 */
    public Bitmap loadBitmap(String url) {
        if (url == null) {
            return null;
        }
        String cachePath = getCachePath(url);
        Logger.info("BufferAdImageManager", "loadIamge cachePath: " + cachePath);
        // The path is not checked first; whatever BitmapUtils.decodeFile returns for a missing
        // file is passed to the caller.
        Bitmap bitmap = BitmapUtils.decodeFile(cachePath);
        Logger.info("BufferAdImageManager", "loadIamge bitmap: " + bitmap);
        return bitmap;
    }

    /** 删除某张缓冲图片 */
    public void deleteCachedImage(String url) {
        FileUtils.delete(getCachePath(url));
    }
}
