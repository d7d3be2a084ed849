/*
 * Drives the ad wall: loads the ad list through a chain of request callbacks, downloads ad APKs
 * through the bound download service and checks their MD5, and claims score for them through
 * ApplyTask. A click reaches handleAppClick via AppClickRunnable and either queues a DownloadTask
 * or starts an apply. Status changes come back through onDownloadStatusChanged, which installs a
 * verified APK and records it in DownloadedAdAppDao. Package-added and login broadcasts lead back
 * to applyScoreForItem and applyPendingItems. The helper classes share ads, applyTasks,
 * pendingApplys and listener with this class, and release must follow construction to unregister
 * both receivers.
 */
package com.solletia.player.core.ad.adwall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.ads.AdListActivity;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.ad.stat.AdStatDataHelper;
import com.solletia.player.core.api.mapping.params.AdWallStatData;
import com.solletia.player.core.api.request.API;
import com.solletia.player.core.db.dao.DownloadedAdAppDao;
import com.solletia.player.core.db.model.DownloadedAdApp;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.transfer.util.download.DownloadBinder;
import com.solletia.player.core.transfer.util.download.DownloadListener;
import com.solletia.player.core.transfer.util.download.DownloadService;
import com.solletia.player.core.transfer.util.download.DownloadTask;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.HashUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告墙管理器，管理下载和积分
 */
class AdController extends Binder implements AdWallPresenter, DownloadListener {
    static final String TAG = "AdController";

    // ad item listener
    AdItemListener listener;

    // cached ad list
    List<AdItem> ads = new ArrayList<AdItem>();

    /**
     * The same context registers the two receivers in the constructor and unregisters them in
     * release, and it also opens every DownloadedAdAppDao used here.
     */
    Context context;

    /**
     * ApplyTasks started by applyScoreForItem and removed by ApplyTask when its result arrives;
     * while this list is non-empty, neither detach nor stopServiceIfIdle stops the download
     * service.
     */
    List<ApplyTask> applyTasks = new ArrayList<ApplyTask>();

    // package receiver for system broadcast
    private BroadcastReceiver packageReceiver;
    /**
     * Set through setActivityBound; stopServiceIfIdle keeps the service running while it is true.
     */
    private boolean activityBound = false;

    /**
     * Receives the DownloadTasks, reports their status back to this controller as its
     * DownloadListener, and is stopped by detach or stopServiceIfIdle once nothing is left to do.
     */
    private DownloadBinder downloadService;

    private BroadcastReceiver loginReceiver;

    /**
     * DownloadTasks started from the wall, looked up by URL when a click cancels a download; adds
     * and removes synchronize on the list itself, and findDownloadTask relies on its caller
     * holding that lock.
     */
    private List<DownloadTask> downloadTasks;

    /**
     * Items whose apply came back with code 3 (not logged in); ApplyTask adds them here, and
     * applyPendingItems retries and clears them after a login broadcast.
     */
    List<AdItem> pendingApplys = new ArrayList<AdItem>();

    /**
     * context is assigned first because registerLoginReceiver reads the field rather than the
     * parameter; after setDownloadListener runs, the service's task status callbacks arrive in
     * onDownloadStatusChanged.
     */
    public AdController(Context context, DownloadBinder services) {
        this.context = context;
        downloadService = services;
        packageReceiver = registerPackageAddReceiver(context);

        downloadService.setDownloadListener(this);
        loginReceiver = registerLoginReceiver();

        downloadTasks = new ArrayList<DownloadTask>();
    }

    /**
     * The package data scheme is required because package-added broadcasts carry a package: URI,
     * and a filter without a data scheme does not match intents that have data.
     */
    public BroadcastReceiver registerPackageAddReceiver(Context context) {
        Logger.debug(TAG, "registerPackageAddBd");
        BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
        return packageReceiver;
    }

    /**
     * Both the login action and the logged-out action go to the same receiver, which decides from
     * the current login state rather than from the action.
     */
    private BroadcastReceiver registerLoginReceiver() {
        BroadcastReceiver loginReceiver = new LoginStateReceiver(this);

        IntentFilter filter = new IntentFilter(
                "COM.QVOD.PLAYER.ACTION.LOGIN");
        filter.addAction("QVODPLAYER.BROADCAST.LOGGED_OUT_ACTION");

        Logger.debug(TAG, "register login broadcast");
        context.registerReceiver(loginReceiver, filter);
        return loginReceiver;
    }

    /**
     * Drops the UI listener so that later callbacks only update the items, gives the service a
     * binding at priority 2 for AdListActivity, and stops the service only when it has no
     * downloads and no apply tasks; unlike stopServiceIfIdle, it ignores pendingApplys and
     * activityBound.
     */
    @Override
    public void detach() {
        Logger.debug(TAG, "detach");
        listener = null;
        if (downloadService != null) {
            downloadService.bindActivity(2,
                    AdListActivity.class);
        }

        if (!downloadService.hasDownloadingTasks() && applyTasks.size() == 0) {
            Logger.debug(TAG, "no downloading task or apply task, stopself");
            downloadService.stopSelf();
        }
    }

    @Override
    public <T extends Activity> void launchActivity(int priority,
            Class<T> activity) {
        downloadService.bindActivity(priority, activity);
    }

    /**
     * Hands the click to AppClickRunnable through ThreadUtils.execute, which either cancels the
     * item's running download or passes the item on to handleAppClick.
     */
    @Override
    public void onAppClicked(AdItem app) {
        Logger.debug(TAG, "onAppClicked app:" + app);
        ThreadUtils.execute(new AppClickRunnable(this, app));
    }

    @Override
    public void setListener(AdItemListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the three-step load: AdListRequestCallback fills ads with the plain list,
     * ExchangeAdListCallback appends the exchange list, and ExchangedAppsCallback filters, marks
     * and sorts the items, then hands the result to callback.
     */
    @Override
    public void loadAdList(AdListCallback callback) {
        ads.clear();
        API api = new API();
        api.requestAdList(new AdListRequestCallback(this, callback));
    }

    /**
     * it is in download server service
     * 
     * @see com.solletia.player.core.transfer.util.download.DownloadListener#onDownloadStatusChanged(com.solletia.player.core.transfer.util.download.DownloadTask)
     */
    @Override
    public void onDownloadStatusChanged(DownloadTask downloadTask) {
        // Maps the service status to the item's downloadStatus: 1→11, 3→1, 4→0 and 5→12. Status 2
        // becomes 2 only when the file's MD5 equals app_md5, ignoring case, and becomes 10
        // otherwise; any other value leaves the item's status unchanged. The task's tag must be
        // the AdItem set in handleAppClick.
        AdItem app = (AdItem) downloadTask.tag;
        switch (downloadTask.status) {
        case 2:
            try {
                File apk = new File(downloadTask.savePath);
                String apkMd5 = HashUtils.getFileMd5(apk);
                Logger.debug(TAG, "download apk md5:" + apkMd5 + ",svr apk md5:"
                        + app.app_md5);
                if (!apkMd5.equalsIgnoreCase(app.app_md5)) {
                    app.downloadStatus = 10;
                } else {
                    app.downloadStatus = 2;
                }
            } catch (Exception e) {
                Logger.error(TAG, "check md5 exceptiond e:" + e.getMessage());
                e.printStackTrace();
                app.downloadStatus = 10;
            }

            if (app.downloadStatus != 10) {
                Logger.debug(TAG, "donwload ok ,install :" + downloadTask.savePath);
                // Recording the app before installing lets handleAppClick later see it as
                // installed and downloaded through the wall, which sends it to applyScoreForItem.
                DownloadedAdApp downloadApp = new DownloadedAdApp("", app.id,
                        app.app_pkg, app.space + "");
                new DownloadedAdAppDao(context).insertAd(downloadApp);
                AppInstallHelper.installApk(context, downloadTask.savePath);
            }

            break;
        case 1:
            app.downloadStatus = 11;
            break;
        case 3:
            app.downloadStatus = 1;
            break;
        case 4:
            app.downloadStatus = 0;
            break;
        case 5:
            app.downloadStatus = 12;
            break;
        }

        // Progress is copied for every status, including unmapped ones, before the listener is
        // told.
        app.downloadProgress = downloadTask.progress;

        if (listener != null) {
            listener.onItemChanged(app);
        }

        // For status 3 the saved file is deleted and the task dropped only after the listener has
        // seen status 1, so a later click on the item starts a fresh download.
        if (downloadTask.status == 3) {
            FileUtils.deleteFile(downloadTask.savePath);
            removeDownloadTask(downloadTask);
        }
    }

    @Override
    public void onDownloadResult(boolean success) {

    }

    @Override
    public <T extends DownloadService> void startDownloadService(
            Class<T> downloadServiceClass) {
        downloadService.startService(downloadServiceClass);
    }

    public void recordAppAdClick(String appId) {
        // Stored as adType 1 with show 0 and detail 1, the same shape onWebAdClicked uses with
        // adType 2.
        addStat(appId, 1, 0, 1);
    }

    void requestExchangedApps(final List<AdItem> ads,
            final AdListCallback callback) {
        // A null or empty list returns without calling callback, so the load ends here with no
        // answer.
        if (ads == null || ads.size() == 0) {
            Logger.debug(TAG, "requestExchangedApps ads null or empty");
            return;
        }

        API api = new API();
        // Here the device ID is sent as the token, whereas applyScoreForApp sends the login token
        // and the device ID separately.
        String token = DeviceHelper.getDeviceId(context);
        api.requestExchangedApps(token, new ExchangedAppsCallback(this, callback, ads));
    }

    public void loadAdListFromServer(final AdListCallback callback) {
        API api = new API();
        api.requestExchangeAdList(new ExchangeAdListCallback(this, callback));
    }

    final boolean isSupportedExchangeType(int exchangeType) {

        boolean supportType = false;

        // Linear scan over AppConfig.SUPPORTED_EXCHANGE_TYPES; ExchangedAppsCallback uses the
        // result to drop items whose exchange type is not listed.
        for (int type : AppConfig.SUPPORTED_EXCHANGE_TYPES) {
            if (type == exchangeType) {
                supportType = true;
                break;
            }
        }

        return supportType;
    }

    /**
     * Finds the download task of the given url and removes it from
     * {@linkplain AdController#downloadTasks}.
     */
    DownloadTask takeDownloadTask(String appUrl) {
        DownloadTask task = null;

        // Find and remove happen under one lock, so no other add or remove on the list can run
        // between them; the result is null when no task has this URL.
        synchronized (downloadTasks) {
            task = findDownloadTask(appUrl);
            removeDownloadTask(task);
        }

        return task;
    }

    void cancelDownload(DownloadTask task) {
        if (downloadService != null && task != null) {
            downloadService.cancelTask(task);
        }
    }

    /**
     * The caller must hold the downloadTasks lock; it matches the exact URL and returns the first
     * match, or null.
     */
    private DownloadTask findDownloadTask(String appUrl) {
        DownloadTask task = null;
        for (int i = 0; i < downloadTasks.size(); i++) {
            task = downloadTasks.get(i);
            if (task.url.equals(appUrl)) {
                return task;
            }
        }
        return null;
    }

    void handleAppClick(AdItem app) {
        // Non-partner items, and partner items already got, take the install path; a partner item
        // not yet got goes straight to applyScoreForItem. On the install path, an app that is both
        // installed and recorded in the DAO is claimed. Failing that, a matching APK already on
        // the sdcard is installed, and only otherwise is a new download queued.
        if (!app.type.equals("partner_app") || app.got) {
            boolean isAdApp = AppInstallHelper
                    .isAppInstalled(context, app.app_pkg);
            DownloadedAdAppDao adDao = new DownloadedAdAppDao(context);
            boolean isDownloadByUser = adDao.isExists(app.id);
            Logger.debug(TAG, app.name + " installed:" + isAdApp
                    + " userDownloaded:" + isDownloadByUser);
            // The DAO record exists only from a verified download until a successful apply,
            // because applyScoreForApp deletes it on code 0 or 1.
            if (isAdApp && isDownloadByUser) {
                applyScoreForItem(app);
                return;
            }

            String sdPath = AppConfig.getSdcardDir();
            if (sdPath == null) {
                Toast.makeText(context,
                        context.getString(R.string.text_no_sdcard),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The name is appended to sdPath without a separator, so isInsideDir below rejects
            // names that resolve outside the sdcard directory, such as names containing "..".
            String savePath = sdPath + app.name + ".apk";
            //check if downloaded
            boolean isInstalled = false;
            File file = new File(savePath);
            if (!isInsideDir(sdPath, file)) {
                Logger.debug(TAG, "invalid save path for app " + app.name);
                return;
            }
            // An existing file whose MD5 matches is installed again instead of being downloaded; a
            // file that does not match is deleted before the new download is queued.
            if (file.exists()) {
                try {
                    String downloadedMd5 = HashUtils.getFileMd5(file);
                    Logger.info(
                            TAG,
                            "installAdsApp,file:" + file.getName() + " md5:"
                                    + downloadedMd5 + " app_md5:" + app.app_md5);
                    if (downloadedMd5.equalsIgnoreCase(app.app_md5)) {
                        AppInstallHelper.installApk(context, savePath);
                        isInstalled = true;
                    } else {
                        Logger.debug(TAG, "delete old file:" + file.getName());
                        file.delete();
                    }
                } catch (Exception e) {
                    // If the MD5 cannot be read, the file is left in place and a download is still
                    // queued.
                    e.printStackTrace();
                    Logger.debug(TAG, "can't get md5 file:" + file.getName());
                }
            }

            if (!isInstalled) {
                if (app.app_url == null || app.app_url.length() == 0) {
                    Logger.debug(TAG, "no download url for app " + app.name);
                } else {
                    if (downloadService != null) {
                        DownloadTask task = new DownloadTask(app.app_url,
                                savePath, app);
                        // The task is recorded before the service receives it, so a click or a
                        // status-3 callback can already find it in downloadTasks.
                        synchronized (downloadTasks) {
                            downloadTasks.add(task);
                        }
                        downloadService.addTask(task);
                    } else {
                        Logger.debug(TAG, "download service not inited");
                    }
                }
            }
        } else {
            //app is partner app and not got yet, apply for it
            Logger.debug(TAG, "app is partner app and not got, got it");
            applyScoreForItem(app);
            return;
        }

    }

    /**
     * With dir "/sdcard/apps/" the base is that directory, so "/sdcard/apps/Foo.apk" passes and
     * "/sdcard/apps/../Foo.apk" (canonical "/sdcard/Foo.apk") fails. With dir "/sdcard/apps" the
     * base is its parent "/sdcard/", matching the path "/sdcard/appsFoo.apk" that handleAppClick
     * builds. The separator is appended so that "/sdcard/apps" cannot prefix-match
     * "/sdcard/apps2". An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            File baseDir = dir.endsWith(File.separator) ? new File(dir)
                    : new File(dir).getParentFile();
            // A dir with no parent falls back to the current working directory, which is what new
            // File("") resolves to canonically.
            if (baseDir == null) {
                baseDir = new File("");
            }
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    void setActivityBound(boolean isBind) {
        Logger.debug(TAG, "setIsActivityBind :" + isBind);
        this.activityBound = isBind;
    }

    private void removeDownloadTask(DownloadTask downloadTask) {
        if (downloadTask != null) {
            synchronized (downloadTasks) {
                downloadTasks.remove(downloadTask);
            }
        }
    }
    
    final void applyPendingItems() {
        // Resubmits every item queued after a not-logged-in result; an item that gets code 3 again
        // is added back by its own ApplyTask when that result arrives.
        Logger.debug(TAG, "checkPendingApplys");
        if (pendingApplys.size() == 0) {
            Logger.debug(TAG, "no pending applys");
        } else{
            for(AdItem item: pendingApplys) {
                applyScoreForItem(item);
            }
            
            pendingApplys.clear();
        }
    }

    /**
     * stop service if no activity binded and no task
     */
    final void stopServiceIfIdle() {
        Logger.debug(TAG, "checkShouldStop isActivity bind:" + activityBound);

        // if not activity binded (include self) and there are not more tasks,
        // end self
        if (applyTasks.size() == 0 && pendingApplys.size() == 0 && !activityBound) {
            Logger.debug(TAG, "no more apply tasks, stopself");
            downloadService.stopSelf();
        }
    }

    /************************************************************************
     * wall application apply score API
     ***********************************************************************/

    public void release() {
        // Must be paired with the constructor; Context throws IllegalArgumentException when a
        // receiver that is not registered is unregistered, so a second call fails.
        Logger.debug(TAG, "release");
        context.unregisterReceiver(packageReceiver);
        context.unregisterReceiver(loginReceiver);
    }

    /**
     * Blocking call made from ApplyTask's background step. It returns 3 without any request when
     * the user is not logged in; otherwise it returns the server's code. On 0 or 1 it deletes the
     * DownloadedAdApp record, so handleAppClick stops treating the app as waiting to be claimed.
     */
    final int applyScoreForApp(final String adId, final String pkg, int exchangeType) {
        Logger.debug(TAG, "applyScroe " + pkg);

        int respCode = 0;
        //并不是登录用户
        if (!VipManager.getInstance().isLoggedIn()) {
            respCode = 3;
        } else {
            API api = new API();
            String token = VipManager.getInstance().getToken();
            int expire = (int) (VipManager.getInstance().getExpireTime() / 1000);
            respCode = api.applyScore(token, DeviceHelper.getDeviceId(context), pkg, exchangeType, expire);
            Logger.debug(TAG, "applyScore ret:" + respCode
                    + " 0 means sucess,1 means already apply, other means fails");

            if (respCode == 0 || respCode == 1) {
                DownloadedAdAppDao adDao = new DownloadedAdAppDao(context);
                adDao.deleteById(adId);
            }
        }

        return respCode;
    }

    /**
     * Synchronized so that concurrent callers append to applyTasks one at a time; the task is
     * added after execute(), and ApplyTask removes itself in onPostExecute.
     */
    public synchronized void applyScoreForItem(AdItem item) {
        Logger.debug(TAG, "applyScore " + item.app_pkg);

        ApplyTask task = new ApplyTask(this, item);
        task.execute();
        applyTasks.add(task);
    }

    /************* web ad stat ****************/

    @Override
    public void onHomepageShown() {
        // Recorded under the id "homepage" as a show (show 1, detail 0), with adType 0.
        addStat("homepage", 0, 1, 0);
    }

    @Override
    public void onWebAdClicked(String adId, String adUrl) {
        Logger.debug(TAG, "onWebAdClicked id:" + adId);
        addStat(adId, 2, 0, 1);

        // The stat is recorded even when adUrl is null; only opening the page is skipped.
        if (adUrl != null) {
            PlayerLauncher.openUrl(context, adUrl);
        }
    }

    /**
     * Read-modify-write of the persisted AdWallStatData: load it, append one entry stamped with
     * the current time, and save it back.
     */
    private void addStat(String adId, int adType, int show, int detail) {
        Logger.debug(TAG, "addStat id:" + adId + " adType:" + adType + " show:"
                + show + " detail:" + detail);

        AdStatDataHelper adStatController = AdStatDataHelper.getInstance();
        AdWallStatData adWallStatData = adStatController.load(
                AdWallStatData.class, PlayerApplication.getInstance());
        adWallStatData.add(adId, StringUtils.getCurrentTime(), adType, show,
                detail);
        adStatController.save(adWallStatData);
    }

    @Override
    public void notifyTaskStatus() {
        // Replays the current state of paused tasks, then of active ones, to the listener; the
        // AdItem tags already hold the status and progress set by onDownloadStatusChanged, so
        // nothing is recomputed.
        if (downloadService != null) {
            List<DownloadTask> activePendingTasks = downloadService.getActiveTasks();
            List<DownloadTask> pauseTasks = downloadService.getPausedTasks();
            
            for(DownloadTask task: pauseTasks) {
                if (listener != null) {
                    listener.onItemChanged((AdItem)task.tag);
                }
            }
            
            for(DownloadTask task: activePendingTasks) {
                if (listener != null) {
                    listener.onItemChanged((AdItem)task.tag);
                }
            }
        }
    }

    /************
     * gift
     * 
     */

    void sendGiftBroadcast(int type, int space) {
        // Called by ApplyTask only after a code-0 apply whose exchange value is numeric; type and
        // space are sent as int extras.
        Intent intent = new Intent();
        intent.setAction("QvodPlayer.APPLAY_AD_GIFT");
        intent.putExtra("type", type);
        intent.putExtra("space", space);
        context.sendBroadcast(intent);
    }
}
