/*
 * Wraps one DownloadController for ad game APKs, set up in the constructor for at most 3
 * concurrent downloads with auto-resume, then started. Tasks are keyed by URL and saved in the ad
 * game cache folder. URLs paused through pauseTask are remembered so that resumeAll, which resumes
 * everything, pauses them again; resumeTask, deleteTask and deleteAll forget them.
 */
package com.solletia.player.core.ad.buffer;

import android.content.Context;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.downloadmanager.DownloadController;
import com.solletia.player.utils.downloadmanager.DownloadManagerFactory;
import com.solletia.player.utils.downloadmanager.DownloadTaskInfo;
import com.solletia.player.utils.downloadmanager.DownloadTaskParam;
import com.solletia.player.utils.downloadmanager.executor.TaskListener;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

public class BufferAdGameDownloader
{
    private static final String TAG = "BufferAdGameDownloader";
    
    private DownloadController downloader;
    
    /**
     * URLs paused by hand; pauseAll does not add to it, so a network pause is undone by resumeAll.
     */
    private HashSet<String> pausedUrls;
    
    public BufferAdGameDownloader(Context context)
    {
        downloader = DownloadManagerFactory.create(0,
                                             context,
                                             TAG);
        downloader.setMaxDownloadCount(3);
        downloader.setTaskTag("ad_game_task");
        downloader.setDownloadMode(1);
        downloader.setAutoResume(true);
        downloader.start();
        
        pausedUrls = new HashSet<String>();
    }
    
    /**
     * Returns -1 for a null URL, a missing cache folder, or a file name that resolves outside the
     * folder; otherwise it returns the id from the controller. A null file name skips the folder
     * check.
     */
    public int createTask(String url, String fileName)
    {
        Logger.debug(TAG, "createTask url: " + url);
        if (url == null)
        {
            return -1;
        }
        
        String cache = AppConfig.getAdGameCacheDir();
        Logger.debug(TAG, "createTask cache: " + cache);
        if (cache == null)
        {
            Logger.error(TAG, "createTask cache path is null");
            return -1;
        }
        
        if (fileName != null && !isInsideFolder(cache, fileName))
        {
            Logger.error(TAG, "createTask file name is outside cache path: " + fileName);
            return -1;
        }
        
        DownloadTaskInfo task;
        
        task = downloader.getTaskInfo(url);
        if (task != null)
        {
            Logger.debug(TAG, "createTask task.folder: " + task.folder);
            // A task left over from another cache folder is deleted before the task is created
            // again in the current one.
            if (!cache.equals(task.folder))
            {
                Logger.debug(TAG, "任务的下载地址与当前获取缓存目录不一致");
                downloader.deleteTask(url, true);
            }
        }

        DownloadTaskParam params;
        params = new DownloadTaskParam();
        params.fileName = fileName;
        params.saveFolder = cache;
        params.uri = url;

        int taskId = downloader.createTask(url, 0, params, true);
        Logger.debug(TAG, "startDownload createTask result: " + taskId);
        
        return taskId;
    }

    public DownloadTaskInfo getTaskInfo(String url)
    {
        return downloader.getTaskInfo(url);
    }

    // 文件名解析后须位于目录之内
    private static boolean isInsideFolder(String folder, String fileName)
    {
        try
        {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return base.equals(target.getParentFile());
        }
        catch (IOException e)
        {
            return false;
        }
    }

    // 恢复所有下载，手动暂停的任务保持暂停
    public void resumeAll()
    {
        Logger.debug(TAG, "resumeAllByNetwork");
        // Every task is resumed first; the loop then reissues pauseTask for each remembered URL.
        downloader.resumeAll();
        
        if (pausedUrls.size() > 0)
        {
            // 重新暂停手动暂停的任务
            for(String false_url : pausedUrls)
            {
                Logger.debug(TAG, "resumeAllByNetwork manuPauseUrl: " + false_url);
                downloader.pauseTask(false_url);
            }
        }
    }
    
    // 添加下载任务监听
    public void addListener(TaskListener listener)
    {
        downloader.addListener(listener);
    }

    /**
     * The URL is recorded before pausing, whatever the controller returns.
     */
    public int pauseTask(String url)
    {
        if (url == null)
        {
            return -1;
        }
        pausedUrls.add(url);
        return downloader.pauseTask(url);
    }

    public void removeListener(TaskListener listener)
    {
        downloader.removeListener(listener);
    }

    public void pauseAll()
    {
        Logger.debug(TAG, "pauseAllByNetwork");
        downloader.pauseAll();
    }
    
    
    /**
     * Forgets paused URLs, deletes all tasks, then removes the cache folder.
     */
    public void deleteAll()
    {
        Logger.debug(TAG, "deleteAllTask");
        
        pausedUrls.clear();
        downloader.deleteAll(true);
        FileUtils.deleteDir(AppConfig.getAdGameCacheDir());// 删除缓存目录
    }
    
    public int resumeTask(String url)
    {
        if (url == null)
        {
            return -1;
        }
        pausedUrls.remove(url);
        return downloader.resumeTask(url);
    }

    public void deleteTask(String url)
    {
        Logger.debug(TAG, "deleteTask url: " + url);
        pausedUrls.remove(url);
        downloader.deleteTask(url, true);
    }
}
