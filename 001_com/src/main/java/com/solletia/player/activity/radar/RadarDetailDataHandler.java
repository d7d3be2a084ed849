/*
 * Applies a directory listing, or its failure, to RadarDetailFragment on the handler's thread. A
 * what value of 1 carries the file count in arg1 and the NodeMediaDir in obj. A what value of 2
 * reports an error.
 */
package com.solletia.player.activity.radar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solletia.player.R;
import com.solletia.player.core.api.mapping.result.NodeMediaDir;
import com.solletia.player.utils.ToastUtils;

class RadarDetailDataHandler extends Handler{
	final RadarDetailFragment fragment;
		
	RadarDetailDataHandler(RadarDetailFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 1:
			
			int count = msg.arg1;
			// dirStack is cleared first so that navigateDir starts a fresh history from this root
			// directory.
			fragment.dirStack.clear();
			
			NodeMediaDir dir = (NodeMediaDir) msg.obj;
			fragment.mediaDir = dir;
			fragment.sourceCountText.setText(String.format(fragment.fileCountLabel, count));
			fragment.navigateDir(dir, true);
			
			fragment.gridView.setVisibility(View.VISIBLE);
			fragment.progressBar.setVisibility(View.GONE);
			break;
		case 2:
			
			fragment.gridView.setVisibility(View.GONE);
			fragment.progressBar.setVisibility(View.GONE);
			// The error toast appears only while tipsEnabled is set. The grid and progress bar are
			// hidden in either case.
			if (fragment.tipsEnabled) {
				ToastUtils.show(fragment.context,
						R.string.radar_request_error);
			}
			break;
		default:
			break;
		}
	}
	
}
