/*
 * Maps manufacturer or model text to a device icon and a display-name resource through a single
 * keyword table, and loads avatar drawables from a local file or an HTTP URL. Both lookups
 * lowercase the input, scan the table top to bottom and return the columns of the first row whose
 * keyword appears anywhere in the text. The loaders print or swallow failures and return null,
 * which lets TTDevice.getUserAvatarDrawable fall back to the icon lookup.
 */
package com.solletia.tuitui.sdk.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.solletia.tuitui.sdk.R;
import com.solletia.tuitui.sdk.plugins.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TTDeviceHelper {
    /**
     * Rows are checked in order, so the first keyword found in the text wins; keywords are
     * lowercase because the input is lowercased before matching, and three keywords share the
     * Motorola icon and name.
     */
    static final String TAG = "TTDeviceHelper";
    // keyword found in manufacturer/model, icon resource, name resource
    private static final Object[][] DEVICES = {{"htc", R.drawable.ic_tt_htc, R.string.tt_device_name_htc}, {"samsung", R.drawable.ic_tt_samsung, R.string.tt_device_name_samsung}, {"motorola", R.drawable.ic_tt_moto, R.string.tt_device_name_moto}, {"zerizon", R.drawable.ic_tt_moto, R.string.tt_device_name_moto}, {"verizon", R.drawable.ic_tt_moto, R.string.tt_device_name_moto}, {"xiaomi", R.drawable.ic_tt_xiaomi, R.string.tt_device_name_xiaomi}, {"lenovo", R.drawable.ic_tt_lenovo, R.string.tt_device_name_lenovo}, {"lge", R.drawable.ic_tt_lg, R.string.tt_device_name_lg}, {"google", R.drawable.ic_tt_android, R.string.tt_device_name_google}, {"oppo", R.drawable.ic_tt_oppo, R.string.tt_device_name_oppo}, {"coolpad", R.drawable.ic_tt_coolpad, R.string.tt_device_name_coolpad}, {"meizu", R.drawable.ic_tt_meizu, R.string.tt_device_name_meizu}, {"huawei", R.drawable.ic_tt_huawei, R.string.tt_device_name_huawei}, {"ios", R.drawable.ic_tt_ios, R.string.tt_device_name_ios}, {"nokia", R.drawable.ic_tt_nokia, R.string.tt_device_name_nokia}, {"sharp", R.drawable.ic_tt_sharp, R.string.tt_device_name_sharp}, {"windows", R.drawable.ic_tt_windows, R.string.tt_device_name_windows}, {"zte", R.drawable.ic_tt_zte, R.string.tt_device_name_zte}};

    /**
     * Null or empty input skips the scan and returns the generic Android icon, the same result as
     * text matching no keyword.
     */
    public static int findDeviceIcon(String model) {
        if (model == null || model.equals("")) {
            return R.drawable.ic_tt_android;
        }
        String lowerModel = model.toLowerCase();
        for (int index = 0; index < DEVICES.length; index++) {
            Object[] device = DEVICES[index];
            for (int field = 0; field < device.length; field++) {
                String name = device[0].toString();
                if (lowerModel.contains(name)) {
                    // Column 1 holds a boxed Integer, so parsing its string form recovers the
                    // drawable resource id.
                    return Integer.parseInt(device[1].toString());
                }
            }
        }
        return R.drawable.ic_tt_android;
    }

    /**
     * Same scan as findDeviceIcon but returns column 2; for example, "LGE" lowercases to "lge" and
     * gives tt_device_name_lg, while unmatched, null or empty text gives tt_device_name_other.
     */
    public static int findDeviceName(String model) {
        if (model == null || model.equals("")) {
            return R.string.tt_device_name_other;
        }
        String lowerModel = model.toLowerCase();
        for (int index = 0; index < DEVICES.length; index++) {
            Object[] device = DEVICES[index];
            for (int field = 0; field < device.length; field++) {
                String name = device[0].toString();
                if (lowerModel.contains(name)) {
                    return Integer.parseInt(device[2].toString());
                }
            }
        }
        return R.string.tt_device_name_other;
    }

    /**
     * Opens a connection to the URL and decodes the response body into a Drawable; a null or empty
     * URL, a malformed URL, an I/O failure or undecodable data all end in a null return.
     */
    public static Drawable donwloadBitmap(Resources res, String url) {
        Log.d(TAG, "donwloadBitmap url:" + url + " res:" + res + " decodeStram");
        Drawable drawable;
        if (url == null || url.equals("")) {
            drawable = null;
        } else {
            drawable = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                drawable = Drawable.createFromStream(conn.getInputStream(), null);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    try {
                        // The stream is fetched again here to close it before disconnecting; any
                        // exception from this cleanup is printed and the already decoded drawable
                        // is still returned.
                        conn.getInputStream().close();
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return drawable;
    }

    /**
     * Returns null for a null or nonexistent path; a null config leaves the decoder on its default
     * pixel format.
     */
    private static Bitmap getBitmap(String path, Bitmap.Config config) {
        Log.d(TAG, "getBitmap path:" + path + " config:" + config);
        if (path != null && new File(path).exists()) {
            if (config == null) {
                return BitmapFactory.decodeFile(path);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = config;
            return BitmapFactory.decodeFile(path, opts);
        }
        return null;
    }

    /**
     * Any failure, including a missing file or a null path, is caught and yields null, so the
     * caller falls back to a default icon.
     */
    public static Drawable getBitmap(Resources res, String path) {
        Drawable drawable = null;
        Log.d(TAG, "getBitmap create from stream:" + path);
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            drawable = Drawable.createFromStream(in, null);
        } catch (Exception e) {
            // unreadable file: fall back to null
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }
}
