/*
 * Adds a target size to the worker. reqWidth and reqHeight, set through setImageSize, drive the
 * sampling factor and are appended to cache keys. The base decodeBitmap treats the data as an
 * integer drawable resource id.
 */
package com.solletia.player.core.udisk.imagecache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.solletia.player.utils.Log;

import java.lang.ref.WeakReference;

public class ImageResizer extends ImageWorker2 {
    protected int reqWidth;
    protected int reqHeight;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        super(context);
        setImageSize(imageWidth, imageHeight);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image no larger than the target in either dimension keeps a factor of 1.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                // The ratio comes from the shorter side. For example, 4000x3000 with a 400x300
                // target gives round(3000/300) = 10.
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // The factor grows until the sampled pixel count is at most twice the requested area.
            // For 4000x3000, 12,000,000 / 100 = 120,000 is within the cap of 240,000, so 10 stays.
            // For 1000x500 with 100x100, the factor 5 gives 20,000, which equals the cap, so it
            // stays 5.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
            int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private Bitmap loadResourceBitmap(int data) {
        Log.d("ImageResizer", "processBitmap - " + data);
        return decodeSampledBitmapFromResource(context.getResources(), data, reqWidth, reqHeight);
    }

    @Override
    protected Bitmap decodeBitmap(Object data, WeakReference<ImageView> reference) {
        // A data value that is not a decimal integer makes parseInt throw NumberFormatException;
        // subclasses override this for URIs.
        return loadResourceBitmap(Integer.parseInt(String.valueOf(data)));
    }
    
    /**
     * Set the target image width and height.
     *
     * @param width in pixels
     * @param height in pixels
     */
    public void setImageSize(int width, int height) {
        reqWidth = width;
        reqHeight = height;
    }

	@Override
	public String buildKey(String data) {
        if (reqHeight > 0 && reqWidth > 0) {
        	data += "?" + reqHeight + "x" + reqWidth;
        }
        return data;
	}


}
