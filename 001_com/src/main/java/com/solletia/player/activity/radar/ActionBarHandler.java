/*
 * Hides the activity's action bar when a message with what 1000 arrives and ignores every other
 * message code.
 */
package com.solletia.player.activity.radar;

import android.os.Handler;
import android.os.Message;

import com.solletia.player.widget.ActionBar;

class ActionBarHandler extends Handler {
	final RadarDetailActivity activity;
	
	ActionBarHandler(RadarDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {		
		case 1000: 
            final ActionBar actionBar = activity.getQVODActionBar();
            // getQVODActionBar may return null, and then nothing is hidden.
            if (actionBar != null) {
                actionBar.setVisible(false);
            }
            break;
        default:
            break;
		}
	}
}
