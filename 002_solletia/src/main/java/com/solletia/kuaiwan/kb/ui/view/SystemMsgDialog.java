package com.solletia.kuaiwan.kb.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.R;

/**
 * A message box: title, text, and up to two buttons that each get the dialog and their index.
 */
public class SystemMsgDialog extends Dialog {

	public interface OnDialogButtonClickListener {
		void onClick(Dialog dialog, int whitch);
	}

	public static final int BUTTON_POSITIVE = 0;
	public static final int BUTTON_NEGATIVE = 1;

	private final TextView title;
	private final TextView content;
	private final LinearLayout buttons;
	private final Button positive;
	private final Button negative;

	public SystemMsgDialog(Context context) {
		super(context, R.style.custom_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.white));
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		title = new TextView(context);
		title.setTextColor(context.getResources().getColor(R.color.black));
		title.setText(R.string.tip);
		content = new TextView(context);
		content.setTextColor(context.getResources().getColor(R.color.black));
		buttons = new LinearLayout(context);
		positive = new Button(context);
		negative = new Button(context);
		positive.setVisibility(View.GONE);
		negative.setVisibility(View.GONE);
		buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(title);
		root.addView(content);
		root.addView(buttons);
		setContentView(root);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setContent(CharSequence text) {
		content.setText(text);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setCancelAble(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void setPositiveButton(String text, OnDialogButtonClickListener listener) {
		bind(positive, text, listener, BUTTON_POSITIVE);
	}

	public void setNegativeButton(String text, OnDialogButtonClickListener listener) {
		bind(negative, text, listener, BUTTON_NEGATIVE);
	}

	private void bind(Button button, String text, final OnDialogButtonClickListener listener, final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(SystemMsgDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
