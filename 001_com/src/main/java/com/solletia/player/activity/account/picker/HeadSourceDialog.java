package com.solletia.player.activity.account.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solletia.player.R;

/**
 * 头像来源: the camera or the album. The choice listener is told 1 for the camera and 2 for the
 * album, then the dialog closes.
 */
public class HeadSourceDialog extends Dialog implements View.OnClickListener {

	private final Button cameraButton;
	private DialogInterface.OnClickListener choiceListener;

	public HeadSourceDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		cameraButton = new Button(context);
		cameraButton.setText(R.string.head_source_camera);
		cameraButton.setOnClickListener(this);
		layout.addView(cameraButton);
		Button albumButton = new Button(context);
		albumButton.setText(R.string.head_source_album);
		albumButton.setOnClickListener(this);
		layout.addView(albumButton);
		setContentView(layout);
	}

	public void setOnChoiceListener(DialogInterface.OnClickListener listener) {
		this.choiceListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (choiceListener != null) {
			choiceListener.onClick(this, v == cameraButton ? 1 : 2);
		}
		dismiss();
	}
}
