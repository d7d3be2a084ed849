package com.galmeto.meshow.imageviewer;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * 照片页的提示: 1 and 2 show the text arg2 on page arg1 in place of the photo.
 */
class PhotoHandler extends Handler {
	private final PhotoViewer viewer;

	PhotoHandler(PhotoViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1 && msg.what != 2) {
			return;
		}
		View page = viewer.getItemView(msg.arg1);
		if (page == null) {
			return;
		}
		page.findViewById(R.id.img).setVisibility(View.GONE);
		((ProgressBar) page.findViewById(R.id.progress)).setVisibility(View.GONE);
		((ImageView) page.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
		TextView errTxt = (TextView) page.findViewById(R.id.err_txt);
		errTxt.setVisibility(View.VISIBLE);
		errTxt.setText(msg.arg2);
	}
}
