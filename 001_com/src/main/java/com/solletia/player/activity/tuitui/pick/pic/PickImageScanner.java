/*
 * Loads the images the picker offers. start() attaches a PickImageScanCallback to an
 * ImageLocalMediaController and asks it to refresh, and the callback later reports the results
 * split into two titled picture groups. The scan paths are the default image directories plus the
 * app's file save path, built once in the constructor. sectionForPath picks a group from the path
 * alone, and stop() releases the controller and drops the handler.
 */
package com.solletia.player.activity.tuitui.pick.pic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.R;
import com.solletia.player.activity.file.control.ImageLocalMediaController;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.media.scan.DefaultScanPaths;
import com.solletia.player.tuitui.setting.AppSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片扫描器
 */
public class PickImageScanner implements PickImageLoader {

    Context context;

    PictureGroup myPicSection;
    PictureGroup recvdPicSection;

    Handler mainHandler;

    /**
     * The callback sets this on the first result, so its delayed scan of scanPaths is scheduled
     * only once.
     */
    boolean scanning = false;

    List<String> scanPaths;

    ImageLocalMediaController mediaScanner;

    ImageLoadCallback resultListener;

    public PickImageScanner(final Context context) {
        // initSections uses its argument rather than the field, so it can run before context is
        // assigned.
        initSections(context);
        this.context = context;
        this.mediaScanner = new ImageLocalMediaController(context);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void initSections(final Context context) {
        initScanPaths();

        this.myPicSection = new PictureGroup(context
                .getString(R.string.pick_pic_mypic));

        this.recvdPicSection = new PictureGroup(context
                .getString(R.string.pick_pic_recvdpic));
    }

    private void initScanPaths() {
        // The raw cast succeeds only if getImageDirs returns an ArrayList; the save path is then
        // added to that same list.
        scanPaths = (ArrayList) DefaultScanPaths.getImageDirs();
        final String storePath = AppSetting.getFileSavePath();
        this.scanPaths.add(storePath);
    }

    public PictureGroup sectionForPath(final String path) {
        Logger.log("PickImageScaner", "checkSection path:"
                + path);
        String ttsavePath = AppConfig.getTTSavePath();// 嘟嘟来的保存路径
        if (ttsavePath == null) {
            Logger.d("PickImageScaner", "tt save path null");
            return myPicSection;
        }
        // Everything before the first "sdcard" is cut off, so the mount prefix does not matter: a
        // save path of /mnt/sdcard/tt/ becomes sdcard/tt/, which /sdcard/tt/a.jpg contains, giving
        // the received group. An index of 0 or -1 leaves the path unchanged.
        final int sdcardIndex = ttsavePath.indexOf("sdcard");
        if (sdcardIndex > 0) {
            ttsavePath = ttsavePath.substring(sdcardIndex);
        }
        Logger.log("PickImageScaner", "checkSection path:"
                + path + " tt save path:" + ttsavePath);
        if (path.contains(ttsavePath)) {
            return recvdPicSection;
        } else {
            return myPicSection;
        }
    }

    @Override
    public void start() {
        for (final String path : this.scanPaths) {
            Logger.log("PickImageScaner", "scan path:"
                    + path);
        }

        // A new callback is attached on every start.
        mediaScanner.setListener(new PickImageScanCallback(this));
        mediaScanner.refreshData();
    }

    @Override
    public void setCallback(final ImageLoadCallback listener) {
        this.resultListener = listener;
    }

    @Override
    public void stop() {
        Logger.log("PickImageScaner", "stop");
        if (mediaScanner != null) {
            mediaScanner.release();
            mediaScanner = null;
        }
        if (null != mainHandler) {
            mainHandler = null;
        }

    }

}
