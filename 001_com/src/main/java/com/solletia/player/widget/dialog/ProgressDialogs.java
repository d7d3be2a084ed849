package com.solletia.player.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Indeterminate progress dialogs with an optional title and a message. Every method shows the
 * dialog it returns.
 */
public class ProgressDialogs {

	/** Id of the message text view, for changing the text while the dialog shows. */
	public static final int MESSAGE_VIEW_ID = android.R.id.message;

	/** Builds and shows the dialog; callers only dismiss what they get back. */
	public static ProgressDialog create(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		if (title != null && title.length() > 0) {
			dialog.setTitle(title);
		}
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.show();
		return dialog;
	}

	public static ProgressDialog createProgressDialog(Context context, String title, String message) {
		return create(context, title, message);
	}

	public static ProgressDialog show(Context context, String title, String message) {
		return create(context, title, message);
	}

	public static ProgressDialog showProgress(Context context, String title, String message) {
		return show(context, title, message);
	}

	public static ProgressDialog showProgressDialog(Context context, String title, String message) {
		return show(context, title, message);
	}
}
