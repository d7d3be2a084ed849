/*
 * Talks to the player app through broadcasts: getDevices sends a device request, and listenEvent
 * registers a TTApiReceiver that turns replies and membership changes into calls on the listener
 * given to setListener. Replies arrive only between listenEvent and unListenEvent.
 */
package com.solletia.tuitui.sdk.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

public class TTApiBroadcastImpl implements ITTApi {

    static final String TAG = "TTApiBroadcastImpl";

    /**
     * Set by listenEvent and cleared by unListenEvent, so a second unListenEvent does nothing.
     */
    private TTApiReceiver mReceiver;

    /**
     * Package-private so TTApiReceiver reads it on each delivery; while it is null, events are
     * only logged.
     */
    TTPluginEventListener mEventListener;

    @Override
    public void sendCmd(Context context, TTCmd cmd) {
    }

    @Override
    public void getDevices(Context context) {
        Intent intent = new Intent();
        // Replies come as ACTION_RSP_DEVICES and reach the listener only while the receiver is
        // registered.
        intent.setAction("com.solletia.player.ACTION_REQ_DEVICES");
        context.sendBroadcast(intent);
    }

    @Override
    public void listenEvent(Context context) {
        registerReceiver(context);
    }

    @Override
    public void unListenEvent(Context context) {
        unregisterReceiver(context);
    }

    private void registerReceiver(Context context) {
        mReceiver = new TTApiReceiver(this);

        // The filter covers the four actions that TTApiReceiver dispatches on.
        IntentFilter filter = new IntentFilter("com.solletia.player.ACTION_RSP_DEVICES");
        filter.addAction("com.solletia.player.ACTION_RSP_DEVICE_IN");
        filter.addAction("com.solletia.player.ACTION_RSP_DEVICE_OUT");
        filter.addAction("com.solletia.player.ACTION_RSP_ROOM_CLOSED");
        // Only broadcasts from senders holding this permission are delivered, and the null handler
        // makes onReceive run on the main thread.
        context.registerReceiver(mReceiver, filter, "com.solletia.player.permission.SUITE_BROADCAST", null);
    }

    private void unregisterReceiver(Context context) {
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void setListener(TTPluginEventListener eventListener) {
        this.mEventListener = eventListener;
    }

    TTDevice parseMember(Intent intent) {
        // Returns null when the intent has no room_member extra.
        TTDevice device = intent.getParcelableExtra("room_member");
        Log.d(TAG, "parseMember:" + device);
        return device;
    }

    List<TTDevice> parseMembers(Intent intent) {
        Log.d(TAG, "parseMembers");
        List<TTDevice> members = intent
                .getParcelableArrayListExtra("room_member_list");
        // A missing list is returned as null; TTApiReceiver replaces it with an empty list.
        if (members == null) {
            Log.d(TAG, "no member");
        } else {
            for (TTDevice device : members) {
                Log.d(TAG, "" + device);
            }
        }
        return members;
    }

}
