package com.zalratec.epubreader.core.widget.qvod.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * The reader's message dialog: a title, a message and up to two buttons; a button hands the
 * dialog to its listener. Null texts are left out.
 */
public class ProgressDialog {

	public static Dialog showDialog(Context context, String title, String message, String leftText,
			OnCancelListener onLeft, String rightText, OnCancelListener onRight) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		if (title != null) {
			b.setTitle(title);
		}
		b.setMessage(message);
		if (leftText != null) {
			b.setNegativeButton(leftText, button(onLeft));
		}
		if (rightText != null) {
			b.setPositiveButton(rightText, button(onRight));
		}
		Dialog dialog = b.create();
		dialog.show();
		return dialog;
	}

	private static DialogInterface.OnClickListener button(final OnCancelListener listener) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onCancel(dialog);
				}
			}
		};
	}
}
