/*
 * Starts this package's player activity by class name with FLAG_ACTIVITY_REORDER_TO_FRONT, so a
 * running instance is brought forward instead of stacked again, and then finishes itself. A failed
 * start is logged and shown as a debug toast, and finish still runs.
 */
package com.solletia.player.activity.udisk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solletia.player.core.udisk.DebugToast;
import com.solletia.player.utils.Log;

public class RedirectActivity extends Activity {
	private Intent createPlayerIntent(Context context){
		String packageName = context.getPackageName();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName,"com.solletia.player.PlayerAdapterActivity"));
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			Intent intent = createPlayerIntent(this);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}catch(Exception e){
			DebugToast.showDebugToast(this, "e="+e.toString());
			e.printStackTrace();
			Log.e("RedirectActivity", "onCreate>>>e="+e.toString());
		}
		this.finish();
	}
}
