package com.solletia.player.activity.account.privatemode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solletia.player.R;

/**
 * 解锁方式选择: shown on the first unlock of an account; the choice (0 password, 1 pattern, 2 no
 * lock) goes to the callback, closing it without a choice ends the unlock as canceled.
 */
public class UnlockStyleDialog implements UnlockController {
	private PrivateModeListener listener;
	private UnlockCallback callback;
	private Dialog dialog;
	private boolean chosen = false;

	@Override
	public void show(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.unlock_style_title);
		builder.setItems(R.array.unlock_styles, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int which) {
				chosen = true;
				d.dismiss();
				if (callback != null) {
					callback.onChooseStyle(context, which);
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				if (!chosen && listener != null) {
					listener.onUnlockFinished(context, UnlockResult.CANCELED);
				}
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void setListener(PrivateModeListener listener) {
		this.listener = listener;
	}

	public void setCallback(UnlockCallback callback) {
		this.callback = callback;
	}
}
