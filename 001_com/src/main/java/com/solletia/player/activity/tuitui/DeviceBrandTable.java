/*
 * Maps a device model string to a brand icon resource and a brand name resource. It lowercases the
 * model and returns the first table row whose key appears as a substring of it. Rows are checked
 * in table order, so an earlier key wins when several match. Blank or unmatched models fall back
 * to the google icon but the generic name. It also picks a device's display name, preferring the
 * user name over the model.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.player.activity.DrawableRes;
import com.solletia.player.activity.StringIds;
import com.solletia.player.utils.StringUtils;
import com.solletia.tuitui.sdk.model.TTDevice;

public class DeviceBrandTable {

    /**
     * Each row holds a lowercase key, a drawable id and a string id. Several keys share the
     * motorola or apple resources. Keys must stay lowercase because only the model is lowercased
     * before matching.
     */
    public static final Object[][] brandTable = {{"htc",Integer.valueOf(DrawableRes.htc),Integer.valueOf(StringIds.htc)},
        {"samsung",Integer.valueOf(DrawableRes.samsung),Integer.valueOf(StringIds.samsung)}, 
        {"motorola",Integer.valueOf(DrawableRes.motorola),Integer.valueOf(StringIds.motorola)},
        {"zerizon",Integer.valueOf(DrawableRes.motorola),Integer.valueOf(StringIds.motorola)}, 
        {"verizon",Integer.valueOf(DrawableRes.motorola),Integer.valueOf(StringIds.motorola)},
        {"xiaomi",Integer.valueOf(DrawableRes.xiaomi),Integer.valueOf(StringIds.xiaomi)}, 
        {"lenovo",Integer.valueOf(DrawableRes.lenovo),Integer.valueOf(StringIds.lenovo)},
        {"lge",Integer.valueOf(DrawableRes.lge),Integer.valueOf(StringIds.lge)},
        {"google",Integer.valueOf(DrawableRes.google),Integer.valueOf(StringIds.google)}, 
        {"oppo",Integer.valueOf(DrawableRes.oppo),Integer.valueOf(StringIds.oppo)},
        {"coolpad",Integer.valueOf(DrawableRes.coolpad),Integer.valueOf(StringIds.coolpad)},
        {"meizu",Integer.valueOf(DrawableRes.meizu),Integer.valueOf(StringIds.meizu)},
        {"huawei",Integer.valueOf(DrawableRes.huawei),Integer.valueOf(StringIds.huawei)},
        {"iphone",Integer.valueOf(DrawableRes.apple),Integer.valueOf(StringIds.apple)},
        {"ipad",Integer.valueOf(DrawableRes.apple),Integer.valueOf(StringIds.apple)},
        {"nokia",Integer.valueOf(DrawableRes.nokia),Integer.valueOf(StringIds.nokia)},
        {"sharp",Integer.valueOf(DrawableRes.sharp),Integer.valueOf(StringIds.sharp)},
        {"windows",Integer.valueOf(DrawableRes.windows),Integer.valueOf(StringIds.windows)},
        {"zte",Integer.valueOf(DrawableRes.zte),Integer.valueOf(StringIds.zte)}

    };

    public static int getBrandIconRes(String deviceModel) {
        if (deviceModel == null || StringUtils.isBlank(deviceModel)) {
            return DrawableRes.google;
        }
        // Lowercasing lets "HTC One" match the key "htc".
        deviceModel = deviceModel.toLowerCase();
        int brandCount = brandTable.length;
        int i = 0;
        while (i < brandCount) {
            Object[] brand = brandTable[i];
            int j = 0;
            int columnCount = brand.length;
            while (j < columnCount) {
                // This is a substring test. For example, "apple iphone 6" matches "iphone" and
                // yields the apple icon. "pixel by htc" matches "htc" before "google", because the
                // htc row comes first.
                if (deviceModel.contains(brand[0].toString())) {
                    // The stored Integer is turned back into an int through its string form.
                    return Integer.parseInt(brand[1].toString());
                }
                j++;
            }
            i++;
        }
        return DrawableRes.google;
    }
    
    /**
     * The device must be non-null. An empty user name falls back to the model, which is returned
     * as is.
     */
    public static String getDeviceDisplayName(TTDevice device){
        if(StringUtils.isEmpty(device.getUserName())){
            return device.getDeviceModel();
        }
        return device.getUserName();
    }

    public static int getBrandNameRes(String deviceModel) {
        if (deviceModel == null || StringUtils.isBlank(deviceModel)) {
            // The fallback here is the generic name, while the icon lookup falls back to the
            // google drawable.
            return StringIds.generic;
        }
        deviceModel = deviceModel.toLowerCase();
        int brandCount = brandTable.length;
        int i = 0;
        while (i < brandCount) {
            Object[] brand = brandTable[i];
            int j = 0;
            int columnCount = brand.length;
            while (j < columnCount) {
                if (deviceModel.contains(brand[0].toString())) {
                    return Integer.parseInt(brand[2].toString());
                }
                j++;
            }
            i++;
        }
        return StringIds.generic;
    }
}
