package com.solletia.player.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框: a titled message with one OK button, shown through DialogHelper.
 */
public class TipDialogHelper {

	/** type is the id the button reports */
	public static Dialog showTipDialog(Context context, String message, String title, int type) {
		return DialogHelper.showTitledDialog(context, title, message,
				context.getString(android.R.string.ok), type);
	}

	public static void setOnDismissListener(DialogInterface.OnDismissListener l) {
		DialogHelper.setOnDismissListener(l);
	}
}
