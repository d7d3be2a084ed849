/*
 * Keeps a media table in the database in step with the files under one or more root folders.
 * Starting it launches one background thread per root; each thread walks the folder tree with an
 * explicit stack, saves each file not yet recorded (except type 9), puts a per-folder observer on
 * each folder it visits, and reports new rows and the end of the walk through the Handler. The
 * folder observers forward their events, with the full path, to onEvent, which adds, updates,
 * deletes or renames rows and announces each change by broadcast. Scan threads and event callbacks
 * share the observer list under this object's monitor; stopWatching detaches every observer and
 * nulls the list, after which scans stop and new folders are not watched.
 */
package com.solletia.player.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.util.db.MediaInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 记录扫描SD卡功能类 在有新文件添加时需要更新数据库 主要是视频/音频/图片 在已有文件被删除时更新数据库
 */
public class SDCardListener extends FileObserver implements Runnable
{
    /**
     * 发送广播消息
     */
    public static final String  SD_CARD_LISTENER_REFRESH_MEDIA    = "SD_CARD_REFRESH_MEDIA";
    /**
     * 空间不足广播消息
     */
    public static final String  SD_CARD_LISTENER_NO_ENOUGH_SPACE  = "SD_CARD_NO_ENOUGH_SPACE";

    public static final String  TAG                               = "SDCardListener";
    /**
     * Static, so it is shared by every instance: the record loaded on MOVED_FROM waits here until
     * the next MOVED_TO consumes it.
     */
    private static MediaInfo    reManeMediaInfo;
    /**
     * Shared filter passed to listFiles by every scan thread.
     */
    private static MediaFilter  mMediaFilter                      = new MediaFilter();
    private Context             mContext;
    /**
     * 数据库操作
     */
    private MediaInfoDao        mediaInfoDao;
    /**
     * Polled by the scan loop before each folder and each file; once set, every scan stops and the
     * finish message reports that thumbnails should not be made.
     */
    private volatile boolean    exitFlag                          = false;
    /**
     * While set, the scan loop sleeps in 1-second steps without popping a folder, so it resumes
     * exactly where it paused.
     */
    private volatile boolean    waitFlag                          = false;
    // 是否创建数据库中图片的缩略图
    private AtomicBoolean       isCreatePic                       = new AtomicBoolean(
                                                                      true);
    // SD卡路径
    String[]                    mPath;

    // 视频文件的数量
    private int                 videoNum                          = 0;
    // 音频文件的数量
    private int                 audioNum                          = 0;
    /**
     * Each scan thread adds one when its walk ends, whether it finished or was stopped.
     */
    private AtomicInteger       threadCount                       = new AtomicInteger(
                                                                      0);
    // 该对象用于把扫描结果发送给调用方
    private Handler             mHandler;
    private boolean             isBackground;
    /**
     * Guarded by this object's monitor. Null means stopWatching has run, and both the scan loop
     * and onEvent treat it as the signal to stop adding observers.
     */
    List<SingleFileObserver>    mObservers;

    public SDCardListener(Context context, String[] path, Handler handler,
            boolean background)
    {
        // startWatching is overridden, so this base path is never watched; events arrive only
        // through SingleFileObserver instances.
        super("");
        mContext = context;
        mPath = path;
        mHandler = handler;
        isBackground = background;
        mObservers = new ArrayList<SDCardListener.SingleFileObserver>();
        // The DAO must exist before any scan thread or observer callback can touch the database.
        initDb();
    }

    /**
     * 初始化数据库
     */
    private void initDb()
    {
        DBUtil mDBUtil = DBUtil.getInstance(mContext);
        mediaInfoDao = new MediaInfoDao(mDBUtil);
    }

    /**
     * 是否退出扫描进程
     */
    public boolean isExitFlag()
    {
        return exitFlag;
    }

    public void setExitFlag(boolean exitFlag)
    {
        this.exitFlag = exitFlag;
    }

    /**
     * 是否进入等待状态
     */
    public boolean isWaitFlag()
    {
        return waitFlag;
    }

    public void setWaitFlag(boolean waitFlag)
    {
        this.waitFlag = waitFlag;
    }

    @Override
    public void run()
    {
        // Returns as soon as the threads are started; the scanning runs on them, not on the
        // caller's thread.
        startWatching();
    }

    @Override
    public void startWatching()
    {
        // Each root gets its own thread, started by its constructor, so the roots are scanned in
        // parallel and share the DAO, the flags and the observer list.
        for (String path : mPath)
        {
            new ScanDirectoryThread(path);
        }
    }

    /**
     * 当前扫描进程结束,通知Handler是否需要生成缩略图
     */
    private void scanFinish(boolean isCreatePic)
    {
        // Sent once per root, so with two roots the Handler receives two finish messages, each
        // with the thumbnail flag as it stood at that moment.
        sendMessageToLocalFile(25, isCreatePic);
    }

    /**
     * 扫描SD卡中的所有文件函数
     * 
     * @param path
     */
    private void scanDirectory(String path)
    {
        // A stack instead of recursion keeps deep folder trees from growing the call stack;
        // folders are visited depth first.
        Stack<String> stack = new Stack<String>();
        stack.push(path);
        while (!stack.isEmpty())
        {
            if (exitFlag)
            {
                // 手动停止扫描
                isCreatePic.set(false);
                break;
            }
            if (waitFlag)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Continues without popping, so the loop keeps re-checking exitFlag while it
                // waits.
                continue;
            }
            String parent = stack.pop();
            if (null != parent)
            {
                File path2 = new File(parent);
                if (null != path2 && path2.exists())
                {
                    // The null check and the add happen under one lock, so stopWatching cannot
                    // clear the list between them.
                    synchronized (this)
                    {
                        if (null == mObservers)
                        {
                            isCreatePic.set(false);
                            break;
                        }
                        SingleFileObserver observer = new SingleFileObserver(parent);
                        observer.startWatching();
                        mObservers.add(observer);
                    }
                    // listFiles returns null when the folder cannot be read, which is why the loop
                    // is guarded.
                    File[] files = path2.listFiles(mMediaFilter);
                    if (files != null)
                    {
                        for (File f : files)
                        {
                            // This break leaves only the file loop; the outer loop then sees
                            // exitFlag and ends the walk.
                            if (exitFlag)
                            {
                                // 手动停止扫描
                                isCreatePic.set(false);
                                break;
                            }
                            // Computed for folders too, but used only in the file branch.
                            int fileType = FileUtility.getFileType(f.getName());
                            if (f.isDirectory()
                                    && !f.getName().equals(".")
                                    && !f.getName().equals(".."))
                            {
                                stack.push(f.getPath());
                            }
                            else
                            {
                                // A path that already has a row is left as it is, so rescanning
                                // neither duplicates nor refreshes existing records.
                                try
                                {
                                    // 判断该文件是否入库
                                    MediaInfo mediaInfo = mediaInfoDao.load(f
                                            .getPath());
                                    if (mediaInfo == null)
                                    {
                                        // 如果没有入库，那么就调用saveFile函数将其入库
                                        mediaInfo = saveFile(f, fileType);
                                        // The Handler is told only about rows this scan created,
                                        // and only when saveFile did not skip the file.
                                        if (mHandler != null
                                                && mediaInfo != null)
                                        {
                                            syncFile(fileType, mediaInfo);
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    // 数据库出错 放弃创建缩略图
                                    isCreatePic.set(false);
                                }
                            }
                            try
                            {
                                // Throttles the walk: every entry, folders included, costs at
                                // least 20 ms, so 500 entries take at least 10 seconds.
                                Thread.sleep(20);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存该文件到数据库中, 类型为9的文件不入库
     * 
     * @param f
     * @param type
     * @return 保存后的记录, 不入库时为null
     */
    private MediaInfo saveFile(File f, int type)
    {
        MediaInfo mediaInfo = null;
        // Files of type 9 get no row and make saveFile return null.
        if (type != 9)
        {
            mediaInfo = new MediaInfo();
            mediaInfo.setPath(f.getPath());
            mediaInfo.setName(f.getName());
            mediaInfo.setFolder(f.getParentFile().getPath());
            mediaInfo.setFileCreateTime(f.lastModified());
            mediaInfo.setType(type);
            // The row id from save is put back on the object, so whoever receives it through the
            // Handler gets the stored id.
            long id = mediaInfoDao.save(mediaInfo);
            mediaInfo.setId(id);
        }
        return mediaInfo;
    }

    /**
     * 发送消息，更新视频/音频/图片列表
     * 
     * @param type: 文件类型.
     * @param mediaInfo: 新入库的文件.
     */
    private void syncFile(int type, MediaInfo mediaInfo)
    {
        // The message code equals the file type for types 1, 2 and 3; any other type sends
        // nothing.
        if (type == 1)
        {
            sendMessageToLocalFile(1,
                    mediaInfo);
        }
        else if (type == 2)
        {
            sendMessageToLocalFile(2,
                    mediaInfo);
        }
        else if (type == 3)
        {
            sendMessageToLocalFile(3,
                    mediaInfo);
        }
    }

    @Override
    public void stopWatching()
    {
        // Same monitor as the scan loop and onEvent; nulling the list is what makes a running scan
        // break out.
        synchronized (this)
        {
            if (null != mObservers)
            {
                for (SingleFileObserver sfo : mObservers)
                {
                    sfo.stopWatching();
                }
                mObservers.clear();
                mObservers = null;
            }
        }
    }

    @Override
    public void onEvent(int event, String path)
    {
        // The path is already absolute, because SingleFileObserver joins it with its folder before
        // calling here.
        File file = new File(path);
        int fileType = FileUtility.getFileType(file.getName());
        // Cases match the exact event value, so a file CREATE and a CREATE carrying the 0x40000000
        // bit go to different branches.
        switch (event)
        {
        // 0x40000000 为目录事件标志
        case 0x40000000 | FileObserver.MOVED_TO:
        case 0x40000000 | FileObserver.CREATE:
            // 新建或移入文件夹，则监听该文件夹
            synchronized (this)
            {
                if (null != mObservers)
                {
                    // The new folder is watched from now on; its contents are not walked here.
                    SingleFileObserver observer = new SingleFileObserver(path);
                    observer.startWatching();
                    mObservers.add(observer);
                }
            }
            break;
        case FileObserver.DELETE:
            // 删除文件或者删除文件夹
            if (fileType != 9)
            {
                // Rows are matched by exact path, followed by one refresh broadcast.
                mediaInfoDao.deleteByPath(path);
                sendBroadcast();
            }
            break;
        case FileObserver.CREATE:
            // 添加文件, 并加入数据库
            if (fileType != 9)
            {
                // Loading first decides between update and save, so a file re-created at a known
                // path keeps one row instead of two.
                MediaInfo mediaInfo = mediaInfoDao.load(path);
                boolean isUpdate = true;
                if (mediaInfo == null)
                {
                    isUpdate = false;
                    mediaInfo = new MediaInfo();
                }
                mediaInfo.setPath(file.getPath());
                mediaInfo.setName(file.getName());
                mediaInfo.setFolder(file.getParentFile().getPath());
                mediaInfo.setFileCreateTime(file.lastModified());
                mediaInfo.setType(FileUtility.getFileType(file.getName()));
                if (isUpdate)
                {
                    mediaInfoDao.update(mediaInfo);
                }
                else
                {
                    mediaInfoDao.save(mediaInfo);
                }
                sendBroadcast();
            }
            break;
        // Only remembers the old record; the row is rewritten when the matching MOVED_TO arrives.
        case FileObserver.MOVED_FROM:
            reManeMediaInfo = mediaInfoDao.load(path, false);
            break;
        case FileObserver.MOVED_TO:
            // When nothing was remembered, for example a move from outside every watched folder,
            // the move-in changes nothing.
            if (reManeMediaInfo != null)
            {
                reManeMediaInfo.setPath(path);
                // The name is the text after the last slash, so "/sdcard/a/b.mp4" gives "b.mp4".
                reManeMediaInfo.setName(path.substring(path.lastIndexOf("/") + 1));
                reManeMediaInfo.setFolder(file.getParentFile().getPath());
                reManeMediaInfo.setType(fileType);
                mediaInfoDao.update(reManeMediaInfo);
                // Cleared so that a later MOVED_TO cannot reuse the same record.
                reManeMediaInfo = null;
                sendBroadcast();
            }
            break;
        default:
            break;
        }
    }

    private void sendBroadcast()
    {
        sendBroadcast(SD_CARD_LISTENER_REFRESH_MEDIA);
    }

    /**
     * 发送广播
     * 
     * @param action
     */
    private void sendBroadcast(String action)
    {
        sendBroadcast(action, null);
    }

    /**
     * 发送广播
     * 
     * @param action
     * @param bundle
     */
    private void sendBroadcast(String action, Bundle bundle)
    {
        // A null action sends nothing.
        if (null != action)
        {
            Intent i = new Intent(action);
            if (bundle != null)
            {
                i.putExtras(bundle);
            }
            mContext.sendBroadcast(i);
        }
    }

    /**
     * 该函数通过Handler将音/视频的信息发送出去 同时将消息放入消息队列
     */
    private void sendMessageToLocalFile(int status, Object obj)
    {
        // Without a Handler, status and result messages are dropped.
        if (mHandler != null)
        {
            Message message = mHandler.obtainMessage(status, obj);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 对一个文件夹进行监视
     */
    class SingleFileObserver extends FileObserver
    {
        String mPath;

        public SingleFileObserver(String path)
        {
            // ALL_EVENTS is part of the mask, so every event type reaches onEvent, which picks out
            // the ones it handles.
            this(path, FileObserver.CREATE | FileObserver.MOVED_TO
                    | FileObserver.MOVED_FROM | FileObserver.DELETE_SELF
                    | FileObserver.MODIFY | FileObserver.ALL_EVENTS);
            mPath = path;
        }

        public SingleFileObserver(String path, int mask)
        {
            super(path, mask);
            mPath = path;
        }

        @Override
        public void onEvent(int event, String path)
        {
            // FileObserver gives a path relative to the watched folder; joining them gives, for
            // example, "/sdcard/Music" + "/" + "a.mp3".
            String newPath = mPath + "/" + path;
            SDCardListener.this.onEvent(event, newPath);
        }
    }

    /**
     * 实现对SD卡内文件的扫描
     */
    class ScanDirectoryThread extends Thread
    {
        private String mRootPath;

        public ScanDirectoryThread(String rootPath)
        {
            mRootPath = rootPath;
            // The thread starts inside its constructor, so creating the object is enough to begin
            // scanning.
            start();
        }

        public void run()
        {
            // 设置线程优先级为后台
            int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
            android.os.Process.setThreadPriority(priority);

            /*
             * 创建该线程之后，便选择指定的SD卡进行扫描文件，
             */
            scanDirectory(mRootPath);
            // Counted after the walk returns, whether it finished or was stopped.
            threadCount.addAndGet(1);
            /*
             * 当前扫描完毕之后，通知Handler扫描结束以及是否需要创建缩略图
             */
            scanFinish(isCreatePic.get());
        }
    }

}
