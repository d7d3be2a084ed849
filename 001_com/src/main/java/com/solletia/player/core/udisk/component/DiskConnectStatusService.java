/*
 * Keeps a DiskReceiver registered for the lifetime of this started service. onCreate registers it
 * and onDestroy unregisters it; binding is refused, and start requests add nothing beyond logging.
 */
package com.solletia.player.core.udisk.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solletia.player.utils.Log;

public class DiskConnectStatusService extends Service {

    private final static String TAG = "DiskConnectStatusService";
    
    private DiskReceiver receiver = null;
    
    /**
     * Creates the receiver once and reuses it, registering it with the filter the receiver builds
     * for itself.
     */
    private void registerDiskReceiver() {
        if (receiver == null) {
            receiver = new DiskReceiver();
        }
        super.registerReceiver(receiver, receiver.getIntentFilter());
    }
    
    /**
     * Guarded by the null check because Android throws IllegalArgumentException when unregistering
     * a receiver that was never registered.
     */
    private void unregisterDiskReceiver() {
        if (receiver != null) {
            super.unregisterReceiver(receiver);
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate>>>");
        registerDiskReceiver();
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy>>>");
        
        unregisterDiskReceiver();
        
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand>>>");
        
        return super.onStartCommand(intent, flags, startId);
    }

}
