/*
 * Caches ad videos through a DownloadController kept in the table "file_download_task",
 * downloading one file at a time in the background and retrying up to three times. createTask adds
 * a task only when none exists for the URL. getDownloadedPath returns the local file once the task
 * has status 0 and the file exists; otherwise it returns the URL itself so the caller can play the
 * stream, and it recreates or removes tasks as a side effect. pause stops and releases the
 * controller, while deleteAllTasks drops every task and the video directory.
 */
package com.solletia.player.core.ad.buffer;

import android.content.Context;

import com.solletia.player.config.AppConfig;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.downloadmanager.DownloadController;
import com.solletia.player.utils.downloadmanager.DownloadManagerFactory;
import com.solletia.player.utils.downloadmanager.DownloadTaskInfo;
import com.solletia.player.utils.downloadmanager.DownloadTaskParam;
import com.solletia.player.utils.downloadmanager.executor.TaskInfo;
import com.solletia.player.utils.downloadmanager.executor.TaskListener;

/**
 * 用下载的形式获取视频广告,通过http获取数据
 */
public class HttpAdVideoDownloader implements TaskListener {

    /** 广告视频下载管理器 */
    private DownloadController downloader;

    /**
     * 构造函数
     * @param context 上下文
     */
    public HttpAdVideoDownloader(Context context) {
        // 创建下载任务
    	downloader = DownloadManagerFactory.create(0, context, "HttpAdVideoDownloader");
    	// All settings are applied before start(), in this order, so the controller begins with
    	// the listener and concurrency in place.
    	downloader.setRetryCount(3);
    	// 设置任务表名
    	downloader.setTableName("file_download_task");
    	// 下载并发数
    	downloader.setConcurrency(1);
    	downloader.setListener(this);

        // 开始下载
    	downloader.setBackground(true);
    	downloader.start();
    }

    /** 暂停当前下载进程 */
    public void pause() {
    	// 停止下载
        downloader.stop();
        // 关闭下载
        downloader.release(true);
    }

	@Override
	public void onStatus(TaskInfo task) {
		// Task status changes are only logged; other methods read task state on request through
		// getTaskInfo.
		Log.d("HttpAdVideoDownloader", "onStateChanged state.getState: " + task.getState() + " getProgress: " + task.getProgress());
	}

    /**
     * 删除已有下载任务
     * @param url 下载地址
     */
    public void deleteTask(final String url) {
        Log.d("HttpAdVideoDownloader", "deleteTask url: " + url);
		// 删除这个任务
        downloader.deleteTask(url, true);
    }

    /**
     * 创建下载任务
     * @param url 下载地址
     */
    public boolean createTask(final String url, final String name) {
        Log.d("HttpAdVideoDownloader", "createTask url: " + url);
        // 没有视频地址时返回false
        if (url == null) {
            return false;
        }

        // 获取已有的下载任务
        DownloadTaskInfo taskInfo = downloader.getTaskInfo(url);
        Log.d("HttpAdVideoDownloader", "createTask taskInfo: " + taskInfo);
        // An existing task for the URL counts as success without checking its state, so calling
        // again does not add a second task.
        if (taskInfo == null) { // 添加任务
            // 下载任务
            DownloadTaskParam param = new DownloadTaskParam();
            // 任务名字
            param.fileName = name;
            param.saveFolder = AppConfig.getAdVideoDir();
            param.uri = url;

            int res = downloader.createTask(url, 0, param, true);
            Log.d("HttpAdVideoDownloader", "startDownload createTask start: " + res);
            // Return codes 0 and -2 are both treated as success; any other code gives false.
            if (res == 0 || res == -2) {
                return true;
            } else {
                return false;
            }
        } else { // 已经添加任务
            return true;
        }
    }

	/**
     * 获取下载的文件,未下载完成时返回下载地址
     * url下载地址
     * @return
     */
    public String getDownloadedPath(final String url, final String name) {
        Log.d("HttpAdVideoDownloader", "getDownloadedPath url: " + url);
        // url为空时返回null
        if (url == null) {
            return null;
        }

        // 获取下载任务
        DownloadTaskInfo taskInfo = downloader.getTaskInfo(url);
        Log.d("HttpAdVideoDownloader", "getDownloadedPath info: " + taskInfo);
        if (taskInfo != null) {
            Log.d("HttpAdVideoDownloader", "getDownloadedPath info.status: " + taskInfo.status);
            // Tasks in any other status fall through and the URL is returned so the video can
            // still play online.
            if (taskInfo.status == 0) { // 下载完成

                // 文件路径
                String path = taskInfo.folder + taskInfo.fileName;
                Log.d("HttpAdVideoDownloader", "getDownloadedPath downloadLen: " + taskInfo.downloadLen + " filelen: " + taskInfo.filelen
                        + " fileName: " + taskInfo.fileName + " folder: " + taskInfo.folder + " cachePath: " + path);
                // 有效文件路径
                boolean exist = FileUtils.exists(path);
                Log.d("HttpAdVideoDownloader", "getDownloadedPath exist: " + exist);
                // A task marked done whose file no longer exists is removed, so the next call
                // finds no task and creates a new one.
                if (exist) {
                    return path;
                }

                // 删除旧的下载任务
                downloader.removeTask(url);
            }
        } else {
            // 重新创建任务
            createTask(url,name);
        }

        // The remote URL is the fallback whenever no finished local file is available.
        return url;
    }

    /**
     * 开始所有下载任务
     */
    public void startAllTasks() {
        Log.d("HttpAdVideoDownloader", "startAllTask");
        // 开始所有下载任务
        downloader.startAllTasks();
    }

    /**
     * 暂停下载任务
     */
    public void stopAllTasks() {
        Log.d("HttpAdVideoDownloader", "stopAllTask");
        // 暂停所有任务
        downloader.stopAllTasks();
    }

    /**
     * 删除下载任务
     */
    public void deleteAllTasks() {
        Log.d("HttpAdVideoDownloader", "deleteAllTask");
        // 删除所有下载任务
        downloader.deleteAllTasks(true);
        // Both the task records and the files on disk are removed, so a later createTask downloads
        // from the start.
        FileUtils.deleteDir(AppConfig.getAdVideoDir());
    }
}
