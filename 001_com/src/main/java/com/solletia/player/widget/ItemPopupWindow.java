/*
 * Popup that lists HeadedActionItem rows. setItems inflates one row per item and stores each row
 * view in its item, so row clicks can be mapped back to an item index. measureAndPosition places
 * the popup on whichever side of the anchor has more room and picks the matching background.
 * popupX and popupY are reused whenever update() gets -1 coordinates.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletia.player.activity.DrawableRes;
import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;

import java.lang.ref.WeakReference;
import java.util.List;

public class ItemPopupWindow extends BasePopupWindow {
	private ViewGroup container;

	public ItemPopupWindow(Context context) {
		super(context);
		setContentLayout(LayoutIds2.item_popup_window);
		container = (ViewGroup) getContentView().findViewById(IdRes.item_container);
	}


	List<HeadedActionItem> items;
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ItemClickListener listener = getItemClickListener();
			if (listener != null) {
				int count = items.size();
				for (int i = 0; i < count; i++) {
					// The clicked view is matched by identity against each item's weakly held row;
					// the index reported is that item's place in items.
					if (v == items.get(i).anchorRef.get()) {
						listener.onItemClick(ItemPopupWindow.this, i);
						break;
					}
				}
			}

			// Dismissal depends only on the base class flag, whether or not a listener exists or a
			// row matched.
			if (isDismissOnClick()) {
				dismiss();
			}
		}
	};
	
	/**
	 * Clear (remove) all items 
	 */
	@Override
	protected void clearItems() {	
		super.clearItems();
		container.removeAllViews();
	}


	public void setBackgroundStyle(int offsetY, boolean above) {
		// The y offset and the direction are passed here, not an item index; the container
		// background then changes to match the side.
		setSelectedItem(offsetY, above);
		if(above){
			container.setBackgroundResource(DrawableRes.popup_bg_above);
		}else{
			container.setBackgroundResource(DrawableRes.popup_bg_below);
		}
	}

	/**
	 * Measure contentView to get its height.
	 * Then call setBackgroundStyle with target position and direction. 
	 */
	@Override
	protected void measureAndPosition(Rect anchorFrame, View contentView) {
		
		boolean above;
		
		// If the contentView has no layout params yet, generate them from wrap_content
		if (contentView.getLayoutParams() == null) {
			ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			contentView.setLayoutParams(viewParams);
			
			// Measured at the popup's exact width with unbounded height, only while the content
			// has no layout params; later calls reuse the earlier measured height.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(getPopupWidth(), View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			contentView.measure(widthSpec, heightSpec);
		}
		
		int popupHeight = contentView.getMeasuredHeight();
		int adjust = getVerticalOffset();

		//弹出框放在哪边，上方或者下方。
		if (anchorFrame.top > getScreenHeight() - anchorFrame.bottom) {			
			above = true;
		} else {
			above = false;
		}
		//获取显示高度
		int yOffset = above ? anchorFrame.top - popupHeight + adjust : anchorFrame.bottom - adjust;
		// Above, the popup ends popupHeight before the anchor top, shifted by adjust; below, it
		// starts at the anchor bottom minus adjust.
		setBackgroundStyle(yOffset, above);
	}

	@Override
	public void show(View anchor) {
		super.show(anchor);
	}
	
	@Override
	protected void setItems(List items) {		
		// Kept by reference so the click handler can map rows back to indexes through each item's
		// anchorRef, set at the end of the loop.
		this.items = items;

		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < this.items.size(); i++) {
			HeadedActionItem item = this.items.get(i);
			View view = inflater.inflate(LayoutIds2.item_popup_entry, container, false);
			TextView textHeader = (TextView) view.findViewById(IdRes.item_header);
			if (item.header != null) {
				textHeader.setVisibility(View.VISIBLE);
				textHeader.setText(item.header);
			} else {
				textHeader.setVisibility(View.GONE);
			}
			TextView text = (TextView) view.findViewById(IdRes.item_text);
			text.setText(item.label);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			View divider = view.findViewById(IdRes.item_divider);
			
			// The divider shows on every row except the last.
			if(i < items.size() - 1){
				divider.setVisibility(View.VISIBLE);
			}else{
				divider.setVisibility(View.GONE);
			}

			// The icon is drawn above the label at its intrinsic size.
			text.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);

			view.setOnClickListener(itemClickListener);
			container.addView(view, lp);
			item.anchorRef = new WeakReference<View>(view);
		}
	}
	
	@Override
	protected void setSelectedItem(int position, boolean selected) {
		super.setSelectedItem(position, selected);
	}
	
	@Override
	public void update(int x, int y, int width, int height, boolean force) {
		// -1 for x or y keeps the stored popupX or popupY.
		if (x == -1) {
			x = popupX;
		}
		
		if (y == -1) {
			y = popupY;
		}
		
		super.update(x, y, width, height, force);
	}
	
	@Override
	public void update(View anchor, int xOffset, int yOffset, int width,
			int height) {
		// Measures and positions again against the new anchor, then forces an update at popupX and
		// popupY.
		setAnchor(anchor);

		Rect anchorRect = getAnchorRect();
		measureAndPosition(anchorRect, getContentView());
		update(popupX, popupY, width, height, true);
	}
}
