/*
 * Turns the media controller's image list into picture items for the picker and passes them to the
 * owning PickImageScanner's result listener. sectionForPath sorts each item into the scanner's
 * received group or its my-pictures group. Both groups are reported on every update, even when a
 * list is empty. On the first update only, it marks the scanner as scanning and posts a delayed
 * scan of the scanner's paths on the main looper. It reads and writes the scanner's package-level
 * fields directly.
 */
package com.solletia.player.activity.tuitui.pick.pic;

import com.solletia.player.activity.file.control.MediaControllerListener;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.widget.adapter.data.ListItemData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PickImageScanCallback implements MediaControllerListener {

    /**
     * Owner whose sections, listener, handler, controller and scan flag this callback shares.
     */
    final PickImageScanner scanner;

    PickImageScanCallback(final PickImageScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReset() {
        Logger.log("PickImageScaner", "onLoadingScanComplete");
    }

    @Override
    public void onFilesUpdated(
            final HashMap categorys,
            final List list, final int totalMedia) {
        Logger.log("PickImageScaner", "onScanMediaFinish list size:"
                + (null == list ? 0 : list.size()));
        // A null list still yields two empty lists, so the listener gets one call per group.
        final List<PictureItem> myPicItemList = new ArrayList<PictureItem>();
        final List<PictureItem> recvdPicItemList = new ArrayList<PictureItem>();

        if (null != list) {
            for (final ListItemData item : (List<ListItemData>) list) {
                Logger.log("PickImageScaner", "image path:"
                        + item.path + " thumb:" + item.thumbnailPath);
                final PictureItem picItem = new PictureItem();
                picItem.isVideo = false;
                picItem.size = FileUtils.getFileSize(item.path);
                picItem.filePath = item.path;
                picItem.thumbPath = item.thumbnailPath;
                final File thumbFile = new File(picItem.thumbPath);
                // A thumbnail counts as cached only if its file exists and is non-empty; a
                // zero-byte file leaves the flag false.
                if (thumbFile.exists() && thumbFile.length() > 0) {
                    picItem.thumbnailCached = true;
                }

                final PictureGroup section = scanner.sectionForPath(picItem.filePath);
                // This is an identity check: any path that sectionForPath does not map to
                // myPicSection goes into the received list.
                if (section == scanner.myPicSection) {
                    myPicItemList.add(picItem);
                } else {
                    recvdPicItemList.add(picItem);
                }
            }
        }

        if (scanner.resultListener != null) {
            scanner.resultListener.onImagesLoaded(scanner.myPicSection,
                    myPicItemList);
            scanner.resultListener.onImagesLoaded(scanner.recvdPicSection,
                    recvdPicItemList);
        }

        // The flag is only ever set here, so the delayed scan is posted once per scanner; later
        // updates just report results.
        if (false == scanner.scanning) {
            scanner.scanning = true;
            scanner.mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Logger.log("PickImageScaner", "现在开始只扫描sd卡");
                    // The null check turns the delayed run into a no-op if stop() released the
                    // controller during the 500 ms wait.
                    if (null != scanner.mediaScanner) {
                        scanner.mediaScanner.startScan(scanner.scanPaths, null,
                                null);
                    }
                }
            }, 500L);
        }

    }

    @Override
    public void onAfterReset() {
        // do nothing
    }

    @Override
    public void onPrivAdded(boolean isSuccess, List fileInfoList) {
        // do nothing
    }

    @Override
    public void onFilesMoved(boolean isSuccess, List movedList, boolean deleteDatasAfterReset) {
        // do nothing
    }

    @Override
    public void onPrivRemoved(boolean isSuccess, List fileInfoList) {
        // do nothing

    }

}
