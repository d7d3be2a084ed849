/*
 * Logs the event code and path of each event it receives, and does nothing more; its only
 * constructor passes FileObserver a null File.
 */
package com.solletia.player.activity.udisk;

import android.os.FileObserver;

import com.solletia.player.utils.Log;

import java.io.File;

class BrowseFileObserver extends FileObserver{

	@Override
	public void onEvent(int event, String path) {
		Log.e("BrowseFileFragment", "onEvent>>>event="+event+",path="+path); 
	}
	
	protected BrowseFileObserver() {
		super((File) null);
	}

}
