package com.solletia.player.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solletia.player.widget.adapter.SelectChangeListener;

import java.util.List;

/**
 * Shows the app's simple dialogs: a message, a content view, a list of name/value rows or a
 * single choice list, an optional check box and up to two buttons. Each button carries the id it
 * was given, and a click passes that id to the click listener. The listeners are static and are
 * read when the event happens, so they may be set before or after the show call; they are cleared
 * when the dialog they served is dismissed. A DialogClickListener that returns true, and a click
 * with no listener, closes the dialog; one that returns false closes it itself if it wants.
 */
public class DialogHelper {

	/** Told the id of the button that was pressed. */
	public interface OnButtonClickListener {
		void onButtonClick(int index);
	}

	private static Dialog sDialog;
	private static boolean sChecked;
	private static DialogClickListener sClickListener;
	private static OnButtonClickListener sButtonListener;
	private static DialogInterface.OnDismissListener sDismissListener;
	private static DialogInterface.OnKeyListener sKeyListener;

	// ---- listeners (several names for each) ----

	public static void setClickListener(DialogClickListener l) {
		sClickListener = l;
	}

	public static void setOnClickListener(DialogClickListener l) {
		setClickListener(l);
	}

	public static void setListener(DialogClickListener l) {
		setClickListener(l);
	}

	public static void setDialogListener(DialogClickListener l) {
		setClickListener(l);
	}

	public static void setDialogClickListener(DialogClickListener l) {
		setClickListener(l);
	}

	public static void setOnButtonClickListener(DialogClickListener l) {
		setClickListener(l);
	}

	public static void setOnButtonClickListener(OnButtonClickListener l) {
		sButtonListener = l;
	}

	public static void setDismissListener(DialogInterface.OnDismissListener l) {
		sDismissListener = l;
	}

	public static void setOnDismissListener(DialogInterface.OnDismissListener l) {
		setDismissListener(l);
	}

	public static void setKeyListener(DialogInterface.OnKeyListener l) {
		sKeyListener = l;
	}

	/** State of the check box of the last dialog. */
	public static boolean isChecked() {
		return sChecked;
	}

	public static boolean isNoTipChecked() {
		return isChecked();
	}

	public static boolean isCheckboxChecked() {
		return isChecked();
	}

	/** Closes the dialog on screen and drops the listeners. */
	public static void release() {
		Dialog dialog = sDialog;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		clear();
	}

	// ---- message dialogs ----

	public static Dialog show(Context context, String message, String button, int id) {
		return showDialog(context, null, message, null, button, id, null, 0, null, false, true, true);
	}

	public static Dialog show(Context context, String message, String button, int id,
			String checkText, boolean checked) {
		return showDialog(context, null, message, null, button, id, null, 0, checkText, checked, true, true);
	}

	public static Dialog show(Context context, String message, String button1, int id1,
			String button2, int id2) {
		return showDialog(context, null, message, null, button1, id1, button2, id2, null, false, true, true);
	}

	public static Dialog show(Context context, String message, String button1, int id1,
			String button2, int id2, String checkText, boolean checked) {
		return showDialog(context, null, message, null, button1, id1, button2, id2, checkText, checked, true, true);
	}

	public static Dialog showCheckDialog(Context context, String message, String button1, int id1,
			String button2, int id2, String checkText, boolean checked) {
		return show(context, message, button1, id1, button2, id2, checkText, checked);
	}

	public static Dialog showAlert(Context context, String message, String button, int id) {
		return show(context, message, button, id);
	}

	public static Dialog showOneButtonDialog(Context context, String message, String button, int id) {
		return show(context, message, button, id);
	}

	public static Dialog showMessageDialog(Context context, String message, String button, int id) {
		return show(context, message, button, id);
	}

	public static Dialog showTipDialog(Context context, String message, String button, int id) {
		return show(context, message, button, id);
	}

	public static Dialog showTitledDialog(Context context, String title, String message,
			String button, int id) {
		return showDialog(context, title, message, null, button, id, null, 0, null, false, true, true);
	}

	public static Dialog showDialog(Context context, String title, String message, String button,
			int id) {
		return showTitledDialog(context, title, message, button, id);
	}

	public static Dialog showDialog(Context context, String message, String button1, int id1,
			String button2, int id2) {
		return show(context, message, button1, id1, button2, id2);
	}

	public static Dialog showDialog(Context context, String message, String button1, int id1,
			String button2, int id2, boolean cancelable) {
		return showDialog(context, null, message, null, button1, id1, button2, id2, null, false, cancelable, cancelable);
	}

	public static Dialog showDialog(Context context, String title, String message, String button1,
			int id1, String button2, int id2, String checkText, boolean checked) {
		return showDialog(context, title, message, null, button1, id1, button2, id2, checkText, checked, true, true);
	}

	/** The id comes before the text of each button here. */
	public static Dialog showDialog(Context context, String title, String message, int id1,
			String button1, int id2, String button2, boolean cancelable) {
		return showDialog(context, title, message, null, button1, id1, button2, id2, null, false, cancelable, cancelable);
	}

	public static Dialog showConfirmDialog(Context context, String message, String button1, int id1,
			String button2, int id2) {
		return show(context, message, button1, id1, button2, id2);
	}

	public static Dialog showConfirm(Context context, String message, String button1, int id1,
			String button2, int id2) {
		return show(context, message, button1, id1, button2, id2);
	}

	public static Dialog showTwoButtonDialog(Context context, String message, String button1, int id1,
			String button2, int id2) {
		return show(context, message, button1, id1, button2, id2);
	}

	public static Dialog createDialog(Context context, String message, String button1, int id1,
			String button2, int id2) {
		return show(context, message, button1, id1, button2, id2);
	}

	// ---- content view dialogs ----

	public static Dialog showDialog(Context context, View view, String title, String button1,
			int id1, String button2, int id2) {
		return showDialog(context, title, null, view, button1, id1, button2, id2, null, false, true, true);
	}

	public static Dialog createDialog(Context context, View view, String title, String button1,
			int id1, String button2, int id2) {
		return showDialog(context, view, title, button1, id1, button2, id2);
	}

	public static Dialog showViewDialog(Context context, View view, String title, String button1,
			int id1, String button2, int id2, boolean cancelable, boolean cancelOnTouchOutside) {
		return showDialog(context, title, null, view, button1, id1, button2, id2, null, false,
				cancelable, cancelOnTouchOutside);
	}

	public static Dialog showCustomDialog(Context context, View view, String title, String button1,
			int id1, String button2, int id2, boolean cancelable, boolean cancelOnTouchOutside) {
		return showViewDialog(context, view, title, button1, id1, button2, id2, cancelable,
				cancelOnTouchOutside);
	}

	public static Dialog createCustomDialog(Context context, View view, String title,
			String button1, int id1, String button2, int id2, boolean cancelable,
			boolean cancelOnTouchOutside, ViewGroup.LayoutParams params) {
		if (params != null) {
			view.setLayoutParams(params);
		}
		return showViewDialog(context, view, title, button1, id1, button2, id2, cancelable,
				cancelOnTouchOutside);
	}

	// ---- name/value list dialogs ----

	public static Dialog showListDialog(Context context, List<Pair<String, String>> rows,
			String title, String button1, int id1, String button2, int id2) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		if (rows != null) {
			for (Pair<String, String> row : rows) {
				TextView text = new TextView(context);
				text.setText(row.first + "：" + (row.second == null ? "" : row.second));
				list.addView(text);
			}
		}
		return showDialog(context, list, title, button1, id1, button2, id2);
	}

	public static Dialog showDetailDialog(Context context, List<Pair<String, String>> rows,
			String title, String button1, int id1, String button2, int id2) {
		return showListDialog(context, rows, title, button1, id1, button2, id2);
	}

	public static Dialog showList(Context context, List<Pair<String, String>> rows,
			String title, String button1, int id1, String button2, int id2) {
		return showListDialog(context, rows, title, button1, id1, button2, id2);
	}

	// ---- single choice dialogs ----

	/**
	 * Picking a row calls the listener with the dialog and the row index; the button calls it with
	 * -1. The listener closes the dialog.
	 */
	public static Dialog showChoiceDialog(Context context, String[] items, int checkedIndex,
			String button, final int id, final SelectChangeListener listener) {
		final Dialog[] holder = new Dialog[1];
		RadioGroup group = new RadioGroup(context);
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				final int index = i;
				RadioButton radio = new RadioButton(context);
				radio.setId(View.generateViewId());
				radio.setText(items[i]);
				radio.setChecked(i == checkedIndex);
				radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						if (isChecked && listener != null) {
							listener.onSelectChange(holder[0], index);
						}
					}
				});
				group.addView(radio);
			}
		}
		DialogBuilder builder = builder(null, null, group, button, id, null, 0, null, false, true, true);
		builder.clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onSelectChange(holder[0], -1);
				} else {
					dialog.dismiss();
				}
			}
		};
		holder[0] = show(context, builder);
		return holder[0];
	}

	public static Dialog showSingleChoiceDialog(Context context, String[] items, int checkedIndex,
			String button, int id, SelectChangeListener listener) {
		return showChoiceDialog(context, items, checkedIndex, button, id, listener);
	}

	// ---- building ----

	private static Dialog showDialog(Context context, String title, String message, View view,
			String button1, int id1, String button2, int id2, String checkText, boolean checked,
			boolean cancelable, boolean cancelOnTouchOutside) {
		return show(context, builder(title, message, view, button1, id1, button2, id2, checkText,
				checked, cancelable, cancelOnTouchOutside));
	}

	private static DialogBuilder builder(String title, String message, View view, String button1,
			int id1, String button2, int id2, String checkText, boolean checked,
			boolean cancelable, boolean cancelOnTouchOutside) {
		DialogBuilder b = new DialogBuilder();
		b.title = title;
		b.message = message;
		b.contentView = view;
		b.firstText = button1;
		b.firstId = id1;
		b.secondText = button2;
		b.secondId = id2;
		b.checkText = checkText;
		b.checked = checked;
		b.cancelable = cancelable;
		b.canceledOnTouchOutside = cancelOnTouchOutside;
		b.dismissOnClick = false;
		b.clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onButton(dialog, which);
			}
		};
		b.checkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				sChecked = isChecked;
			}
		};
		return b;
	}

	private static Dialog show(Context context, DialogBuilder b) {
		sChecked = b.checked;
		final Dialog dialog = b.create(context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (sDialog != dialog) {
					return;
				}
				DialogInterface.OnDismissListener l = sDismissListener;
				clear();
				if (l != null) {
					l.onDismiss(d);
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				DialogInterface.OnKeyListener l = sKeyListener;
				return l != null && sDialog == dialog && l.onKey(d, keyCode, event);
			}
		});
		sDialog = dialog;
		dialog.show();
		return dialog;
	}

	static void onButton(DialogInterface dialog, int id) {
		DialogClickListener click = sClickListener;
		OnButtonClickListener button = sButtonListener;
		boolean close = true;
		if (button != null) {
			button.onButtonClick(id);
		}
		if (click != null) {
			close = click.onClick(dialog, id);
		}
		if (close) {
			dialog.dismiss();
		}
	}

	private static void clear() {
		sDialog = null;
		sClickListener = null;
		sButtonListener = null;
		sDismissListener = null;
		sKeyListener = null;
	}
}
