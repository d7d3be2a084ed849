package com.solletia.player.core;

import android.graphics.Bitmap;

/**
 * 图片加载定义接口
 */
public interface BitmapLoader {

    /**
     * 加载图片
     */
    Bitmap loadBitmap(String path, int resId);
}
