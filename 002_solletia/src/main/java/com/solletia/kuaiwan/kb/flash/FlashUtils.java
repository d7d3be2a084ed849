/*
 * Decides, each time a flash game is launched, whether the separate emulator package must first be
 * installed from a package file on the SD card, downloaded, or is ready. When it is ready, the
 * game's swf, a per-game config and a joystick help image are fetched into the download directory.
 * The emulator's activity is then started with their paths. Files are found by the shared pattern
 * <download dir>/<appId> plus ".swf", ".config" or ".p", so launch, download and delete must agree
 * on it. Launches are reported as a JSON document after the emulator starts.
 */
package com.solletia.kuaiwan.kb.flash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.components.FileUpdate;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.data.LocalApp;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialogThreeButton;
import com.solletia.kuaiwan.kb.utils.AppInstallUtil;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * flash游戏工具类
 *
 * 操作flash游戏工具类
 *
 */
public class FlashUtils {

    private static final String FLASH_RAR_PASSWORD = "RAR_PASSWORD_PLACEHOLDER";

    /**
     * 点击启动按钮时，检测环境，若不满足则安装或下载行为
     * @param context
     * @param app
     *
     */
    public static void startFlashLauncherActivity(Context context,DownloadApp app) {
        /* * 检查最新版本的flash模拟器是否存在且可用置，若否 则按以下路径检测： * 1. ION安装包存在，则弹框进行安装
         * 2. 否 则弹出toast提示，并下载ION安装包
         **/
        if(isFlashEmulatorFileExsit() && !isLatestVerison(context)) {
            // A package file on the SD card plus an emulator that is not current leads to install.
            // isLatestVerison is also false when the emulator is not installed at all, so a first
            // install takes this branch too whenever the package file is present.
            AppInstallUtil.install(context, Config.SDCARD_PATH_FLASH_ION);
        } else if(isFlashEmulatorExsit(context)) {
            // 检查游戏swf文件是否存在
            if(checkSwfExsit(app.appId + "")) {
                // 存在则直接启动游戏
                startFlashGame(context, app.appId + "");
            } else {// 不存在则下载游戏swf文件
			    // 基于流量下载的安全提示
			    if (KuaiWanPrefs.getInstance(context).getBooleanValueForSetting("only_wifi_download") && !KWNetUtils.wiFiIsValiable()) {
				    // context must be an Activity or the cast throws; the Wi-Fi-only warning
				    // dialog is built on that activity's parent context.
				    Context parentContext = ((Activity)context).getParent(); 
				    new SystemMsgDialogThreeButton(parentContext).show();
			    } else {
				    // The game is passed as a serializable extra under "downloadApp", the key
				    // GameLauncherBaseActivity reads to start its download.
				    Intent intent = new Intent(context,FlashLauncherActivity.class);
				    intent.putExtra("downloadApp", app);
				    context.startActivity(intent);
			    }
            }
        } else { //下载模拟器
			// 基于流量下载的安全提示
			if (KuaiWanPrefs.getInstance(context).getBooleanValueForSetting("only_wifi_download") && !KWNetUtils.wiFiIsValiable()) {
				Context parentContext = ((Activity)context).getParent(); 
				new SystemMsgDialogThreeButton(parentContext).show();
			} else {
	            Toast.makeText(context, R.string.no_emulator_flash, Toast.LENGTH_SHORT).show();
	            NToastUtil.getInstance(context).show(R.string.no_emulator_flash);
	            // Reached when neither a usable installed emulator nor a package file exists, so
	            // the emulator package itself is fetched.
	            downloadEmulator(context);
			}
        }
    }

    /**
     * Same emulator checks as startFlashLauncherActivity but with no swf or Wi-Fi check; callers
     * are expected to have the game files already.
     */
    public static void startGame(Context context, String appId) {
        // 检查最新版本的flash模拟器是否存在且可用置，若否 则按以下路径检测：*
        // * 1. ION安装包存在，则弹框进行安装
        // * 2. 否则弹出toast提示，并下载ION安装包
        if(isFlashEmulatorFileExsit() && !isLatestVerison(context)) {
            AppInstallUtil.install(context, Config.SDCARD_PATH_FLASH_ION);
        } else if(isFlashEmulatorExsit(context)) {
            startFlashGame(context, appId);
        } else {
            NToastUtil.getInstance(context).show(R.string.no_emulator_flash);
            downloadEmulator(context);
        }
    }

    /**
     * 下载flash模拟器
     * @param context
     */
    private static void downloadEmulator(Context context) {
        // The emulator is queued through the ordinary app downloader as a synthetic DownloadApp,
        // so its progress and file handling follow any other download.
        DownloadApp app = new DownloadApp();
        app.appId = -100; //ION的id
        app.appName = "flash模拟器";
        app.p2pUrl = Config.FLASH_ION_P2P_URL;
        app.httpUrl = Config.FLASH_ION_HTTP_URL;
        // Clears the static flag on TabFlashRomActivity before the download is queued.
        TabFlashRomActivity.isFlashDone = false;
        DownloaderByHTTP httpDownloader = DownloaderByHTTP.getInstance(context);
        httpDownloader.startDownload(app);
    }

    /**
     * True only when the emulator package is installed and its versionCode is at least
     * Config.ION_VERSION_CODE. With required 6 and installed 5 it returns false; if nothing is
     * installed, localApp is null and it also returns false.
     */
    public static boolean isLatestVerison(Context context) {

        LocalApp localApp = FileUpdate.getInstance(context).getPackageInfoByPkgName(
                "com.solletia.kuaiwan.ion");

        return isFlashEmulatorExsit(context) && null != localApp
                &&  localApp.versionCode >= Config.ION_VERSION_CODE ;
    }

    /**
     * Installs from the SD card package whenever that file exists, without comparing versions;
     * otherwise it starts a fresh download.
     */
    public static void updateEmulator(Context context){
    	if(isFlashEmulatorFileExsit()){
    		AppInstallUtil.install(context,Config.SDCARD_PATH_FLASH_ION);
    	}else{
    		NToastUtil.getInstance(context).show(R.string.no_emulator_flash);
    		downloadEmulator(context);
    		Toast.makeText(context, "最新版flash模拟器已开始下载，请稍等...", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * The package file is removed only once the installed emulator is current, so an outdated
     * install keeps the file for the install branch of the launch methods; startFlashEmulator
     * calls this on every launch.
     */
    public static void deleteUpdateFile(Context context){
    	if(isLatestVerison(context)){
    		FileUtils.deleteQuietly(new File(Config.SDCARD_PATH_FLASH_ION));
    	}
    }

    public static boolean isFlashEmulatorExsit(Context context) {
        // Installed state comes only from FileUpdate's lookup by package name; a null result means
        // not installed.
        LocalApp app = FileUpdate.getInstance(context).getPackageInfoByPkgName("com.solletia.kuaiwan.ion");
        return app != null;
    }

    public static boolean isFlashEmulatorFileExsit() {
        // 通过sd卡路径判断安装包是否存在
        File file = new File(Config.SDCARD_PATH_FLASH_ION);
        // Checks only that the file exists, not that it is a complete or valid package.
        return file.exists();
    }

    /**
     * 检查flash游戏 swf文件是否存在
     * @param appId
     * @return
     */
    private static boolean checkSwfExsit(String appId) {
        // For appId "42" the path is <download dir>/42.swf.
        String swfPath = new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                .append("/").append(appId).append(".swf").toString();
        File swfFile = new File(swfPath);
        return swfFile.exists();
    }

    /**
     * 下载flash游戏配置文件
     * @param appId 游戏id
     */
    public static void startDownloadFlashConfig(final Context context, final String appId, AjaxCallBack<File> callback) {
        // The game id goes into the query string, and the address is passed through
        // KWNetUtils.serverUrl before use.
        String url = KWNetUtils.serverUrl("http://config.gamehub.example/emulator/config/?game_id=" + appId);
        String filePath = new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                .append("/").append(appId).append(".config").toString();

        FinalHttp http = new FinalHttp();
        
        // With no callback a default one is used: it reads the saved config, takes
        // data.joystick_img and downloads it to <appId>.p. The emulator starts only when that
        // image download succeeds. An unreadable config, a missing key or a failed image download
        // leaves the emulator unstarted in this path.
        http.download(url,filePath,callback==null?new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File configFile) {
                // 继续下载帮助图片
                try {
                    String p_filePath = new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                            .append("/").append(appId).append(".p").toString();
                    String configJson = FileUtils.readFileToString(configFile);
                    JSONObject rootJson = new JSONObject(configJson);
                    JSONObject dataJson = rootJson.getJSONObject("data");
                    String url = dataJson.getString("joystick_img");

                    FinalHttp http = new FinalHttp();
                    http.download(url,p_filePath,new AjaxCallBack<File>() {
                        @Override
                        public void onSuccess(File imageFile) {

                            startFlashEmulator(context, appId);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The image download is asynchronous, so this runs right after it is scheduled,
                // not after it finishes.
                super.onSuccess(configFile);
            }
        }:callback);
    }

    /**
     * Chains three asynchronous steps: config download, optional help image download, then
     * startFlashEmulator. Each failure case below still launches when a usable config exists.
     */
    public static void startFlashGame(final Context context, final String appId) {

        // 下载配置文件
        startDownloadFlashConfig(context,appId,new AjaxCallBack<File>() {

            @Override
            public void onSuccess(File configFile) {
                // 继续下载帮助图片
                try {
                    String filePath = new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                            .append("/").append(appId).append(".p").toString();
                    String configJson = FileUtils.readFileToString(configFile);
                    JSONObject rootJson = new JSONObject(configJson);
                    JSONObject dataJson = rootJson.getJSONObject("data");
                    // getString throws JSONException when the key is missing; that case is caught
                    // below and the emulator is started without a help image.
                    String url = dataJson.getString("joystick_img");

                    // An empty image address skips the second download and launches at once.
                    if(url != null && url.length() != 0) {
                        FinalHttp http = new FinalHttp();
                        http.download(url,filePath,new AjaxCallBack<File>() {
                            @Override
                            public void onSuccess(File imageFile) {

                                startFlashEmulator(context, appId);
                            }

                            @Override
                            public void onFailure(Throwable t, String strMsg) {
                                // A failed image download still launches; the emulator then
                                // receives a help_img path that may point to no file.
                                super.onFailure(t, strMsg);
                                startFlashEmulator(context, appId);
                            }
                        });
                    } else {
                        startFlashEmulator(context, appId);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The config could not be read from disk, so the game is not started and only
                    // a toast is shown.
                    NToastUtil.getInstance(context).show(R.string.flash_no_config);
                } catch (JSONException e) {
                    e.printStackTrace();
                    startFlashEmulator(context, appId);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // If the config download fails, a .config file kept from an earlier download lets
                // the game start offline; with none, only a toast is shown.
                String rarFilePath = new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                        .append("/").append(appId).append(".config").toString();

                if (new File(rarFilePath).exists()) {
                    startFlashEmulator(context, appId);
                } else {
                    NToastUtil.getInstance(context).show(R.string.flash_no_config);
                }
            }
        });

    }

    /**
     * Package-private entry point that actually starts the emulator. It assumes the swf is present
     * and passes every file path even if some files do not exist.
     */
    static void startFlashEmulator(Context context, String appId) {
    	// Deleting the package file here means it is kept until the first launch on a current
    	// emulator.
    	deleteUpdateFile(context);
        String swf_path = new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                .append("/").append(appId).append(".swf").toString();
        // Stays an empty string when the config file cannot be read, so the emulator still starts
        // with no config text.
        String swf_config = "";
        try {
            swf_config = FileUtils.readFileToString(new File(new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                    .append("/").append(appId).append(".config").toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        String help_img = new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                .append("/").append(appId).append(".p").toString();

        Intent intent = new Intent();

        // The emulator activity is addressed by explicit package and class name in the separate
        // emulator app.
        ComponentName comp = new ComponentName("com.solletia.kuaiwan.ion",
                "com.solletia.kuaiwan.ion.IonFlashActivity");
        intent.setComponent(comp);
        intent.putExtra("swf_path", swf_path);
        intent.putExtra("swf_config", swf_config);
        intent.putExtra("help_img", help_img);
        intent.putExtra("is_tv", false);
        // Multiplying by 1.0 forces floating-point division; an integer 720/1280 would be 0. A
        // 720-pixel height gives 0.5625 and 1080 gives 0.84375.
        float rate = (float) (Config.DEVICE_HEIGHT*1.0/1280);
        intent.putExtra("density", rate);

        context.startActivity(intent);

        // 报文: ION启动时上报
        try {
            // The report runs after the activity has already started. Any failure here, such as
            // the package not being found or a JSON error, is swallowed and never affects the
            // launch.
            final PackageInfo info =  context.getPackageManager().getPackageInfo("com.solletia.kuaiwan.ion", 0);
            final int verison = info.versionCode;
            
            JSONObject whole = new JSONObject();
			whole.put("doc_type", "EmulatorGameStart");
			whole.put("game_id", ""+appId);
			whole.put("emulator_type" ,"flash");
			whole.put("emulator_version", verison);
			
			String result = whole.toString();
			StatisticUtils.executeHttpPost(result);
            
        } catch (Exception excepption) {
        }

    }

    /**
     * Deletes the three per-game files, then the database record for the download. appId must be
     * numeric: parseInt runs outside the try, so a non-numeric id throws after the files are gone.
     */
    public static void deleteFlashGame(final Context context, String appId) {
    	String swf_path = new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                .append("/").append(appId).append(".swf").toString();
        String swf_config = new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                .append("/").append(appId).append(".config").toString();
        String help_img = new StringBuilder().append(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE)
                .append("/").append(appId).append(".p").toString();

        try {
			FileUtils.deleteQuietly(new File(swf_path));
            FileUtils.deleteQuietly(new File(swf_config));
            FileUtils.deleteQuietly(new File(help_img));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 删除数据库中的DownloadApp下载记录
        KuaiWanDb.getInstance(context).deleteDownloadAppByAppId(Integer.parseInt(appId));
    }

    // 检测flash游戏按钮是否可用
    public static boolean checkButtonState(Context context) {
        // 检测最新版本的flash模拟器是否存在且可用，若否则按以下路径检测：
        // 1. ION安装包存在，则返回true
        return isFlashEmulatorExsit(context) || isFlashEmulatorFileExsit();
    }
}
