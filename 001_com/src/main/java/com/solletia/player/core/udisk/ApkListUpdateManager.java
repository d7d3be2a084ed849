/*
 * Keeps local APK files in step with a server list. updateApks fetches the list once and caches it
 * in apkList, then starts a one-task download controller. It deletes tasks whose URL is no longer
 * listed, compares local archives' version codes with the list, and queues downloads for newer or
 * mandatory packages. Downloads are saved as "label.apk.temp", and renameCompletedApk turns such a
 * file into "label.apk". ApkDownloadListener receives this manager and can reach pendingApks,
 * updating and callback. stopDownloads and clearDownloads empty pendingApks and reset updating, so
 * a later updateApks can run again.
 */
package com.solletia.player.core.udisk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solletia.player.core.api.mapping.result.UDiskApk;
import com.solletia.player.core.api.mapping.result.UDiskApkResult;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StorageUtils;
import com.solletia.player.utils.downloadmanager.DownloadController;
import com.solletia.player.utils.downloadmanager.DownloadManagerFactory;
import com.solletia.player.utils.downloadmanager.DownloadTaskInfo;
import com.solletia.player.utils.downloadmanager.DownloadTaskParam;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JacksonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkListUpdateManager {
    private ApkDownloadListener downloadListener;
    private Context context;
    private final String logTag = "ApkListUpdateManager";
    DownloadController downloadManager;
    
    /**
     * Set only when downloads are queued in updateApks. In this class it is reset only by
     * stopDownloads and clearDownloads.
     */
    boolean updating;
    /** Key= downloadUrl */
    Map<String, UDiskApk> pendingApks;
    private List<UDiskApk> apkList;
    /**
     * Evaluated when the object is constructed. setSaveDir changes only saveDir, not this default.
     */
    private final String apkDirectory = StorageUtils.getExternalStoragePath() + "/videoapp/udisk/apk";
    private String saveDir = apkDirectory;
    ApkUpdateListener callback;
    
    public ApkListUpdateManager (Context context) {
        this.context = context;
        this.pendingApks = new HashMap<String, UDiskApk>();
        this.downloadListener = new ApkDownloadListener(this);
    }
    
    /**
     * 查找当前可以更新的apk列表
     * @param splist 本地apk文件路径列表
     * @param res 服务器数据
     * @return 可以更新的列表
     */
    private List<UDiskApk> collectUpdatableApks(List<String> splist, List<UDiskApk> res) {
        // First it maps lower-cased package name to the info of each readable local archive; a
        // later path with the same package replaces an earlier one. A listed APK missing locally
        // is included only if mustDownload is set. A local versionCode below the server's is
        // included, for example 5 against 7. An equal or higher local version is skipped and its
        // temp file renamed.
        PackageManager pm = context.getPackageManager();
        Map<String, PackageInfo> map = new HashMap<String, PackageInfo>();
        for (String savepath : splist) {
            File file = new File(savepath);
            if (!file.exists()) {
                Log.e(logTag, "checkNeedUpdateApks - 文件不存在:" + savepath);
                continue;
            }
            PackageInfo pkginfo = pm.getPackageArchiveInfo(savepath, PackageManager.GET_ACTIVITIES);
            if (pkginfo == null) {
                Log.e(logTag, "checkNeedUpdateApks - 加载相应的APK失败:" + savepath);
                continue;
            }
            // Lower-cased keys make the lookup below ignore case differences in package names.
            map.put(pkginfo.packageName.toLowerCase(),pkginfo);
            Log.v(logTag,"checkNeedUpdateApks - SavePath:" + savepath + " - Package:" + pkginfo.packageName 
                    + " - versionCode:" + pkginfo.versionCode + " - versionName:" + pkginfo.versionName);
        }
        List<UDiskApk> result = new ArrayList<UDiskApk>();
        for (UDiskApk apk : res) {
            PackageInfo pkg = map.get(apk.packageName.toLowerCase());
            if (pkg == null) {
                if (apk.mustDownload) {
                    result.add(apk);
                    Log.v(logTag,"本地没有该apk，下载该数据 - " + apk.packageName);
                } else {
                    Log.v(logTag,"本地没有该apk，过滤该数据 - " + apk.packageName);
                }
                continue;
            }
            // Only versionCode decides; versionName is ignored.
            if (pkg.versionCode < apk.versionCode) {
                result.add(apk);
            } else {
                Log.v(logTag,"本地APK的版本更新，无需更新 - " + pkg.packageName + " - version:" + pkg.versionCode);
                // The rename targets the temp file in saveDir derived from the server label, not
                // the scanned local path.
                renameCompletedApk(apkSavePath(apk));
            }
        }
        return result;
    }
    
    /**
     * 下载一个apk
     * @param info
     */
    private void downloadApk(final UDiskApk info) {
        // An existing task whose recorded fileVersion differs from the listed versionCode is
        // deleted and recreated. A task with a matching version is resumed instead.
        String url = info.downloadUrl;
        DownloadTaskInfo taskInfo = this.downloadManager.getTaskInfo(url);
        if(taskInfo != null && taskInfo.fileVersion != info.versionCode) {
            // 版本不同，删除再下
            Log.w(logTag,"本地记录的网络任务版本不一致，删除重新下载 - 本地版本：" 
                    + taskInfo.fileVersion + " - 下载版本：" + info.versionCode + " - url:" + info.downloadUrl);
            this.downloadManager.deleteTask(info.downloadUrl, true);
            taskInfo = null;
        }
        // Every access to pendingApks in this class locks on the map itself.
        synchronized (this.pendingApks) {
            this.pendingApks.put(url, info);
        }
        if (taskInfo == null) {
            DownloadTaskParam param = new DownloadTaskParam();
            param.uri = info.downloadUrl;
            // The file name comes from the label, so two entries with the same label share one
            // temp file.
            param.fileName = tempFileName(info.label);
            param.saveFolder = this.saveDir;
            param.fileVersion = info.versionCode;
            param.httpHead = new HashMap<String, String>();
            downloadManager.addTask(url, 0, param, true);
            Log.v(logTag,"downloadApk - 新增下载任务:" + info.downloadUrl);
        } else {
            downloadManager.resumeTask(url);
            Log.v(logTag,"downloadApk - 继续下载任务:" + info.downloadUrl);
        }
    }
    
    private boolean containsUrl(List<UDiskApk> apks, String url) {
        for (UDiskApk apk : apks) {
            if (url.equals(apk.downloadUrl)) {
                return true;
            }
        }
        return false;
    }
    
    String apkSavePath(UDiskApk uApk) {
        return this.saveDir + "/" + tempFileName(uApk.label);
    }
    
    private String tempFileName(String fileName) {
        return fileName + ".apk.temp";
    }
    
    /**
     * 清理服务器列表中不再需要的下载任务
     */
    private void removeUnusedTasks(List<UDiskApk> apks) {
        // findTasks(null) lists all tasks. If there are none, or apks is null, nothing is done.
        List<DownloadTaskInfo> result = this.downloadManager.findTasks((String)null);
        if (result == null || result.size() == 0)
            // 无下载任务,就返回
            return;

        if (apks == null) {
            // 对比列表为空，就返回
            return;
        }

        // An empty server list clears every task. Otherwise only tasks whose uri matches no listed
        // downloadUrl are deleted, and those are deleted by downloadId.
        if (apks.size() == 0) {
            // 服务器后台没有下载apk的数据, 取消全部任务
            Log.e(logTag,"当前更新列表为空， 清除所有下载任务");
            this.downloadManager.clearTasks(true);
        } else {
            List<UDiskApk> uapks = apks;

            for (DownloadTaskInfo dInfo : result) {
                boolean found = containsUrl(uapks, dInfo.uri);

                if (!found) {
                    Log.w(logTag,"deleteUnuseTask　－　删除服务器不需要下载的任务 " + dInfo.downloadId);
                    this.downloadManager.deleteTask(dInfo.downloadId, true);
                }
            }
        }
    }
    
    /**
     * 重命名完成的apk，并返回是否正确重命名好
     * @param path apk路径 远程地址名称.apk.temp
     * @return true | false
     */
    final boolean renameCompletedApk(String path) {
        // Example: "/d/app.apk.temp" becomes "/d/app.apk", replacing any existing file. It returns
        // false when the suffix is missing, the temp file is absent, or renameTo fails.
        if(path.endsWith(".apk.temp")){
            File tempFile = new File(path);
            if(tempFile.exists()){
                String fName = path.substring(0, path.length() - ".temp".length());
                // 本地地址名称.apk
                File apkFile = new File(fName);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                // 重命名
                if (!tempFile.renameTo(apkFile)) {
                    Log.e(logTag,"checkCompleteFileName - 重命名失败 " + fName);
                    return false;
                }
                Log.v(logTag,"checkCompleteFileName - 重命名成功 " + fName);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Created lazily and only once. It allows one task at a time, and the listener is attached
     * before start so no event is missed.
     */
    private void initDownloadManager() {
        if (downloadManager == null) {
            downloadManager = DownloadManagerFactory.createController(0, this.context, "ApkListUpdateManager");
            downloadManager.setMaxTasks(1);
            downloadManager.setSavePath("udisk_download_task");
            downloadManager.setConcurrency(1);
            downloadManager.addListener(this.downloadListener);
            downloadManager.start();
        }
        
    }
    
    /**
     * 服务器读取apk数据
     */
    private UDiskApkResult fetchApkList(){
        // Any network or JSON parsing exception yields null, which updateApks treats as failure.
        UDiskApkResult res = null;       
        try {
            String response = WebUtils
                    .doGet("http://udisk.mobile.example/interface/getudisksoft/");
            res = JacksonUtils.shareJacksonUtils()
                    .parseJson2Obj(response, UDiskApkResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
    }
    
    /**
     * 清除下载
     */
    public void clearDownloads() {
        if (downloadManager != null) {
            downloadManager.cancelAll(true);
        }
        synchronized (this.pendingApks) {
            this.pendingApks.clear();
        }
        this.updating = false;
    }
    
    public void setCallback(ApkUpdateListener callback) {
        this.callback = callback;
    }
    
    public void setSaveDir(String dir) {
        this.saveDir = dir;
    }
    
    /**
     * Synchronized, so concurrent calls run one at a time. Returns false if an update is running,
     * the fetch fails, the result is not ok, or the list stays null. Returns true when nothing
     * needs updating or when downloads were queued.
     */
    public synchronized boolean updateApks(List<String> splist) {
        if (this.updating) {
            Log.w(logTag,"updateApks - 正在更新中...");
            return false;
        }
        
        // The server is asked only while the cached list is null or empty. A non-empty list is
        // reused on later calls, and the callback fires only on a fresh fetch.
        if (this.apkList == null || this.apkList.size() == 0) {
            // 直接加载数据
            Log.w(logTag, "updateApks - 获取服务器apk列表数据");
            UDiskApkResult apkResult = fetchApkList();
            if (apkResult == null) {
                Log.w(logTag, "updateApks - apkResult is null");
                return false;
            } 
            if (!apkResult.ok) {
                Log.w(logTag, "updateApks - apkResult is not ok");
                return false;
            }
            this.apkList = apkResult.data;
            if (this.callback != null) {
                this.callback.onApkListReceived(this.apkList);
            }         
        } 
        
        if(this.apkList != null){
            initDownloadManager();
            removeUnusedTasks(this.apkList);
            List<UDiskApk> updatables = collectUpdatableApks(splist, this.apkList);
            if (updatables.size() <= 0) {
                // 没有可更新的apk数据
                Log.v(logTag, "updateApks - 没有可更新的APK");
                return true;
            } else {
                // 读取下载列表数据并下载
                this.updating = true;
                // All entries are recorded before the first download is added, so pendingApks
                // already holds the full set when tasks start.
                synchronized (this.pendingApks) {
                    for (UDiskApk info : updatables) {
                        this.pendingApks.put(info.downloadUrl, info);
                    }
                }
                for (UDiskApk info : updatables) {
                    downloadApk(info);
                }
                return true;
            }  
        }
        return false;
    }
    
    /**
     * Unlike clearDownloads, this calls stopAll on the controller rather than cancelAll(true).
     * Both empty pendingApks and reset updating.
     */
    public void stopDownloads() {
        if (downloadManager != null) {
            downloadManager.stopAll();
        }
        synchronized (this.pendingApks) {
            this.pendingApks.clear();
        }
        this.updating = false;
        Log.v(logTag,"停止下载");
    }
    
    public boolean isUpdating() {
        return this.updating;
    }
}
