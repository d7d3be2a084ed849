/*
 * Converts ZLColor values to Android packed color ints and estimates a bitmap's average color from
 * its top-left corner.
 */
package com.zalratec.epubreader.core.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public abstract class ZLAndroidColorUtil {
    public static int rgb(ZLColor color) {
        return Color.rgb(color.Red, color.Green, color.Blue);
    }

    public static int rgba(ZLColor color, int alpha) {
        return Color.argb(alpha, color.Red, color.Green, color.Blue);
    }

    public static ZLColor getAverageColor(Bitmap bitmap) {
        // Only the corner of at most 7 by 7 pixels is read, so 49 samples at most, whatever the
        // bitmap size.
        int width = Math.min(bitmap.getWidth(), 7);
        int height = Math.min(bitmap.getHeight(), 7);
        long r = 0;
        long g = 0;
        long b = 0;
        for (int i=0; i<width; ++i) {
            for (int j=0; j<height; ++j) {
                int pixel = bitmap.getPixel(i, j);
                // Each channel is summed while still in its bit position, so red stays shifted by
                // 16 until the final shift after dividing.
                r += pixel & 0xff0000;
                g += pixel & 0x00ff00;
                b += pixel & 0x0000ff;
            }
        }
        r /= width*height;
        g /= width*height;
        b /= width*height;
        return new ZLColor((int)((r>>16)&0xff), (int)((g>>8)&0xff), (int)(b&0xff));
    }
}
