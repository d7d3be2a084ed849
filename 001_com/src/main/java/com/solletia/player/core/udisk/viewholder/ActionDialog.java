/*
 * Wraps a DialogHolder's view in a Dialog styled with StyleRes.action_dialog and registers itself
 * with the holder, so the holder's hide() dismisses it. When the holder is not cancelable, Back
 * sends a positive-button callback instead of closing.
 */
package com.solletia.player.core.udisk.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.solletia.player.res.StyleRes;

public class ActionDialog extends Dialog {
	private DialogHolder holder = null;

	public ActionDialog(Context context, DialogHolder holder) {
		super(context, StyleRes.action_dialog);
		this.holder = holder;
		this.holder.setDialog(this);
	}

	public DialogHolder getDialogHolder() {
		return holder;
	}

	@Override
	public void onBackPressed() {
		if (this.holder.isCancelable()) {
			super.onBackPressed();
		} else {
			this.holder.notifyCallback(DialogInterface.BUTTON_POSITIVE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(this.holder.getRootView());
	}

}
