package com.solletia.player.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog of the tablet screens: a title, a message or a content view, and a positive, a
 * negative and an expand button. A button calls its listener with BUTTON_POSITIVE,
 * BUTTON_NEGATIVE or BUTTON_NEUTRAL (expand); the listener closes the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private View contentView;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private CharSequence expandText;
		private DialogInterface.OnClickListener expandListener;
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			return setTitle(context.getText(title));
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(context.getText(message));
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View view) {
			contentView = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(text), listener);
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(text), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setExpandButton(int text, DialogInterface.OnClickListener listener) {
			expandText = context.getText(text);
			expandListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad);
			if (title != null) {
				TextView titleView = new TextView(context);
				titleView.setId(android.R.id.title);
				titleView.setText(title);
				titleView.setTextSize(18);
				titleView.setPadding(0, 0, 0, pad / 2);
				root.addView(titleView);
			}
			if (message != null) {
				TextView messageView = new TextView(context);
				messageView.setId(android.R.id.message);
				messageView.setText(message);
				root.addView(messageView);
			}
			if (contentView != null) {
				if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				root.addView(contentView);
			}
			if (positiveText != null || negativeText != null || expandText != null) {
				LinearLayout buttons = new LinearLayout(context);
				buttons.setGravity(Gravity.CENTER);
				if (positiveText != null) {
					buttons.addView(button(dialog, android.R.id.button1, positiveText, positiveListener,
							DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
				if (negativeText != null) {
					buttons.addView(button(dialog, android.R.id.button2, negativeText, negativeListener,
							DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
				if (expandText != null) {
					buttons.addView(button(dialog, android.R.id.button3, expandText, expandListener,
							DialogInterface.BUTTON_NEUTRAL), new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
				root.addView(buttons);
			}
			dialog.setContentView(root);
			dialog.setCancelable(cancelable);
			return dialog;
		}

		private Button button(final Dialog dialog, int viewId, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setId(viewId);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}
