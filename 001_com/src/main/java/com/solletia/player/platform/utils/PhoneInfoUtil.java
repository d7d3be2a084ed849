/*
 * Reads the device id and the SIM's IMSI through a TelephonyManager fetched once in the
 * constructor, and classifies the subscriber's network by IMSI prefix.
 */
package com.solletia.player.platform.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solletia.player.utils.StringUtils;

/**
 * 获取手机信息工具类
 *
 */

public class PhoneInfoUtil {
    private TelephonyManager telephonyManager;
    
    public PhoneInfoUtil(final Context context) {
        super();
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    public String getIMEI() {
        return telephonyManager.getDeviceId();         
    } 

    public String getIMSI() {
         return telephonyManager.getSubscriberId();         
    }
    
    /**
     * Matches the first five IMSI digits, country code 460 followed by network code 00, 02 or 07;
     * a null or empty IMSI gives false.
     */
    public boolean isMoblieUser() {
        boolean isMoblieUser = false;
        
        String imsi = getIMSI();
        
        if (!StringUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")
                    || imsi.startsWith("46007")) {
                isMoblieUser = true;
            }
        }
        
        return isMoblieUser;
    }
    
    public boolean isUnionUser() {
        boolean isUnionUser = false;
        
        String imsi = getIMSI();
        if (!StringUtils.isEmpty(imsi)) {
            // Uses the same scheme with network codes 01 and 06; a missing IMSI gives false.
            if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                isUnionUser = true;
            }
        }
        
        return isUnionUser;
    }
    
}
