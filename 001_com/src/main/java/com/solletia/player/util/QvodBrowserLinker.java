/*
 * Reports whether a separate browser app is installed or its installer is already on external
 * storage, and can fetch that installer in the background. executeDownload starts a worker thread
 * that reads a key=value config from a fixed server URL, streams the APK named there into a
 * temporary file while posting progress to the caller's Handler, checks its MD5 and renames it to
 * the final APK path. Outcomes reach the Handler as integer message codes, and check() returns its
 * own status code. The worker thread writes the three remote config fields and the downloading
 * flag, and check() reads that flag.
 */
package com.solletia.player.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 多屏播放链接多屏影院.<br>
 */
public class QvodBrowserLinker {
    // TAG
    public static final String TAG = "QvodBrowserLinker";

    //服务器更新地址
    public static final String BROWSER_SERVER_URL = "http://dl.vendor.example/android/version.cfg";

    /**
     * Built once when the class loads. The download writes only to the .tmp path, and a file is
     * renamed to the .apk path only after it passes the MD5 check.
     */
    public static final String SD_PATH = QvodTools.getSDPath();
    public static final String BROWSER_INSTALL_PATH_TMP =  SD_PATH + "/qvod/DuoPingBrowser.tmp";
    public static final String BROWSER_INSTALL_PATH = SD_PATH + "/qvod/DuoPingBrowser.apk";
    public static final String QVOD_BROWSER_PACKAGE_NAME = "com.duoping.browser";

    /**
     * Compared against the trimmed text left of the first '=' on each config line.
     */
    public static final String CONFIG_UPGRADEURL = "upgradeURL";
    public static final String CONFIG_VERSIONCODE = "versionCode";
    public static final String CONFIG_MD5 = "md5";

    /**
     * Filled by downloadConfig from the server config. An empty string means the key was not
     * received.
     */
    private String remoteVersonCode = "";
    private String remoteApkPath = "";
    private String remoteApkMD5 = "";

    /**
     * Set true by the worker thread for the whole of download() and cleared on both outcomes.
     * check() reads it to tell a running download from no download.
     */
    private boolean isDownloading = false;

    // Context
    private Context mContext;

    /**
     * Receives every status and progress message. Most are posted from the worker thread and
     * handled on the Handler's own thread.
     */
    private Handler mHandler;

    /**
     * The constructor
     */
    public QvodBrowserLinker(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;

    }

    /**
     * Linker to multi-screen.<br>
     */
    public int check() {

        // 确定当前是否已安装多屏影院，安装包是否已下载好，是否在下载过程中
        if (isBrowserPackageExist()) {
            // The order sets precedence: an installed package wins over a finished installer file,
            // which wins over the downloading flag.
            return 775;//多屏影院已安装成功
        }

        // Only the final path counts, so a partial .tmp file never reports the installer as
        // present.
        File file = new File(BROWSER_INSTALL_PATH);
        if (file != null && file.exists()) {
            return 776;//多屏影院安装包存在
        }

        if (isDownloading) {
            return 784;//正在下载
        } else {
            return 777;//安装包未下载
        }
    }

    public void executeDownload() {
        // 链接成功，没有安装包，开线程下载，并提示用户
        if (QvodTools.isNetworkAvailable(mContext)) {
            // The thread's constructor calls start() itself, so no reference needs to be kept.
            new DownloadThread();
        } else {
            // Sent at once on the caller's thread, and no thread is started.
            sendMessage(770);// 网络不可用
        }
    }


    private void sendMessage(int what){
        mHandler.sendEmptyMessage(what);
    }

    /**
     * Carries a payload in obj; the download loop uses it to pass the progress percent.
     */
    private void sendMessage(int what,Object object){
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = object;
        mHandler.sendMessage(message);
    }

    /**
     * Removes only the temporary file. A verified .apk at the final path is left alone.
     */
    private void removeApk() {
        File file = new File(BROWSER_INSTALL_PATH_TMP);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 当前浏览器包是否存在
     * 
     * @return 是否存在
     */
    private boolean isBrowserPackageExist() {
        PackageInfo packInfo = null;
        PackageManager pm = mContext.getPackageManager();
        try {
            // Throws NameNotFoundException when the package is not installed, which leaves
            // packInfo null and gives false.
            packInfo = pm.getPackageInfo(QVOD_BROWSER_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packInfo != null ? true : false;
    }

    /**
     * 下载成功
     */
    private void downloadSuccess() {
        Log.i(TAG, "downloadSuccess");
        File tmpFile = new File(BROWSER_INSTALL_PATH_TMP);
        File newFile = new File(BROWSER_INSTALL_PATH);
        // The final path is only reached through this rename, after the MD5 check has passed.
        tmpFile.renameTo(newFile);
        sendMessage(772);
    }

    /**
     * 下载安装包的线程.
     */
    class DownloadThread extends Thread {
        /**
         * The constructor.
         */
        public DownloadThread() {
            this.start();
        }

        /**
         * 重写run方法.
         * 
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            download();
        }
    }

    private void download() {
        // The steps short-circuit in order. The config must come first because it supplies the APK
        // URL and MD5, and the MD5 is checked only against a fully written temp file. downloadApk
        // may already have posted a storage code before the failure code is sent.
        isDownloading = true;
        // 下载并校验MD5
        if(downloadConfig() &&
                downloadApk() &&
                QvodTools.checkMD5(remoteApkMD5, BROWSER_INSTALL_PATH_TMP)){
            downloadSuccess();
            isDownloading = false;
        }else{
            removeApk();
            sendMessage(773);
            isDownloading = false;
        }

    }

    /**
     * 下载配置文件
     * @return
     */
    private boolean downloadConfig(){
        // 下载cfg,
        Log.i(TAG, "--------download---------------");
        String downloadUrl= BROWSER_SERVER_URL;
        Log.i(TAG, "download url is: " + downloadUrl);
        HttpGet httRequest = new HttpGet(downloadUrl);
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httRequest);
            if ((httpResponse.getStatusLine().getStatusCode()) == 200) {
                InputStream is = httpResponse.getEntity().getContent();
                try {
                    InputStreamReader in = new InputStreamReader(is, "UTF-8");
                    BufferedReader buffer = new BufferedReader(in);
                    String line;

                    while ((line = buffer.readLine()) != null) {
                        String[] temp = line.split("=", 2);
                        if (CONFIG_VERSIONCODE.equals(temp[0].trim())) {
                            remoteVersonCode = temp != null && temp.length>1 ? temp[1] : "";
                        }
                        if (CONFIG_UPGRADEURL.equals(temp[0].trim())) {
                            remoteApkPath = temp != null && temp.length>1 ? temp[1] : "";
                        }
                        if (CONFIG_MD5.equals(temp[0].trim())) {
                            remoteApkMD5 = temp != null && temp.length>1 ? temp[1] : "";
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.i(TAG, "update request fail.");
            }
        } catch (Exception e) {
            Log.i(TAG, "update request exception.");
        }

        // The result depends only on all three fields being non-empty, whatever happened with the
        // request above.
        if (remoteApkMD5 == null
                || remoteApkMD5.equals("")
                || remoteApkPath == null
                || remoteApkPath.equals("")
                || remoteVersonCode == null
                || remoteVersonCode.equals("")) {
            return false;
        }

        return true;
    }

    /**
     * 下载新的apk
     * @return
     */
    private boolean downloadApk(){
        // The storage path is read again here rather than taken from SD_PATH. A null or missing
        // directory posts the storage-missing code.
        String sdcardPath = QvodTools.getSDPath();
        if(sdcardPath == null){
            sendMessage(768);
            return false;
        }

        File sdcardFile = new File(sdcardPath);
        if (!sdcardFile.exists()) {
            sendMessage(768);
            return false;
        }

        // Free space is read before connecting and compared with the server's reported length.
        long availableSize = SystemUtility.getAvailaleSize(sdcardPath);
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(remoteApkPath);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.connect();
            if(conn.getResponseCode() != 200){
                Log.i(TAG, "download failure.");
                return false;
            }

            Log.i(TAG, "download request success.");
            // This is -1 when the server sends no length. Then the size check passes unless
            // availableSize is -1 or less, and progress is never posted because of the apkSize > 0
            // guard.
            int apkSize = conn.getContentLength();
            if(apkSize >= availableSize){
                sendMessage(769);
                return false;
            }

            Log.i(TAG, "APK size: " + apkSize);

            File file = new File(BROWSER_INSTALL_PATH);
            File tmpFile = new File(BROWSER_INSTALL_PATH_TMP);
            tmpFile.deleteOnExit();
            // The temp and final files share this parent folder, so creating it once covers both.
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }

            byte []buffer = new byte[4096];
            int read = 0;
            int progressOld = 0;
            int readTotal = 0;
            inputStream = new BufferedInputStream(conn.getInputStream());
            outputStream = new FileOutputStream(BROWSER_INSTALL_PATH_TMP);
            while((read = inputStream.read(buffer)) != -1){
                outputStream.write(buffer, 0, read);
                readTotal += read;
                if(apkSize > 0){
                    // Multiplying by 100L avoids int overflow once readTotal passes about 21 MB.
                    // For example, 1,500,000 of 3,000,000 bytes gives 150,000,000 / 3,000,000 =
                    // 50.
                    int percent = (int) ((readTotal * 100L) / apkSize);
                    // A message is posted only when the whole percent changes, so there are at
                    // most about 101 progress messages.
                    if(progressOld != percent){
                        progressOld = percent;
                        sendMessage(774, percent);
                    }
                }
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            conn.disconnect();
            Log.i(TAG, "download success.");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "download exception.");
            return false;
        } finally {
            // Runs on every return, including the non-200 and low-space exits, so the stream and
            // connection are released on those paths too.
            try {
                if(outputStream != null){
                    outputStream.close();
                }
                if(inputStream != null){
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(conn != null){
                conn.disconnect();
            }
            Log.i(TAG, "download finally ");
        }
    }
}
