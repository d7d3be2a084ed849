/*
 * Binds a dialog layout's title, message, hint, icon, content area and three buttons, and reports
 * button clicks to a DialogListener as DialogInterface ids, mapping first, second and third to
 * positive, negative and neutral. A holder can sit inside a Dialog, which hide() then dismisses,
 * or be inflated into a parent view, where show() and hide() only toggle visibility. Most setters
 * reveal their view once text is given.
 */
package com.solletia.player.core.udisk.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutIds;

public class DialogHolder implements View.OnClickListener {
	/**
	 * Returned by getDefaultCallback() and never installed automatically: callback starts null, so
	 * clicks are ignored until setCallback is called.
	 */
	private static DialogListener DEFAULT_CALLBACK = new DialogListener() {

		@Override
		public void onDialogAction(DialogHolder holder, int buttonId, Object param) {
			holder.hide();
		}
	};

	protected Context context;
	private View rootView;

	private TextView firstButton;
	private TextView secondButton;
	private TextView thirdButton;
	private TextView titleView;
	private TextView messageView;
	private TextView hintView;

	private RelativeLayout contentContainer;
	private ImageView iconView;
	protected DialogListener callback;

	/**
	 * Set by ActionDialog's constructor; it stays null when the holder is embedded in a plain
	 * view, and then hide() only changes visibility.
	 */
	private Dialog dialog = null;
	/**
	 * Read by ActionDialog.onBackPressed: true lets Back close the dialog, false turns Back into a
	 * positive-button callback.
	 */
	private boolean cancelable = true;

	public DialogHolder(Context context) {
		this(context, LayoutIds.dialog, null);
	}

	/**
	 * With a non-null parent, LayoutInflater attaches the layout to it and returns the parent, so
	 * rootView is then the parent; views are found inside it either way.
	 */
	public DialogHolder(Context context, int resId, ViewGroup parent) {
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(resId, parent);
		bindViews(rootView);
		// bindViews must run first, and the layout must contain all three buttons or bindListeners
		// fails.
		bindListeners();
	}

	private void bindViews(View rootView) {
		firstButton = (TextView) rootView.findViewById(IdRes.dialog_button_first);
		secondButton = (TextView) rootView.findViewById(IdRes.dialog_button_second);
		thirdButton = (TextView) rootView.findViewById(IdRes.dialog_button_third);
		contentContainer = (RelativeLayout) rootView.findViewById(IdRes.dialog_content);
		titleView = (TextView) rootView.findViewById(IdRes.dialog_title);
		messageView = (TextView) rootView.findViewById(IdRes.dialog_message);
		iconView = (ImageView) rootView.findViewById(IdRes.dialog_icon);
		hintView = (TextView) rootView.findViewById(IdRes.dialog_hint);
	}

	public static DialogListener getDefaultCallback() {
		return DEFAULT_CALLBACK;
	}

	private void bindListeners() {
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
	}

	public View getRootView() {
		return rootView;
	}

	public void setTitle(int textId) {
		if (titleView != null) {
			titleView.setText(textId);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A textId of 0 or below passes null text, which keeps the button's current label but still
	 * makes it visible. The resource must be plain text, since getText's CharSequence is cast to
	 * String.
	 */
	public void setButtonTextRes(int buttonId, int textId) {
		String text = null;
		if (textId > 0) {
			text = (String) context.getResources().getText(textId);
		}
		setButtonText(buttonId, text);
	}

	/**
	 * Ids other than the three DialogInterface button constants are ignored.
	 */
	public void setButtonText(int buttonId, String text) {
		TextView button = null;
		if (buttonId == DialogInterface.BUTTON_POSITIVE) {
			button = firstButton;
		} else if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
			button = secondButton;
		} else if (buttonId == DialogInterface.BUTTON_NEUTRAL) {
			button = thirdButton;
		}

		if (button != null) {
			if (text != null) {
				button.setText(text);
			}
			button.setVisibility(View.VISIBLE);
		}
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void addContent(View contentView) {
		addContent(contentView, false, false);
	}

	/**
	 * messageVisible shows or removes the message view alongside the new content;
	 * layoutParamsNeeded gives the content full container width and wrapped height.
	 */
	public void addContent(View contentView, boolean layoutParamsNeeded, boolean messageVisible) {
		if (messageView != null) {
			messageView.setVisibility(messageVisible ? View.VISIBLE : View.GONE);
		}
		if (layoutParamsNeeded) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentContainer.addView(contentView, params);
		} else {
			contentContainer.addView(contentView);
		}
	}

	public void setCallback(DialogListener callback) {
		this.callback = callback;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Null when the layout has no message view.
	 */
	public String getMessage() {
		return messageView != null && messageView.getText() != null ? messageView.getText().toString() : null;
	}

	public void setMessageRes(int msgRes) {
		if (this.messageView != null) {
			this.messageView.setText(msgRes);
		}
	}

	public void setButtonBackground(int buttonId, int background) {
		switch (buttonId) {
		case Dialog.BUTTON_NEUTRAL:
			thirdButton.setBackgroundResource(background);
			break;
		case Dialog.BUTTON_NEGATIVE:
			secondButton.setBackgroundResource(background);
			break;
		case Dialog.BUTTON_POSITIVE:
			firstButton.setBackgroundResource(background);
			break;
		}
	}

	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	/**
	 * A null hint hides the hint view, just as resource id 0 does in setHintRes.
	 */
	public void setHint(String hintMsg) {
		if (hintMsg == null) {
			hintView.setVisibility(View.GONE);
		} else {
			hintView.setText(hintMsg);
			hintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only restores the root view's visibility; a dismissed Dialog is not shown again.
	 */
	public void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	public void setHintRes(int hintRes) {
		if (hintRes == 0) {
			hintView.setVisibility(View.GONE);
		} else {
			hintView.setText(hintRes);
			hintView.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		rootView.setVisibility(View.GONE);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Sends null data; ActionDialog uses this when Back is pressed on a non-cancelable dialog.
	 */
	public void notifyCallback(int buttonId) {
		if (callback != null) {
			callback.onDialogAction(this, buttonId, null);
		}
	}

	public boolean isCancelable() {
		return cancelable;
	}

	@Override
	public void onClick(View v) {
		// -500 marks a click that came from none of the three buttons
		int buttonId = -500;
		if (v.getId() == IdRes.dialog_button_first) {
			buttonId = Dialog.BUTTON_POSITIVE;
		} else if (v.getId() == IdRes.dialog_button_second) {
			buttonId = Dialog.BUTTON_NEGATIVE;
		} else if (v.getId() == IdRes.dialog_button_third) {
			buttonId = Dialog.BUTTON_NEUTRAL;
		}

		if (callback != null) {
			callback.onDialogAction(this, buttonId, null);
		}
	}
}
