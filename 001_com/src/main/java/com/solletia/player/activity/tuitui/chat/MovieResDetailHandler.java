/*
 * Turns result messages for the movie resource detail fragment into toasts and refresh broadcasts.
 * Each message first hides the fragment's progress indicator. Codes 256 and 258 broadcast a
 * refresh of the private cloud or the preloading tasks before a success toast, 259 only shows a
 * failure toast, and 257 reports a counted result.
 */
package com.solletia.player.activity.tuitui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solletia.player.activity.StringIds;

class MovieResDetailHandler extends Handler {

	final TTMovieResDetailFragment fragment;
	
	MovieResDetailHandler(TTMovieResDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the fragment has left its activity are dropped before
		// anything else runs.
		Activity activity = fragment.getActivity();
		if ( activity == null )
			return;
		fragment.hideProgress();
		switch(msg.what) {
		case 257:
		{
			// When arg1 is not zero, a refresh is broadcast and arg2 then arg1 are formatted into
			// the multi-result text.
			if ( msg.arg1 == 0 ) {
				//返回0个成功
				Toast.makeText(activity, fragment.getString(StringIds.add_cloud_none),
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setAction("QvodPlayer.REFRESH_PRIVATE_CLOUD");
				activity.sendBroadcast(intent);
				Toast.makeText(activity, 
						fragment.getString(StringIds.add_cloud_multi_result, msg.arg2+"", msg.arg1 + ""),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 256: 
		{
			Intent intent = new Intent();
			intent.setAction("QvodPlayer.REFRESH_PRIVATE_CLOUD");
			activity.sendBroadcast(intent);
			
			Toast.makeText(activity, fragment.getString(StringIds.add_cloud_success), Toast.LENGTH_SHORT).show();
			break;
		}
		case 258: {
			Intent intent = new Intent();
			intent.setAction("QvodPlayer.REFRESH_PRELOADING_TASK");
			activity.sendBroadcast(intent);
			
			Toast.makeText(activity, fragment.getString(StringIds.add_preload_success), Toast.LENGTH_SHORT).show();
			break;
		}
		case 259:{
			
			Toast.makeText(activity, fragment.getString(StringIds.add_preload_failed), Toast.LENGTH_SHORT).show();
			break;
		}

		}			
	}
};
