/*
 * Keeps a static flag telling whether external storage is mounted; refreshMountState sets it from
 * Environment, isMounted reads it, and every received broadcast refreshes it.
 */
package com.galmeto.meshow.eventlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

public class SdcardEvent extends BroadcastReceiver {
    private static boolean mounted;

    public static void refreshMountState(){
        //检测SD卡状态
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only or absent card reads as unmounted.
        if( state.equals(Environment.MEDIA_MOUNTED) ){
            mounted = true;
        }else{
            mounted = false;
        }
    }

    public static boolean isMounted(){
        return mounted;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        new StringBuilder("onReceive->").append(i.getAction());
        refreshMountState();
    }
}
