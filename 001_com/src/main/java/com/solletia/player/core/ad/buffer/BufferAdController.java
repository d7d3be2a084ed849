/*
 * Keeps the list of buffer ads in memory, fills it from a local cache and then from the server,
 * and picks which ad image to show while video buffers. loadBufferAd or onNetworkChange reads the
 * cached list on a worker thread, and loadOnlineAd then sends one request. onResponse hands the
 * reply to handleResult, which records the server clock offset, diffs the old and new lists to
 * delete or pre-download assets, replaces the list and saves it. getAdImageAsync picks a showable
 * ad and delivers its bitmap on the main thread. The list is guarded by locking on TAG, and show,
 * click, install and play counts gather in statData until releaseAll saves them.
 */
package com.solletia.player.core.ad.buffer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.ad.stat.AdStatDataHelper;
import com.solletia.player.core.api.client.AdApiClient;
import com.solletia.player.core.api.mapping.params.BufferStatData;
import com.solletia.player.core.api.mapping.result.AdBuffer;
import com.solletia.player.core.api.mapping.result.AdBufferDataN;
import com.solletia.player.core.api.mapping.result.AdBufferResultN;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.executor.WorkerTask;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BufferAdController implements OnRequestListener
{
    private static final String TAG = "BufferAdController";

    /**
     * Created lazily by getInstance and dropped by release; a later getInstance builds a new
     * controller, which registers its own receiver again.
     */
    private static BufferAdController instance;

    /**
     * Current ad list, null until the first load; it is replaced in loadAdToMemory and read,
     * changed and cleared inside synchronized (TAG) blocks.
     */
    private List<AdBufferItem> adModels;

    AdVideoManager pageCache;

    private BufferAdImageManager imageCache;

    private BufferAdGameManager gameManager;

    private Context context;

    private AdApiClient onlineLoader;

    /**
     * Set by getAdImageAsync on the caller's thread and read inside the main-thread post, so
     * calling clearImageListener before the post runs means the bitmap is dropped.
     */
    volatile BitmapCallback imageLoadListener;

    private Handler handler;

    /**
     * Everything is built on the application context, and the Handler on the main looper is what
     * notifyAdImageLoaded posts to; the receiver registered here stays until releaseAll.
     */
    private BufferAdController()
    {
        context = PlayerApplication.getAppContext();

        onlineLoader = new AdApiClient(this);
        pageCache = new AdVideoManager(context);
        imageCache = new BufferAdImageManager(context);
        gameManager = new BufferAdGameManager(context);
        handler = new Handler(context.getMainLooper());
        registerPlayReceiver();
    }

    /**
     * Sequential example: index 2 with size 3 gives 0, wrapping to the start. Random order can
     * pick the same item again.
     */
    private int nextIndex(int index, int size)
    {
        // 排序类型为1时随机选择，否则顺序轮播
        return sortType == 1 ? new Random().nextInt(size) : (index + 1) % size;
    }

    public static BufferAdController getInstance()
    {
        if (instance == null)
        {
            instance = new BufferAdController();
        }
        return instance;
    }

    // 加载在线广告调用
    final void loadOnlineAd()
    {
        Logger.debug(TAG, "mHasLoadedAdOnline: " + hasLoadedOnline + " mLastUpdateTime: " + lastUpdateTime);
        // Runs once per controller, since hasLoadedOnline is never reset. lastUpdateTime stays -1
        // until the local read finishes, so a call made before that does nothing, and the worker
        // in loadBufferAdLocal calls this again once the value is 0 or the cached time.
        if (!hasLoadedOnline && lastUpdateTime >= 0)
        {
            hasLoadedOnline = true;
            onlineLoader.requestBufferAd(lastUpdateTime, null);
        }
    }

    // 加载本地缓冲广告，网络变化时调用
    private volatile boolean hasLoadedLocal = false;

    private void loadBufferAdLocal(final boolean networkEnable)
    {
        Logger.debug(TAG, "loadBufferAdLocal mHasLoadedAdLocal: " + hasLoadedLocal + " networkEnable: " + networkEnable);

        // Local data is read only once per controller; later network changes go straight to the
        // online load.
        if (hasLoadedLocal)
        {
            return;
        }

        hasLoadedLocal = true;

        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // A time above 0 means a list was saved before. If the saved list cannot be read,
                // the time falls back to 0; with no time at all, every cached asset is wiped
                // before the same fallback.
                long time = BufferAdHelper.loadAdTime();
                Logger.debug(TAG, "loadBufferAdLocal lastUpdateTime: " + time);
                if (time > 0)
                {
                    AdBuffer result = BufferAdHelper.readCachedData(AdBuffer.class);
                    Logger.debug(TAG, "loadBufferAdLocal result: " + result);
                    if (result != null)
                    {
                        loadAdToMemory(result);
                        // Set after loadAdToMemory, so loadOnlineAd, which waits for a value of 0
                        // or more, cannot start while the cached list is still loading.
                        lastUpdateTime = time;
                    }
                    else
                    {
                        lastUpdateTime = 0;
                    }
                }
                else
                {
                    clearAllData();
                    lastUpdateTime = 0;
                }

                Logger.debug(TAG, "loadBufferAdLocal networkEnable: " + networkEnable);
                // networkEnable is the value at call time, not the current network state.
                if (networkEnable)
                {
                    loadOnlineAd();
                }
            }
        });

    }

    // 加载广告到内存
    private void loadAdToMemory(AdBuffer data)
    {
        if (data == null)
        {
            Logger.debug(TAG, "loadAdToMemory ad buffer is empty");
            return;
        }

        // A null sorttype gives 0 (sequential); nextIndex treats only 1 as random.
        sortType = data.sorttype != null ? Integer.valueOf(data.sorttype) : 0;

        // get model list
        synchronized (TAG)
        {
            // Passes the server-corrected time in seconds; for example, 1,500,000 ms becomes
            // 1,500.
            adModels = BufferAdHelper.toBufferItems(data.info, currentTimeMillis() / 1000);
        }

        // reset index
        adIndex = 0;
        // adIndex was just reset to 0, and pickAd advances before reading, so with sequential
        // order and three items the first pick is item 1.
        Logger.debug(TAG, "loadAdToMemory mNetworkWifi: " + networkWifi);
        // must after data load
        if (networkWifi)
        {
            // cache all images
            cacheAllImages();
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // 处理网络返回的广告信息
    // 1.保存最新时间 2.根据新旧广告列表，删除无效图片、广告启动页、游戏;同时预加载列表中出现的新图片、新游戏
    private volatile boolean hasLoadedOnline = false;

    /**
     * Any state but TYPE_NONE counts as online and runs loadBufferAd. Wi-Fi resumes video-page and
     * game downloads and caches images; any other type pauses both, and video ads then fail
     * isAdValid.
     */
    public void onNetworkChange(int netType)
    {
        Logger.debug(TAG, "onNetworkChage netType: " + netType + " mPlayingP2pVideo: " + playingP2pVideo);

        loadBufferAd(netType != NetworkUtils.TYPE_NONE);

        if (netType == NetworkUtils.TYPE_WIFI)
        {
            networkWifi = true;
            if (!playingP2pVideo)// 正在播放p2p视频， 暂不启动缓存
            {
                resumeDownloads();
            }
            // 网络为wifi，缓存图片
            cacheAllImages();
        }
        else// 非wifi网络，暂停下载
        {
            networkWifi = false;
            pauseDownloads();
        }
    }

    public void loadBufferAd(boolean networkEnable)
    {
        Logger.debug(TAG, "loadBufferAd networkEnable: " + networkEnable);
        loadBufferAdLocal(networkEnable);
        if (networkEnable)
        {
            loadOnlineAd();
        }
    }

    /**
     * Written by the loadBufferAdLocal worker: the cached update time, or 0 when nothing usable is
     * cached. It is sent with the online request.
     */
    volatile long lastUpdateTime = -1;// -1 表示尚未读取本地数据

    /**
     * Controls whether video ads count as valid, whether a video ad click opens anything, and
     * whether images are cached after a load.
     */
    boolean networkWifi = false;// 一开始认为不是wifi网络

    /**
     * Set and cleared by the broadcast receiver; while true, a change to Wi-Fi still caches images
     * but does not resume downloads.
     */
    boolean playingP2pVideo = false;

    /**
     * The click recorded by clickCurrentAd is acted on here, after the player screen closes; both
     * current ads are then cleared whether or not one was clicked.
     */
    public void onPlayActivityFinish(Context activity)
    {
        Logger.debug(TAG, "onPlayActivityFinish mCurrShowAd: " + currShowAd + " mCurrClickAd: " + currClickAd);
        if (currClickAd != null)
        {
            AdBufferItem clickAd = currClickAd;
            gotoAdPage(activity, clickAd.target, clickAd.adId, clickAd.adType);
        }
        currClickAd = null;
        currShowAd = null;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // 对广告信息进行统计：展示、点击、安装

    private BufferStatData statData = null;

    /**
     * Counts one show at the server-corrected time; called from the image worker thread once a
     * bitmap has loaded.
     */
    private void statBufferAdShow(String id)
    {
        Logger.debug(TAG, "statBufferAdShow id: " + id);
        ensureStatData();
        statData.addShowCount(id, currentTimeString());
    }

    /**
     * Loads the saved counters on first use after construction, and again after saveStatData has
     * dropped them.
     */
    private void ensureStatData()
    {
        if (statData == null)
        {
            statData = AdStatDataHelper.getInstance().load(BufferStatData.class, PlayerApplication.getAppContext());
        }
    }

    private void statBufferAdClick(String id)
    {
        Logger.debug(TAG, "statBufferAdClick id: " + id);
        ensureStatData();
        statData.addClickCount(id, currentTimeString());
    }

    public void statBufferAdInstall(String id)
    {
        Logger.debug(TAG, "statBufferAdInstall id: " + id);
        ensureStatData();
        statData.addInstallCount(id, currentTimeString());
    }

    private void statBufferAdPlay(String id)
    {
        Logger.debug(TAG, "statBufferAdPlay id: " + id);
        ensureStatData();
        statData.addPlayCount(id, currentTimeString());
    }

    /**
     * 释放单例
     */
    public static void release()
    {
        // releaseAll saves stats and unregisters the receiver; the field is cleared even when no
        // instance existed.
        if (instance != null)
        {
            instance.releaseAll();
        }
        instance = null;
    }

    /**
     * Wipes every kind of cached asset and the saved list file but leaves adModels alone; callers
     * that want an empty list call clearAdModels too.
     */
    final void clearAllData()
    {
        pageCache.cancelAll();
        imageCache.clearAll();
        gameManager.clearAll();
        BufferAdHelper.deleteCachedData();
        AdGameIdRecorder.clearAll(context);
    }

    private void gotoAdPage(Context activity, String target, String adId, int adType)
    {
        Logger.debug(TAG, "gotoAdPage type: " + adType + " url: " + target + " id: " + adId);
        // Null input returns before the click is counted.
        if (activity == null || adId == null || target == null)
        {
            return;
        }

        // The click is counted before the type check, so a video ad clicked without Wi-Fi is
        // counted but opens nothing.
        statBufferAdClick(adId);

        if (adType == AdBufferItem.TYPE_VIDEO)
        {
            Logger.debug(TAG, "gotoAdPage mNetworkWifi: " + networkWifi);
            if (!networkWifi)
            {
                return;
            }
            
            // The target becomes the local path of the downloaded video page; when getDownloadPath
            // returns null the play is not counted and null is passed on as the target.
            target = pageCache.getDownloadPath(target, adId);
            Logger.debug(TAG, "gotoAdPage pageUrl: " + target);
            if (target != null)
            {
                statBufferAdPlay(adId);
            }
            
        }
        BufferAdHelper.gotoAdPage(activity, adType, target);
    }

    private void notifyAdImageLoaded(final Bitmap bitmapFinal, final int serialize)
    {
        // The listener is read when the post runs, so the bitmap goes to whichever listener is set
        // then; a null bitmap is still delivered and the listener must handle it.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.debug(TAG, "notifyAdImageLoaded bitmap: " + bitmapFinal + " mAdImageLoadListener: "
                        + imageLoadListener);
                if (imageLoadListener != null)
                {
                    imageLoadListener.onBitmapReady(bitmapFinal, serialize);
                }
            }
        });
    }

    private void clearCacheDataList(List<AdBufferItem> models)
    {
        if (models == null)
        {
            return;
        }
        for (AdBufferItem model : models)
        {
            clearCacheData(model);
        }
    }

    /**
     * Removing the clicked ad keeps it out of later picks from this list; the next list from the
     * server replaces it and may hold the ad again.
     */
    private void removeAdModel(AdBufferItem ad)
    {
        if (adModels == null || ad == null)
        {
            return;
        }
        synchronized (TAG)
        {
            adModels.remove(ad);
        }
        if (ad.equals(lastShownAd))
        {
            lastShownAd = null;
        }
    }

    private void preDownloadList(List<AdBufferItem> models)
    {
        if (models == null)
        {
            return;
        }
        for (AdBufferItem model : models)
        {
            preDownloadCacheData(model);
        }
    }
    
    /**
     * Diffs by List.remove, which matches through AdBufferItem.equals. Example: old [A, B], new
     * [B, C]: B is removed from the copy and keeps its assets, C is queued, A is left and cleared,
     * then C is pre-downloaded. Images are not fetched here; loadAdToMemory caches them on Wi-Fi.
     */
    private void mergeAds(AdBuffer result)
    {
        if(result != null)
        {
            // 2.删除无效图片、广告启动页、游戏;同时更新列表中出现的新图片、新游戏
            List<AdBufferItem> newModelList = BufferAdHelper.toBufferItems(result.info, currentTimeMillis() / 1000);
    
            List<AdBufferItem> oldModelList = null;
            if (adModels != null)
            {
                // A copy, so the removals below leave the live list untouched.
                oldModelList = new ArrayList<AdBufferItem>(adModels);
            }
    
            if (newModelList != null && newModelList.size() > 0)
            {
                if (oldModelList != null && oldModelList.size() > 0)
                {
                    List<AdBufferItem> newDownloadedList = new ArrayList<AdBufferItem>();
                    // 将新广告列表中未出现过的广告，加入到待预加载列表中
                    for (AdBufferItem modelNow : newModelList)
                    {
                        if (!oldModelList.remove(modelNow))
                        {
                            newDownloadedList.add(modelNow);
                        }
                    }
                    // 将老广告列表中的剩余数据清空
                    clearCacheDataList(oldModelList);
                    // 将新广告列表中未产生过的广告进行预加载
                    preDownloadList(newDownloadedList);
                }
                else
                {
                    // 老广告列表为空，直接对新广告列表进行预加载
                    preDownloadList(newModelList);
                }
            }
            else
            {
                // 新广告列表为空，老广告列表全量清空
                // 清空内存中的广告列表
                clearAdModels();
                // 清除广告图片、游戏apk、游戏详情数据等
                clearAllData();
            }
        }
    }

    private void handleResult(AdBufferResultN result)
    {
        Logger.debug(TAG, "handleResult result: " + result);

        // A null result changes nothing; a reply without data or ads clears the list and every
        // asset.
        if (result == null)
        {
            return;
        }

        AdBufferDataN data = result.data;
        Logger.debug(TAG, "handleResult result data: " + data);
        if (data == null || data.ad == null)
        {
            clearAdModels();
            clearAllData();
            return;
        }

        // 1.保存最新时间 mDiffTime
        long currTime = System.currentTimeMillis();
        Logger.debug(TAG, "handleResult currTime: " + currTime + " data.nowtime: " + data.nowtime);
        // Offset = server time minus phone time; for example, nowtime 1000 s with a phone clock of
        // 999,500 ms gives +500 ms, which currentTimeMillis adds from then on. It is set first so
        // the item filtering below uses server time.
        serverTimeDiff = data.nowtime * 1000 - currTime;// 计算与服务器的时间差
        Logger.debug(TAG, "handleResult mDiffTime: " + serverTimeDiff);

        // save last update time
        BufferAdHelper.saveAdTime(data.uptime);

        // The update time is already saved even when beforead is null, in which case the list and
        // its saved copy stay as they were. mergeAds must run before loadAdToMemory because it
        // reads the old adModels that loadAdToMemory replaces.
        AdBuffer beforeAd = data.ad.beforead;
        if(beforeAd != null)
        {
            // 2.根据新旧广告列表，删除无效图片、广告页，同时预加载新图片，新游戏
            mergeAds(beforeAd);
            
            // 3.将新广告列表在内存当中更新，且自定义的序列置0
            loadAdToMemory(beforeAd);
    
            // 4.将新广告列表缓存到本地
            BufferAdHelper.saveCachedData(beforeAd);
        }
    }

    /**
     * Only video pages and game details are pre-fetched here; other ad types need nothing beyond
     * their image. For a client ad whose target yields a game id, addGame requests the detail when
     * it is not cached, and the id is recorded against the ad id.
     */
    private void preDownloadCacheData(AdBufferItem model)
    {
        if (model != null)
        {
            if (model.adType == AdBufferItem.TYPE_VIDEO)
            {
                pageCache.startDownload(model.target, model.adId);
            }
            else if (model.adType == AdBufferItem.TYPE_CLIENT)
            {
                String gameId = BufferAdHelper.getGameDetailId(model.target);
                Logger.debug(TAG, "preDownloadCacheData gameId: " + gameId);
                if (gameId != null)
                {
                    gameManager.addGame(gameId);
                    AdGameIdRecorder.addDetail(context, gameId, model.adId);
                }
            }
        }
    }

    /**
     * Reverse of preDownloadCacheData, plus the cached image, which is deleted for every ad type.
     */
    private void clearCacheData(AdBufferItem model)
    {
        if (model != null)
        {
            imageCache.deleteCachedImage(model.imageUrl);
            if (model.adType == AdBufferItem.TYPE_VIDEO)
            {
                pageCache.removeTask(model.target);
            }
            else if (model.adType == AdBufferItem.TYPE_CLIENT)
            {
                String gameId = BufferAdHelper.getGameDetailId(model.target);
                Logger.debug(TAG, "clearCacheData gameId: " + gameId);
                if (gameId != null)
                {
                    gameManager.removeGame(gameId);
                    AdGameIdRecorder.removeDetail(context, gameId);
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // 广告data方法

    private int adIndex = 0;

    private AdBufferItem lastShownAd = null;

    volatile AdBufferItem currShowAd = null;
    
    private volatile AdBufferItem currClickAd = null;

    private int sortType = 0;

    /**
     * Does nothing when no ad image has loaded; otherwise the ad is kept for onPlayActivityFinish
     * and taken out of the rotation.
     */
    public void clickCurrentAd()
    {
        Logger.debug(TAG, "clickCurrentAd mCurrShowAd: " + currShowAd + " mCurrClickAd: " + currClickAd);
        if (currShowAd != null)
        {
            currClickAd = currShowAd;            
            removeAdModel(currShowAd);
        }
    }

    /**
     * 异步获取广告图片，加载完成后在主线程回调
     * 
     * @param iconCallback 广告图片加载完成的回调
     * @return 成功返回true，失败返回false
     */
    public boolean getAdImageAsync(BitmapCallback iconCallback)
    {
        // true only means a load task was queued; the bitmap delivered later may still be null.
        // The callback replaces any earlier one.
        if (iconCallback == null)
        {
            return false;
        }

        final AdBufferItem adModel = pickAd();
        Logger.debug(TAG, "getAdImage ad: " + adModel);

        if (adModel != null)
        {
            imageLoadListener = iconCallback;
            final AdBufferItem model = adModel;

            // removeTask is called with the same tag the new task is given below, aimed at an
            // earlier load from this method still waiting in the queue.
            ThreadUtils.removeTask(TAG);
            Logger.debug(TAG, "getAdImage removeTask");
            WorkerTask runnable = new WorkerTask()
            {
                @Override
                public void run()
                {
                    Bitmap bitmap = getAdImage(model);
                    // publishTime (the ad's ptime, how long it shows in ms) is passed along to the
                    // player.
                    int serialize = model.publishTime;
                    Logger.debug(TAG, "getAdImage Runnable: " + bitmap);
                    if (bitmap != null)
                    {
                        // 对广告状态进行统计
                        currShowAd = model;
                        statBufferAdShow(model.adId);
                    }
                    notifyAdImageLoaded(bitmap, serialize);
                }
            };
            // 提交
            runnable.setTag(TAG);
            ThreadUtils.execute(runnable);
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * 获取缓存的广告图片
     * 
     * @param ad
     * @return 成功返回广告图片，失败返回null
     */
    private Bitmap getAdImage(AdBufferItem ad)
    {
        if (ad == null)
        {
            return null;
        }

        return imageCache.loadBitmap(ad.imageUrl);
    }

    /**
     * Showable means valid now and with its image already cached; nothing is downloaded here.
     */
    private boolean isAdShowable(AdBufferItem ad)
    {
        return isAdValid(ad) && hasAdImage(ad);
    }

    /**
     * 是否有缓存的广告图片
     * 
     * @param ad
     * @return
     */
    private boolean hasAdImage(AdBufferItem ad)
    {
        return ad != null ? imageCache.isImageCached(ad.imageUrl) : false;
    }

    private AdBufferItem pickAd()
    {
        // The size is checked here without the lock and read again inside it.
        if (adModels == null || adModels.size() <= 0) // 没有广告
        {
            Logger.debug(TAG, "getBufferAd mBufferAdModels is null");
            return null;
        }

        int count = 0; // 检测次数
        int oldIndex = adIndex; // 避免并发
        int size;
        AdBufferItem model;

        // Tries at most size entries, starting after adIndex. Sequential example with three items,
        // adIndex 0 and only item 0 showable: it checks 1, 2, 0, stops with count 3, and the check
        // below keeps item 0. With random order draws can repeat, so a showable item may be
        // missed.
        synchronized (TAG)
        {
            size = adModels.size();
            Logger.debug(TAG, "getBufferAd size: " + size + " oldIndex: " + oldIndex);
            do
            {
                oldIndex = nextIndex(oldIndex, size);
                Logger.debug(TAG, "getBufferAd index: " + oldIndex);
                model = adModels.get(oldIndex);
                count++;
            }
            while (!isAdShowable(model) && count < size);
        }

        // The index is stored even when no ad is returned, so the next call starts further on.
        adIndex = oldIndex;

        Logger.debug(TAG, "getBufferAd ad: " + model + " size: " + size + " count: " + count);
        // The loop also stops when count reaches size, so the last model is checked again; if none
        // was showable the result is null.
        if (count == size && model != null)
        {
            boolean showable = isAdShowable(model);
            Logger.debug(TAG, "getBufferAd showable: " + showable);

            if (!showable)
            {
                model = null;
            }
        }

        return model;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // common util methods

    /**
     * 判断广告是否有效：视频广告需wifi网络，游戏客户端广告需已获取游戏详情
     * 
     * @return
     */
    private boolean isAdValid(AdBufferItem model)
    {
        if (model == null)
        {
            return false;
        }

        if (model.adType == AdBufferItem.TYPE_VIDEO)
        {
            return networkWifi;
        }

        // A client ad whose target is not a game-detail URL, or whose id cannot be read, counts as
        // valid, as does any other type.
        if (model.adType == AdBufferItem.TYPE_CLIENT && BufferAdHelper.isGameDetailUrl(model.target))
        {
            String gameId = BufferAdHelper.getGameDetailId(model.target);  
            Logger.debug(TAG, "isBufferAdValid adId: " + model.adId + " gameId: " + gameId + " adUrl: " + model.target);
            if (gameId != null )
            {
                // hasGameDetail starts a detail request on a miss, so checking validity also
                // fetches the missing detail.
                boolean isGameDetailObtained = gameManager.hasGameDetail(gameId);
                Logger.debug(TAG, "isBufferAdValid isGameDetailObtained: " + isGameDetailObtained);
                return isGameDetailObtained;
            }
        }
        return true;
    }

    /**
     * Requests every ad image while holding the list lock; called after a load on Wi-Fi and on
     * each change to Wi-Fi.
     */
    private void cacheAllImages()
    {
        if (adModels == null || adModels.size() == 0)
        {
            return;
        }
        synchronized (TAG)
        {
            for (AdBufferItem ad : adModels)
            {
                cacheImage(ad);
            }
        }
    }

    private void cacheImage(AdBufferItem adModel)
    {
        if (adModel != null)
        {
            imageCache.downloadImage(adModel.imageUrl);
        }
    }

    public BufferAdGameManager getGameManager()
    {
        return gameManager;
    }

    public BufferAdGameDownloader getDownloader()
    {
        return gameManager.getGameDownloader();
    }

    private String currentTimeString()
    {
        return StringUtils.formatTime(currentTimeMillis());
    }

    /**
     * Phone time plus the server offset, which stays 0 until the first server reply.
     */
    private long currentTimeMillis()
    {
        long time = System.currentTimeMillis();
        Logger.debug(TAG, "mDiffTime: " + serverTimeDiff + " currTime: " + time);
        return serverTimeDiff + time;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // 广告服务器时间同步

    /**
     * 服务器时间差：服务器时间 - 手机时间<br>
     * 服务器在下发数据时，会返回当前时间nowtime，默认取0，每次更新数据后对其进行更新
     */
    private long serverTimeDiff = 0;

    /**
     * Empties the list in place; a null list stays null.
     */
    private void clearAdModels()
    {
        if (adModels != null)
        {
            if (adModels.size() > 0)
            {
                synchronized (TAG)
                {
                    adModels.clear();
                }
            }
        }
    }

    /**
     * 清除广告图片加载回调
     */
    public void clearImageListener()
    {
        imageLoadListener = null;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // 监听播放模块的状态

    private BroadcastReceiver playReceiver;

    /**
     * Ad video start and finish are only reported to P2PManager. A P2P video start pauses
     * video-page downloads but not game downloads; its finish reloads them only on Wi-Fi.
     */
    private void registerPlayReceiver()
    {
        playReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent != null)
                {
                    String action = intent.getAction();
                    Logger.debug(TAG, "onReceive action: " + action);
                    if ("QvodPlayer.AD_VIDEO_PLAY_START".equals(action))
                    {
                        P2PManager.getInstance().queryPageState(3);
                    }
                    else if ("QvodPlayer.AD_VIDEO_PLAY_FINISH".equals(action))
                    {
                        P2PManager.getInstance().queryPageState(10);
                    }
                    else if ("QvodPlayer.P2P_VIDEO_PLAY_START".equals(action))
                    {
                        Logger.debug(TAG, "onReceive mPlayingP2pVideo: " + playingP2pVideo);
                        playingP2pVideo = true;
                        pageCache.pauseAll();
                    }
                    else if ("QvodPlayer.P2P_VIDEO_PLAY_FINISH".equals(action))
                    {
                        Logger.debug(TAG, "onReceive network: " + networkWifi + " mPlayingP2pVideo: " + playingP2pVideo);
                        playingP2pVideo = false;
                        if (networkWifi)
                        {
                            pageCache.loadTasks();
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter("QvodPlayer.AD_VIDEO_PLAY_START");
        filter.addAction("QvodPlayer.AD_VIDEO_PLAY_FINISH");
        filter.addAction("QvodPlayer.P2P_VIDEO_PLAY_START");
        filter.addAction("QvodPlayer.P2P_VIDEO_PLAY_FINISH");
        // Registered on the application context; releaseAll undoes it.
        context.registerReceiver(playReceiver, filter);
    }

    private void unregisterPlayReceiver()
    {
        if (playReceiver != null)
        {
            context.unregisterReceiver(playReceiver);
            playReceiver = null;
        }
    }

    private void resumeDownloads()
    {
        pageCache.loadTasks();
        gameManager.resumeDownloads();
    }

    private void pauseDownloads()
    {
        pageCache.pauseAll();
        gameManager.pauseDownloads();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // 释放资源：缓存统计信息，解绑广播接收器，

    private void saveStatData()
    {
        if (statData != null)
        {
            Logger.debug(TAG, "saveBufferAdStat mBufferStatData: " + statData.getContent());
            AdStatDataHelper.getInstance().save(statData);
            statData = null;
        }
    }

    /**
     * Saves stats, calls resumeAll on the video-page cache and unregisters the receiver; the list,
     * game downloads and image cache are left as they are.
     */
    public void releaseAll()
    {
        saveStatData();
        if (pageCache != null)
        {
            pageCache.resumeAll();
        }
        unregisterPlayReceiver();
    }

    @Override
    public void onResponse(String url, int state, Object result, int requestType)
    {
        Logger.debug(TAG, "onResponse result: " + result);
        // Only STATE_SUCCESS with a body is handled; any other response leaves the current list
        // untouched.
        if(state == HttpConnectManager.STATE_SUCCESS && result != null)
        {
            handleResult((AdBufferResultN) result);
        }
    }

}
