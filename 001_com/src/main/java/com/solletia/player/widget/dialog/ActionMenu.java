package com.solletia.player.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solletia.player.R;

import java.util.List;

/**
 * Two things of the edit screens: the edit panel, a row of EditAction buttons whose clicks go to
 * the OnMenuDismissListener, and a popup at the bottom of the window (a one-line menu such as
 * "import", or a tip) that closes when it is clicked.
 */
public class ActionMenu {

	private OnMenuDismissListener listener;
	private PopupWindow popup;
	private int style;
	private int textColor = 0xFFFFFFFF;

	// ---- listeners (several names) ----

	public void setOnMenuDismissListener(OnMenuDismissListener l) {
		listener = l;
	}

	public void setOnItemSelectListener(OnMenuDismissListener l) {
		listener = l;
	}

	public void setListener(OnMenuDismissListener l) {
		listener = l;
	}

	public void setOnActionClickListener(OnMenuDismissListener l) {
		listener = l;
	}

	// ---- edit panel ----

	/** A row with one button per action; the button carries its action as tag. */
	public View createView(Activity activity, List<EditAction> actions) {
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.setBackgroundColor(0xFF333333);
		if (actions != null) {
			for (EditAction action : actions) {
				addButton(panel, action);
			}
		}
		return panel;
	}

	public View createPanel(Activity activity, List<EditAction> actions) {
		return createView(activity, actions);
	}

	private Button addButton(ViewGroup panel, final EditAction action) {
		Button button = new Button(panel.getContext());
		button.setTag(action);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && action.state != 3) {
					listener.onMenuItemSelected(action);
				}
			}
		});
		panel.addView(button);
		update(button, action);
		return button;
	}

	/** Shows the action's current title, icon, state and visibility. */
	public void updateItem(View panel, EditAction action) {
		if (!(panel instanceof ViewGroup) || action == null) {
			return;
		}
		Button button = find((ViewGroup) panel, action);
		if (button != null) {
			update(button, action);
		}
	}

	/** Sets the action's state and the text and icon that go with it, then shows them. */
	public void setItemState(View panel, EditAction action, int state, int icon1, String text1,
			int icon2, String text2) {
		action.state = state;
		if (state == 2 && text2 != null) {
			action.iconRes = icon2;
			action.title = text2;
		} else {
			action.iconRes = icon1;
			action.title = text1;
		}
		updateItem(panel, action);
	}

	/** Sets the action's span and text; the panel gets a button for it if it has none. */
	public void addAction(View panel, EditAction action, int spanCount, int icon, String text,
			int icon2, String text2) {
		action.spanCount = spanCount;
		action.iconRes = icon;
		action.title = text;
		addAction(panel, action);
	}

	public void addAction(View panel, EditAction action) {
		if (!(panel instanceof ViewGroup) || action == null) {
			return;
		}
		ViewGroup group = (ViewGroup) panel;
		if (find(group, action) == null) {
			addButton(group, action);
		} else {
			updateItem(panel, action);
		}
	}

	/** Lays the buttons out again by their span counts. */
	public void refresh(View panel) {
		if (!(panel instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) panel;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getTag() instanceof EditAction) {
				update((Button) child, (EditAction) child.getTag());
			}
		}
		panel.requestLayout();
	}

	public void show(View panel) {
		refresh(panel);
		panel.setVisibility(View.VISIBLE);
	}

	private static Button find(ViewGroup panel, EditAction action) {
		for (int i = 0; i < panel.getChildCount(); i++) {
			View child = panel.getChildAt(i);
			if (child.getTag() == action) {
				return (Button) child;
			}
		}
		return null;
	}

	private static void update(Button button, EditAction action) {
		button.setText(action.title);
		button.setCompoundDrawablesWithIntrinsicBounds(0, action.iconRes > 0 ? action.iconRes : 0, 0, 0);
		button.setEnabled(action.state != 3);
		button.setVisibility(action.visibility);
		button.setLayoutParams(new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, Math.max(1, action.spanCount)));
	}

	// ---- popup ----

	public void setStyle(int style) {
		this.style = style;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	/** A one-line menu at the bottom; its view has id linear_import_file for the listener. */
	public void show(Activity activity, String text, View.OnClickListener l) {
		View root = activity.getWindow().getDecorView();
		show(activity, text, root, Gravity.BOTTOM, 0, 0, l);
	}

	public void showMenu(Activity activity, String text, View.OnClickListener l) {
		show(activity, text, l);
	}

	public void showTip(Activity activity, String text, View.OnClickListener l) {
		show(activity, text, l);
	}

	/** A tip at the given place over the anchor's window; a click closes it. */
	public void show(Activity activity, String text, View anchor, int gravity, int x, int y) {
		show(activity, text, anchor, gravity, x, y, null);
	}

	private void show(Activity activity, String text, View anchor, int gravity, int x, int y,
			final View.OnClickListener l) {
		dismiss();
		TextView view = new TextView(activity);
		view.setId(R.id.linear_import_file);
		view.setText(text);
		view.setTextColor(textColor);
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setBackgroundColor(0xE0333333);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (l != null) {
					l.onClick(v);
				}
			}
		});
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		if (style != 0) {
			popup.setAnimationStyle(style);
		}
		popup.showAtLocation(anchor, gravity, x, y);
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void dismiss() {
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
			popup = null;
		}
	}
}
