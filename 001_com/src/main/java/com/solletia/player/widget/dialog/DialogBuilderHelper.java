package com.solletia.player.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Shows the dialog a DialogBuilder describes.
 */
public class DialogBuilderHelper {

	/** Id of the message text view in the dialogs built here. */
	public static final int messageView = android.R.id.message;

	public static Dialog show(Context context, DialogBuilder builder) {
		Dialog dialog = builder.create(context);
		dialog.show();
		return dialog;
	}

	public static Dialog showDialog(Context context, DialogBuilder builder) {
		return show(context, builder);
	}
}
