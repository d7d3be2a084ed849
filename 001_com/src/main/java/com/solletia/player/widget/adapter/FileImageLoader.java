/*
 * Loads a bitmap for a BubbleTag from a local file path, stores it in the shared ImageCache and
 * reports the outcome to the listener inherited from ImageLoader2. Callers set the decoder and the
 * thumbnail size first. loadImage checks the task and the file, then loadThumbnail decodes and
 * caches the bitmap and calls notifySuccess or notifyFailure.
 */
package com.solletia.player.widget.adapter;

import android.graphics.Bitmap;

import com.solletia.player.core.BitmapLoader;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.image.BubbleTag;
import com.solletia.player.core.log.image.ImageCache;
import com.solletia.player.core.log.image.ImageLoader2;

import java.io.File;

/**
 * 根据文件路径加载底图
 * <p/>
 */
public class FileImageLoader extends ImageLoader2 {

    /**
     * Cache that receives each decoded bitmap; the bitmap it hands back is the one put on the
     * task.
     */
    protected ImageCache config;

    /**
     * 缩略图尺寸
     */
    private int thumbnailSize;

    /**
     * 解码器
     */
    private BitmapLoader decoder;

    public FileImageLoader(ImageCache config) {
        this.config = config;
    }

    private void loadThumbnail(BubbleTag task, String path, String label) {
        Logger.debug("AlbumsImageLoader", "loadFromLocalFileToSmall - 加载大图片，生成缩略图中... " + path);

        Bitmap bitmap = null;

        // Without a decoder the bitmap stays null and the task is reported as failed.
        if (decoder != null) {
            bitmap = decoder.loadBitmap(path, thumbnailSize);
        }

        if (bitmap != null) {
            bitmap = config.cacheThumbnail(path, bitmap);
            task.setBitmap(bitmap);

            notifySuccess(task);
        } else {
            Logger.error("AlbumsImageLoader", "loadFromLocalFileToSmall - 图片加载失败 " + path);
            notifyFailure(task);
        }
    }

    /**
     * @param size thumbnailSize
     */
    public void setThumbnailSize(int size) {
        // Passed to the decoder as its size argument; ImagePagerAdapter sets it to the screen
        // width in pixels.
        this.thumbnailSize = size;
    }

    /**
     * @param decoder The decoder to set.
     */
    public void setDecoder(BitmapLoader decoder) {
        this.decoder = decoder;
    }

    public void loadImage(BubbleTag task) {
        // A task with no extra is dropped with no callback at all, so callers must set extra
        // before submitting.
        if (task.extra == null) {
            return;
        }
        final String label = task.extra.toString();
        String path = task.getUrl();

        if (path == null) {
            Logger.error("AlbumsImageLoader", "loadImage path is null");
            notifyFailure(task);
            return;
        }

        final File f = new File(path);
        try {
            // A missing file, or any exception while loading, ends in notifyFailure.
            if (f.exists()) {
                loadThumbnail(task, path, label);
            } else {
                notifyFailure(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(task);
        }
    }

    /**
     * @param task The task.
     */
    public void notifySuccess(BubbleTag task) {
        if (super.listener != null) {
            super.listener.onLoaded(task);
        }
    }

    @Override
    public void loadImage(Object data) {
        loadImage((BubbleTag) data);

    }

    /**
     * @param task The task.
     */
    public void notifyFailure(BubbleTag task) {
        if (super.listener != null) {
            super.listener.onFailed(task);
        }
    }

}
