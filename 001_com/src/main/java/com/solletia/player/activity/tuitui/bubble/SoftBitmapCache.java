/*
 * Keeps bitmaps by key behind soft references. The garbage collector may drop one under memory
 * pressure, and get then returns null as for a missing key.
 */
package com.solletia.player.activity.tuitui.bubble;

import android.graphics.Bitmap;

import com.solletia.player.core.log.image.ImageCache;
import com.solletia.player.utils.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SoftBitmapCache implements ImageCache {

    private HashMap<String, SoftReference<Bitmap>> cache;
    
    public SoftBitmapCache() {
        cache = new HashMap<String, SoftReference<Bitmap>>(10);
    }
    
    @Override
    public int size() {
        return cache.size();
    }

    @Override
    public Bitmap get(String key) {
        SoftReference<Bitmap> ref = cache.get(key);
        return ref == null ? null : ref.get();
    }

    @Override
    public Bitmap put(String key, Bitmap bmp) {
        // A null key or bitmap is not stored and gives null back.
        if (bmp == null || key == null) {
            return null;
        }
        
        cache.put(key, new SoftReference<Bitmap>(bmp));
        return bmp;
    }

    @Override
    public void recycleAll() {
        Log.v("BitmapCacheManagerRef", "recyleAllBitmap");
        // Bitmaps already cleared by the collector are skipped; the map is emptied either way.
        for (Map.Entry<String, SoftReference<Bitmap>> item : cache.entrySet()) {
            Bitmap bmp = item.getValue().get();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        cache.clear();
    }

    @Override
    public boolean remove(String key) {
        // The entry is dropped without recycling its bitmap, unlike recycleAll.
        SoftReference<Bitmap> bmp = cache.get(key);
        if (bmp == null) {
            return false;
        }
        
        cache.remove(key);
        return true;
    }

}
