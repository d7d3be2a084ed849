/*
 * Receives the player broadcasts registered by TTApiBroadcastImpl and dispatches on the action.
 * Device in and device out pass one parsed member, the device list reply passes the parsed list,
 * and room closed passes nothing. The parsers and the listener come from the owner and are read at
 * each delivery, so a listener set after registration still gets later events.
 */
package com.solletia.tuitui.sdk.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.ArrayList;
import java.util.List;

class TTApiReceiver extends BroadcastReceiver {

    final TTApiBroadcastImpl owner;

    TTApiReceiver(TTApiBroadcastImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Calling equals on the constant keeps a null action from throwing; actions matching no
        // branch are ignored.
        if ("com.solletia.player.ACTION_RSP_DEVICE_IN".equals(action)) {
            TTDevice device = owner.parseMember(intent);
            Log.d(TTApiBroadcastImpl.TAG, "device_in:" + device);
            // The device can be null when the extra is missing and is passed on as is.
            if (owner.mEventListener != null) {
                owner.mEventListener.onNewDeviceConnected(device);
            }
        } else if ("com.solletia.player.ACTION_RSP_DEVICE_OUT".equals(action)) {
            TTDevice device = owner.parseMember(intent);
            Log.d(TTApiBroadcastImpl.TAG, "device_out:" + device);
            if (owner.mEventListener != null) {
                owner.mEventListener.onDeviceDisconnected(device);
            }
        } else if ("com.solletia.player.ACTION_RSP_DEVICES".equals(action)) {
            List<TTDevice> devices = owner.parseMembers(intent);
            // The listener always gets a non-null list, empty when the broadcast carried no member
            // list.
            if (devices == null) {
                devices = new ArrayList<TTDevice>();
            }
            Log.d(TTApiBroadcastImpl.TAG, "on get devices:" + devices.size());
            for (TTDevice tt : devices) {
                Log.d(TTApiBroadcastImpl.TAG, "" + tt);
            }
            if (owner.mEventListener != null) {
                owner.mEventListener.onGetMembers(devices);
            }
        } else if ("com.solletia.player.ACTION_RSP_ROOM_CLOSED".equals(action)) {
            Log.d(TTApiBroadcastImpl.TAG, "RoomClosed");
            if (owner.mEventListener != null) {
                owner.mEventListener.onRoomClosed();
            }
        }

    }

}
