/*
 * Decodes a file into an RGB_565 bitmap sampled to the given size, returning null when decoding
 * throws.
 */
package com.solletia.player.widget.adapter;

import android.graphics.Bitmap;

import com.solletia.player.core.BitmapLoader;
import com.solletia.player.utils.BitmapUtils;

/**
 * 缩略图解码器
 *
 */
public class ThumbnailDecoder implements BitmapLoader {

    @Override
    public Bitmap loadBitmap(String path, int size) {
        Bitmap result = null;
        try {
            // size is the thumbnail size that FileImageLoader passes in.
            result = BitmapUtils.decodeSampled(path, size, Bitmap.Config.RGB_565, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
