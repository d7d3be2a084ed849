package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup of items shown beside an anchor view: below it, or above when there is more room there.
 * Subclasses build the item views in setItems and may place the popup in measureAndPosition.
 */
public class BasePopupWindow extends PopupWindow {
	private final Context context;
	private final List<Object> items = new ArrayList<Object>();
	private ItemClickListener itemClickListener;
	private boolean dismissOnClick = true;
	private int itemPadding;
	private int verticalOffset;
	private View anchor;
	/** the last computed position on screen */
	protected int popupX;
	protected int popupY;
	protected boolean showAbove;

	public BasePopupWindow(Context context) {
		super(context);
		this.context = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public Context getContext() {
		return context;
	}

	public void setContentLayout(int layoutId) {
		setContentView(LayoutInflater.from(context).inflate(layoutId, null));
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public ItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setDismissOnClick(boolean dismissOnClick) {
		this.dismissOnClick = dismissOnClick;
	}

	public boolean isDismissOnClick() {
		return dismissOnClick;
	}

	/** Padding around the item views */
	public void setItemPadding(int padding) {
		itemPadding = padding;
		View content = getContentView();
		if (content != null) {
			content.setPadding(padding, padding, padding, padding);
		}
	}

	/** Adds an item and rebuilds the item views */
	public void addItem(Object item) {
		items.add(item);
		clearItems();
		setItems(items);
	}

	/** Removes the item views; the subclass rebuilds them in setItems */
	protected void clearItems() {
	}

	protected void setItems(List items) {
	}

	/** Records where the popup goes: position is its top on screen, selected puts it above */
	protected void setSelectedItem(int position, boolean selected) {
		popupY = position;
		showAbove = selected;
	}

	/** Pins the popup's top to the given screen position */
	public void setTopOffset(int top, boolean above) {
		setSelectedItem(top, above);
	}

	public void setVerticalOffset(int offset) {
		verticalOffset = offset;
	}

	protected int getVerticalOffset() {
		return verticalOffset;
	}

	protected int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	protected int getPopupWidth() {
		return context.getResources().getDisplayMetrics().widthPixels - 2 * itemPadding;
	}

	protected void setAnchor(View anchor) {
		this.anchor = anchor;
	}

	/** The anchor's frame on screen */
	protected Rect getAnchorRect() {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());
	}

	/** Places the popup below the anchor; subclasses may choose above */
	protected void measureAndPosition(Rect anchorFrame, View contentView) {
		setSelectedItem(anchorFrame.bottom - verticalOffset, false);
	}

	public void show(View anchor) {
		setAnchor(anchor);
		Rect anchorRect = getAnchorRect();
		measureAndPosition(anchorRect, getContentView());
		popupX = anchorRect.left;
		showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY);
	}
}
