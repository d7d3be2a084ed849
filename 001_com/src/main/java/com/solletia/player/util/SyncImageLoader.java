/*
 * Loads thumbnails from the database on a single worker thread and hands them to listeners on the
 * thread that created the loader. The public loadImage only queues a request; the worker takes
 * requests one at a time, blocks on lock while loading is paused, checks a soft-reference cache
 * keyed by id, otherwise reads the drawable from the database, and posts the result through
 * handler. lock and unlock pause and resume the worker, restore re-enables it without waking it,
 * and release also empties the queue. Because handler is created when the object is constructed,
 * the loader has to be built on a thread with a Looper.
 */
package com.solletia.player.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.solletia.player.util.db.MediaInfoDao;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class SyncImageLoader
{
    private static final String                                  TAG                   = "SyncImageLoader";

    /**
     * Monitor the worker waits on while paused; unlock notifies it.
     */
    private Object                                               lock                  = new Object();

    private volatile boolean                                     mAllowLoad            = true;

    private volatile boolean                                     firstLoad             = true;

    private int                                                  mStartLoadLimit       = 0;

    private int                                                  mStopLoadLimit        = 0;

    /**
     * Bound to the constructing thread's Looper; every listener call is posted through it.
     */
    final Handler                                                handler               = new Handler();

    private String                                               path                  = null;

    private DBUtil                                               mDbUtil               = null;

    // 用于缓存
    private HashMap<Long, SoftReference<Drawable>>               imageCache            = new HashMap<Long, SoftReference<Drawable>>();

    /**
     * Unbounded, so put does not block in practice and requests pile up while the worker is
     * paused.
     */
    private LinkedBlockingQueue<com.solletia.player.util.SyncImageLoader.LoadItem> mDownLoadBlockingQueue = new LinkedBlockingQueue<LoadItem>();

    public SyncImageLoader(DBUtil mDbUtil)
    {
        this.mDbUtil = mDbUtil;
        // The worker loop has no exit condition and keeps its thread alive for the life of the
        // process.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    LoadItem imageLoadItem = null;
                    try
                    {
                        // When interrupted, the item stays null and is skipped by the null check
                        // below.
                        imageLoadItem = mDownLoadBlockingQueue.take();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    synchronized (lock)
                    {
                        // The wait sits in a loop, so a wake-up while mAllowLoad is still false
                        // sends the worker back to waiting.
                        while (mAllowLoad == false)
                        {
                            try
                            {
                                // An item already taken is held here and loaded once the worker
                                // resumes.
                                lock.wait();
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    Log.d(TAG, "start to load image");
                    // firstLoad is cleared by lock() and release() and set again by
                    // unlock() and restore(); while it is clear, items are taken and skipped.
                    if (mAllowLoad && firstLoad && imageLoadItem != null)
                    {
                        loadImage(SyncImageLoader.this.mDbUtil, imageLoadItem.id,
                                imageLoadItem.listener);
                    }
                }
            }
        }).start();
    }

    /**
     * The range is accepted only when start is not greater than stop; (10, 5) is ignored and the
     * previous limits stay.
     */
    public void setLoadLimit(int startLoadLimit, int stopLoadLimit)
    {
        if (startLoadLimit <= stopLoadLimit)
        {
            mStartLoadLimit = startLoadLimit;
            mStopLoadLimit = stopLoadLimit;
        }
    }

    public void restore()
    {
        // Unlike unlock, this does not notify, so a worker already blocked in lock.wait() stays
        // there until unlock is called.
        mAllowLoad = true;
        firstLoad = true;
    }

    public void lock()
    {
        mAllowLoad = false;
        firstLoad = false;
    }

    public void unlock()
    {
        mAllowLoad = true;
        firstLoad = true;
        // notifyAll must be called while holding the monitor the worker waits on.
        synchronized (lock)
        {
            lock.notifyAll();
        }
    }

    public void release()
    {
        // Besides pausing, this drops every queued request; requests queued later still wait for
        // unlock.
        mAllowLoad = false;
        firstLoad = false;
        if (mDownLoadBlockingQueue != null)
        {
            mDownLoadBlockingQueue.clear();
        }
    }

    // 加载图片
    public void loadImage(long id, int pos,
            OnImageLoadListener onImageLoadListener)
    {
        LoadItem loadItem = new LoadItem();
        loadItem.id = id;
        loadItem.pos = pos;
        loadItem.listener = onImageLoadListener;
        try
        {
            // The pos value travels with the request but the worker uses only id and listener.
            mDownLoadBlockingQueue.put(loadItem);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void loadImage(DBUtil dBUtil, final long id,
            final OnImageLoadListener mListener)
    {
        // A cached entry whose drawable has been reclaimed falls through to the database read.
        if (imageCache.containsKey(id))
        {
            SoftReference<Drawable> softReference = imageCache.get(id);
            final Drawable d = softReference.get();
            if (d != null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Checked when the post runs, so results that arrive after lock or release
                        // are dropped.
                        if (mAllowLoad)
                        {
                            mListener.onImageLoad(id, d);
                        }
                    }
                });
                return;
            }
        }
        try
        {
            // 该函数主要尝试从数据库中加载图片
            final Drawable d = loadImageFromDatabase(id, dBUtil);

            // A null result is not cached but is still delivered to the listener.
            if (d != null)
            {
                imageCache.put(id, new SoftReference<Drawable>(d));
            }
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mAllowLoad)
                    {
                        mListener.onImageLoad(id, d);
                    }
                }
            });
        }
        catch (Exception e)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Unlike success, errors are delivered even while loading is paused.
                    mListener.onError(id);
                }
            });
            e.printStackTrace();
        }
    }

    public static Drawable loadImageFromDatabase(long id, DBUtil mdbUtil)
            throws IOException
    {
        // Runs on the worker thread, so the database read never blocks the Handler's thread.
        return MediaInfoDao.getDrawableFromDatabase(id, mdbUtil);
    }

    public interface OnImageLoadListener
    {
        void onError(Long id);

        void onImageLoad(Long id, Drawable drawable);
    }

    // 存放图片信息的结构体
    class LoadItem
    {
        public long                id;

        public int                 pos;

        public OnImageLoadListener listener;
    }

    /**
     * 获得图片存放目录
     */
    private String getImagePath()
    {
        return QvodTools.getSDPath() + "/qvod/image/";
    }
}
