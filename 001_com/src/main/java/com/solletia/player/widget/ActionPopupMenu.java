/*
 * Shows a row of icon-and-label entries as a focusable popup bar pinned to the bottom of an
 * activity window. Callers hand the entries to setItems, then buildItems inflates one equally
 * weighted view per entry into a horizontal container, and showAtBottom installs that container
 * and sizes the popup to the decor view width. Each entry view and its ActionItem point at each
 * other, so a click reaches the listener with the entry, and updateItemView can restyle an entry
 * in place. buildItems reads the stored list and showAtBottom reads the built container, so the
 * three calls must come in that order.
 */
package com.solletia.player.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solletia.player.R;

import java.util.List;

public class ActionPopupMenu extends PopupWindow implements View.OnClickListener, View.OnKeyListener {

	private Activity			activity;
	private LinearLayout		container;
	private LinearLayout.LayoutParams	itemParams;
	private LinearLayout.LayoutParams	dividerParams;
	private int				itemHeight	= 80;
	private float			density;
	private List<ActionItem>	items;

	private ActionItemListener	itemListener;

	/**
	 * itemHeight starts as 80 dp and is converted to pixels once here. The popup is focusable, so
	 * keys reach onKey through the content view listener set in showAtBottom.
	 */
	public ActionPopupMenu(Activity act) {
		super(act, null);
		this.activity = act;
		density = act.getResources().getDisplayMetrics().density;
		itemHeight = (int) (density * itemHeight);
		setBackgroundDrawable(act.getResources().getDrawable(R.color.popup_menu_background));
		setFocusable(true);
		setAnimationStyle(R.style.popup_menu_animation);
	}

	/**
	 * Binds item and view both ways: the tag lets onClick find the item, and item.view lets
	 * updateItemView find the view later.
	 */
	private void addItemView(ActionItem item, boolean last) {
		View view = activity.getLayoutInflater().inflate(R.layout.popup_menu_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.popup_menu_item_icon);
		TextView text = (TextView) view.findViewById(R.id.popup_menu_item_text);

		image.setImageResource(item.iconRes);
		text.setText(item.label);

		view.setOnClickListener(this);
		view.setTag(item);

		item.view = view;

		// itemParams has weight 1, so all entries share the bar width equally.
		container.addView(view, itemParams);

		// add divider
		if (!last) {
			View v = new View(activity);
			v.setBackgroundResource(R.drawable.popup_menu_divider);
			container.addView(v, dividerParams);
		}
	}

	/**
	 * Does nothing before buildItems has run or for an item that was never built. Unlike
	 * addItemView, it also applies the item's visibility.
	 */
	public void updateItemView(ActionItem item) {
		if (container == null)
			return;

		View view = (View) item.view;
		if (view == null)
			return;

		view.setVisibility(item.visibility);
		ImageView image = (ImageView) view.findViewById(R.id.popup_menu_item_icon);
		TextView text = (TextView) view.findViewById(R.id.popup_menu_item_text);
		image.setImageResource(item.iconRes);
		text.setText(item.label);
	}

	public void setItemListener(ActionItemListener listener) {
		this.itemListener = listener;
	}

	/**
	 * Only stores the list reference; the views change when buildItems is called again.
	 */
	public void setItems(List<ActionItem> items) {
		this.items = items;
	}

	public boolean hasItems() {
		return items != null && items.size() > 0;
	}

	/**
	 * Restyles the existing views in place without re-inflating them, so it only affects items
	 * added by the last buildItems.
	 */
	public void refreshItems() {
		if (items == null)
			return;

		for (ActionItem item : items) {
			updateItemView(item);
		}
	}

	/**
	 * The container and layout params are created once and reused. removeAllViews clears the old
	 * views so a second call does not duplicate entries or dividers.
	 */
	public void buildItems() {

		if (container == null) {
			container = new LinearLayout(activity);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setGravity(Gravity.CENTER);
			container.setBackgroundResource(R.drawable.popup_menu_bar);

			itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// The divider is 2 pixels wide, not scaled by density, with 10 dp top and bottom
			// margins; at density 2 that is 20 px each.
			dividerParams = new LinearLayout.LayoutParams(2, LayoutParams.WRAP_CONTENT);
			dividerParams.topMargin = (int) (density * 10);
			dividerParams.bottomMargin = (int) (density * 10);
			itemParams.weight = 1;
		}
		container.removeAllViews();

		for (int i = 0; i < items.size(); i++) {
			addItemView(items.get(i), (i == items.size() - 1));
		}

	}

	/**
	 * Uses the container from the last buildItems; its width comes from the activity's decor view
	 * and its height is the pixel itemHeight from the constructor.
	 */
	public void showAtBottom() {
		setContentView(container);

		container.requestLayout();
		// The container must be focusable in touch mode to receive the key events that onKey
		// handles.
		container.setFocusableInTouchMode(true);
		container.setOnKeyListener(this);

		if (getContentView() != null) {
			View parent = activity.getWindow().getDecorView();
			setWidth(parent.getWidth());
			setHeight(itemHeight);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * The listener gets the ActionItem stored as the view's tag; the menu is not dismissed here.
	 */
	public void onClick(View v) {
		ActionItem action = (ActionItem) v.getTag();
		if (itemListener != null)
			itemListener.onItemSelected(this, action);
	}

	/**
	 * Only the first ACTION_DOWN of Menu or Back dismisses; repeats, key-ups and other keys return
	 * false so they pass on.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.dismiss();
			return true;
		}

		return false;
	}
}
