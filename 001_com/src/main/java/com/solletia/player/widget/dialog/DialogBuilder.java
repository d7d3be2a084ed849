package com.solletia.player.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Options of one dialog: title, message, an optional check box and up to two buttons. The first
 * button is the left (negative) one, the second the right (positive) one; a click passes the
 * button's id to the click listener and closes the dialog. Setters return the builder.
 */
public class DialogBuilder {

	String title;
	String message;
	boolean noTitle;
	View contentView;
	String firstText;
	int firstId = 0;
	String secondText;
	int secondId = 1;
	String checkText;
	boolean checked;
	boolean cancelable = true;
	boolean canceledOnTouchOutside = true;
	boolean buttonsStacked;
	/** DialogHelper closes its dialogs itself, after asking its listener. */
	boolean dismissOnClick = true;
	DialogInterface.OnClickListener clickListener;
	DialogInterface.OnCancelListener cancelListener;
	DialogInterface.OnDismissListener dismissListener;
	DialogInterface.OnKeyListener keyListener;
	CompoundButton.OnCheckedChangeListener checkListener;

	public DialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public DialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public DialogBuilder setNoTitle(boolean noTitle) {
		this.noTitle = noTitle;
		return this;
	}

	// first (left, negative) button
	public DialogBuilder setFirstButtonText(String text) {
		firstText = text;
		return this;
	}

	public DialogBuilder setLeftButtonText(String text) {
		return setFirstButtonText(text);
	}

	public DialogBuilder setLeftButton(String text) {
		return setFirstButtonText(text);
	}

	public DialogBuilder setNegativeText(String text) {
		return setFirstButtonText(text);
	}

	public DialogBuilder setNegativeButtonText(String text) {
		return setFirstButtonText(text);
	}

	public DialogBuilder setFirstButtonId(int id) {
		firstId = id;
		return this;
	}

	public DialogBuilder setLeftButtonId(int id) {
		return setFirstButtonId(id);
	}

	public DialogBuilder setNegativeId(int id) {
		return setFirstButtonId(id);
	}

	public DialogBuilder setNegativeButtonId(int id) {
		return setFirstButtonId(id);
	}

	// second (right, positive) button
	public DialogBuilder setSecondButtonText(String text) {
		secondText = text;
		return this;
	}

	public DialogBuilder setRightButtonText(String text) {
		return setSecondButtonText(text);
	}

	public DialogBuilder setRightButton(String text) {
		return setSecondButtonText(text);
	}

	public DialogBuilder setPositiveText(String text) {
		return setSecondButtonText(text);
	}

	public DialogBuilder setPositiveButtonText(String text) {
		return setSecondButtonText(text);
	}

	public DialogBuilder setSecondButtonId(int id) {
		secondId = id;
		return this;
	}

	public DialogBuilder setRightButtonId(int id) {
		return setSecondButtonId(id);
	}

	public DialogBuilder setPositiveId(int id) {
		return setSecondButtonId(id);
	}

	public DialogBuilder setPositiveButtonId(int id) {
		return setSecondButtonId(id);
	}

	// check box
	public DialogBuilder setCheckText(String text) {
		checkText = text;
		return this;
	}

	public DialogBuilder setCheckBoxText(String text) {
		return setCheckText(text);
	}

	public DialogBuilder setCheckChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	public DialogBuilder setCheckBoxChecked(boolean checked) {
		return setCheckChecked(checked);
	}

	public DialogBuilder setCheckDefault(boolean checked) {
		return setCheckChecked(checked);
	}

	public DialogBuilder setCheckListener(CompoundButton.OnCheckedChangeListener l) {
		checkListener = l;
		return this;
	}

	public DialogBuilder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
		return setCheckListener(l);
	}

	/** Puts the buttons one above the other. */
	public DialogBuilder setButtonsStacked(boolean stacked) {
		buttonsStacked = stacked;
		return this;
	}

	public DialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
		return this;
	}

	public DialogBuilder setClickListener(DialogInterface.OnClickListener l) {
		clickListener = l;
		return this;
	}

	public DialogBuilder setOnClickListener(DialogInterface.OnClickListener l) {
		return setClickListener(l);
	}

	public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener l) {
		cancelListener = l;
		return this;
	}

	public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener l) {
		dismissListener = l;
		return this;
	}

	DialogBuilder setContentView(View view) {
		contentView = view;
		return this;
	}

	/** Builds the dialog without showing it. */
	public Dialog create(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		if (!noTitle && !TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setId(android.R.id.title);
			titleView.setText(title);
			titleView.setTextSize(18);
			titleView.setPadding(0, 0, 0, pad / 2);
			root.addView(titleView);
		}
		if (!TextUtils.isEmpty(message)) {
			TextView messageView = new TextView(context);
			messageView.setId(android.R.id.message);
			messageView.setText(message);
			messageView.setTextSize(16);
			root.addView(messageView);
		}
		if (contentView != null) {
			if (contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			root.addView(contentView);
		}
		if (checkText != null) {
			CheckBox check = new CheckBox(context);
			check.setId(android.R.id.checkbox);
			check.setText(checkText);
			check.setChecked(checked);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					checked = isChecked;
					if (checkListener != null) {
						checkListener.onCheckedChanged(button, isChecked);
					}
				}
			});
			root.addView(check);
		}
		if (firstText != null || secondText != null) {
			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(buttonsStacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			buttons.setGravity(Gravity.CENTER);
			buttons.setPadding(0, pad / 2, 0, 0);
			if (firstText != null) {
				buttons.addView(button(dialog, android.R.id.button1, firstText, firstId),
						buttonParams());
			}
			if (secondText != null) {
				buttons.addView(button(dialog, android.R.id.button2, secondText, secondId),
						buttonParams());
			}
			root.addView(buttons);
		}

		dialog.setContentView(root);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}
		if (keyListener != null) {
			dialog.setOnKeyListener(keyListener);
		}
		return dialog;
	}

	private LinearLayout.LayoutParams buttonParams() {
		return buttonsStacked ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	}

	private Button button(final Dialog dialog, int viewId, String text, final int id) {
		Button button = new Button(dialog.getContext());
		button.setId(viewId);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(dialog, id);
				}
				if (dismissOnClick) {
					dialog.dismiss();
				}
			}
		});
		return button;
	}
}
