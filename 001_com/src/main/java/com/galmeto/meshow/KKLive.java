/*
 * Prepares the application at startup. init sets up the user session, SD card state, share preview
 * image, download manager, bitmap loading and event bus, then stores the screen size and density
 * in AppConfig static fields. Its last step, loadSo, picks a platform library variant by Android
 * SDK level and has CopyAssetDataFile copy it from the app's lib directory into a platform
 * directory under one fixed name. loadSo then loads that copy together with four libraries from
 * lib, so the copy must come before the load of the platform library.
 */
package com.galmeto.meshow;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galmeto.meshow.task.download.BitmapLoadTask;
import com.galmeto.meshow.task.download.DownloadManager;
import com.galmeto.meshow.eventlistener.SdcardEvent;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.util.EventBus;
import com.solletia.player.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class KKLive {
    /**
     * 日志TAG
     */
    private static final String TAG = KKLive.class.getSimpleName();

    /**
     * 复制程序安装目录lib下的so文件到platform目录
     *
     * @param srcfile 源文件名
     * @param dstfile 标文件名
     * @param packageName 程序包名
     * @return 总是返回true
     */
    private static boolean CopyAssetDataFile(String srcfile, String dstfile, String packageName) {
        Log.d(TAG, "------->CopyAssetDataFile, s = " + srcfile + " ,d = " + dstfile);
        try {
            // Both names are relative: srcfile is resolved against the package's lib directory and
            // dstfile against its platform directory, e.g. package p copies
            // /data/data/p/lib/libandroidplat_4.0.so to /data/data/p/platform/libandroidplat.so.
            String pathlib = "/data/data/" + packageName + "/lib/";
            String pathdata = "/data/data/" + packageName + "/platform/";

            srcfile = pathlib.concat(srcfile);
            dstfile = pathdata.concat(dstfile);
            File file = new File(dstfile);
            // Any earlier copy is deleted and a fresh empty file created, so the output stream
            // below, although opened in append mode, writes from the start of the file.
            if (file.exists()) {
                Log.i(TAG, "==>" + file.getAbsolutePath() + " is exists and delete");
                file.delete();
            }
            File parent = file.getParentFile();
            // On first run the platform directory does not exist yet and is created here with any
            // missing parents.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            file.createNewFile();

            InputStream in = new FileInputStream(srcfile);
            // The nested finally blocks close the output stream and then the input stream, even
            // when reading or writing throws.
            try {
                FileOutputStream out = new FileOutputStream(dstfile, true);
                try {
                    // The whole source is read into one buffer sized by available(); an empty
                    // source leaves the new destination file empty.
                    int size = in.available();
                    if (size > 0) {
                        byte data[] = new byte[size];
                        in.read(data);
                        out.write(data);
                        out.flush();
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "<-------CopyAssetDataFile");
        // The result is true even after a caught exception, so a failed copy only shows up when
        // loadSo later loads the platform library.
        return true;
    }

    /**
     * 初始化SDK
     *
     * @param context 程序上下文
     */
    public static void init(Context context) {
        //初始化用户
        UserSession.init(context);
        //初始化SD卡检测
        SdcardEvent.refreshMountState();
        //拷贝分享的预览图片到缓存目录
        DialogUtil.prepareShareImage(AppConfig.cacheDir, "share_pic.jpg", context);
        //初始化下载管理
        DownloadManager.getInstance();
        //开启图片加载
        BitmapLoadTask.init();
        //EventBus
        EventBus.getInstance();
        //获取分辨率
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The screen metrics are overwritten on every init call, unlike the status bar height
        // below.
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
        AppConfig.density = dm.density;

        // The status bar height is measured once, only while it is still 0 and only when the
        // context is an Activity, since DialogUtil.getStatusBarHeight takes an Activity.
        if (AppConfig.statusBarHeight == 0 && context != null && context instanceof Activity) {
            AppConfig.statusBarHeight = DialogUtil.getStatusBarHeight(((Activity) context));
            new StringBuilder("statusBarHeight = ").append(AppConfig.statusBarHeight);
        }

        // Native libraries are loaded last, after all the Java-side setup above.
        loadSo(context);
    }

    private static void loadSo(Context context) {
        String packageName = context.getPackageName();
        // SDK_INT picks the variant: 8 or lower uses the 2.2 build, 9 to 13 the 2.3 build, 14 to
        // 17 the 4.0 build and 18 or higher the 4.3 build; for example level 16 copies
        // libandroidplat_4.0.so.
        int version = Build.VERSION.SDK_INT;
        Log.i(TAG, "loadSo , SDK Version: " + version);
        //2.2
        if (version <= 8) {
            CopyAssetDataFile("libandroidplat_2.2.so", "libandroidplat.so", packageName);
        } else if (version >= 9 && version < 14) {
            //2.3
            CopyAssetDataFile("libandroidplat_2.3.so", "libandroidplat.so", packageName);
        } else if (version >= 14 && version < 18) {
            //4.0
            CopyAssetDataFile("libandroidplat_4.0.so", "libandroidplat.so", packageName);
        } else if (version >= 18) {
            CopyAssetDataFile("libandroidplat_4.3.so", "libandroidplat.so", packageName);
        }
        // The libraries load in this fixed order; System.load throws UnsatisfiedLinkError if a
        // path is missing or cannot be linked, which ends init with that error.
        System.load("/data/data/" + packageName + "/lib/libmlbase.so");
        System.load("/data/data/" + packageName + "/lib/libampostprocess.so");
        System.load("/data/data/" + packageName + "/platform/libandroidplat.so");
        System.load("/data/data/" + packageName + "/lib/libcodec.so");
        System.load("/data/data/" + packageName + "/lib/librtmpplayer.so");
    }

}
