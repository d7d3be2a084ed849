/*
 * Static helpers that map a game id to an ad id in a private SharedPreferences file named
 * "AdGameIdRecorder". Each call looks up the preferences through the Context it is given. Writes
 * use commit, which writes synchronously and returns whether it succeeded. A null id makes reads
 * return null and makes writes do nothing.
 */
package com.solletia.player.core.ad.buffer;

import android.content.Context;
import android.content.SharedPreferences;

import com.solletia.player.core.log.Logger;

public class AdGameIdRecorder {
    
    private static SharedPreferences sharedPrefs = null;

    /**
     * Uses the static field when it is set; otherwise it fetches the named file from the context
     * on every call.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (sharedPrefs != null) {
            return sharedPrefs;
        } else {
            return context.getSharedPreferences("AdGameIdRecorder", Context.MODE_PRIVATE);
        }
    }

    /**
     * 读取adId
     */
    public static String getAdId(Context context, String gameId) {
        if (gameId != null) {
            // Returns null when nothing is stored for gameId.
            return getPrefs(context).getString(gameId, null);
        }
        return null;
    }

    /**
     * 清空所有缓存
     */
    public static void clearAll(Context context) {
        boolean result = getPrefs(context).edit().clear().commit();
        Logger.debug("AdGameIdRecorder", "clear : " + result);
    }

    /**
     * 增加一条数据
     */
    public static void addDetail(Context context, String gameId, String adId) {
        if (gameId == null || adId == null) {
            return;
        }
        
        Logger.debug("AdGameIdRecorder", "addDetail gameId: " + gameId + " adId: " + adId);
        // Replaces any ad id already stored for this game id.
        getPrefs(context).edit().putString(gameId, adId).commit();
    }
    
    /**
     * 删除一条数据
     */
    public static void removeDetail(Context context, String gameId) {
        if (gameId == null) {
            return;
        }
        
        boolean result = getPrefs(context).edit().remove(gameId).commit();
        Logger.debug("AdGameIdRecorder", "removeDetail remove: " + result);
    }

}
