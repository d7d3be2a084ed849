/*
 * Base class for the U disk screens. It owns one ActionDialog wrapping a DialogHolder, both built
 * in onCreate. It routes the action bar setup to createActionBarConfig, which returns null unless
 * a subclass overrides it.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;

import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.core.udisk.viewholder.ActionDialog;
import com.solletia.player.core.udisk.viewholder.DialogHolder;
import com.solletia.player.core.udisk.viewholder.DialogListener;
import com.solletia.player.widget.ActionBarConfig;

public class UDiskBaseActivity extends BaseActionBarActivity {
	
	protected ActionDialog dialogHolder = null;
	protected DialogHolder dialogBuilder = null;
	protected String dialogMessage = null;
	
	/**
	 * Does nothing until onCreate has built dialogHolder. After that it sets the message, button
	 * text, cancelability and callback on the inner holder, keeps the resolved message text in
	 * dialogMessage, and shows both the holder and the dialog. isCancelable also governs whether a
	 * touch outside cancels the dialog.
	 */
	public void showDialog(int messageStringId, int buttonStringId, boolean isCancelable, DialogListener callback, boolean showOrHide) {
		if (dialogHolder != null) {
			DialogHolder stage = dialogHolder.getDialogHolder();
			stage.setMessageRes(messageStringId);
			this.dialogMessage = stage.getMessage();
			stage.setCancelable(isCancelable);
			stage.setButtonTextRes(-1, buttonStringId);
			stage.setCallback(callback);
			
			stage.show();
			dialogHolder.setCanceledOnTouchOutside(isCancelable);
			dialogHolder.setCancelable(isCancelable);
			dialogHolder.show();
		}
	}
	
	/**
	 * The U disk screens build their action bar in createActionBarConfig.
	 */
	@Override
	public ActionBarConfig initActionBarInfo() {
		return createActionBarConfig();
	}

	public ActionBarConfig createActionBarConfig() {
		return null;
	}

	public void dismissDialog() {
		if (dialogHolder != null)
			dialogHolder.getDialogHolder().hide();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The null check stops a second onCreate call on the same instance from replacing the
		// dialog.
		if(dialogBuilder == null) {
			dialogBuilder = new DialogHolder(this);
			dialogHolder = new ActionDialog(this,dialogBuilder);
		}
	}
}
