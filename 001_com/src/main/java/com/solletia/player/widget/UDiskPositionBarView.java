package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Breadcrumb bar of the U disk screens: a row of {@link UDiskPositionView}s.
 */
public class UDiskPositionBarView extends LinearLayout {

	private PositionBarListener listener;
	/** The first child was added with addPosition and stays when the path is rebuilt. */
	private boolean fixedFirstChild = false;

	public UDiskPositionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setListener(PositionBarListener listener) {
		this.listener = listener;
	}

	/** Adds a fixed title position. */
	public void addPosition(int resId, boolean showLeftIcon, String tag) {
		if (getChildCount() == 0) {
			fixedFirstChild = true;
		}
		append(new UDiskPositionView(getContext(), getContext().getString(resId), showLeftIcon, tag));
	}

	public void addRootChild(String name, boolean showLeftIcon, String tag) {
		append(new UDiskPositionView(getContext(), name, showLeftIcon, tag));
	}

	public void addChild(String name, String tag) {
		append(new UDiskPositionView(getContext(), name, false, tag));
	}

	public boolean hasFixedFirstChild() {
		return fixedFirstChild && getChildCount() > 0;
	}

	/**
	 * Removes the positions from index on.
	 * @param notifyBack tell the listener, as back does
	 */
	public void removeChildrenFrom(int index, boolean relayout, boolean notifyBack) {
		UDiskPositionView removed = null;
		while (getChildCount() > index) {
			removed = (UDiskPositionView) getChildAt(getChildCount() - 1);
			removeViewAt(getChildCount() - 1);
		}
		if (index == 0) {
			fixedFirstChild = false;
		}
		if (relayout) {
			requestLayout();
		}
		if (notifyBack && removed != null && listener != null) {
			listener.onPositionBack(getLastPosition(), removed);
		}
	}

	/**
	 * Removes the last position.
	 * @return false when there is none
	 */
	public boolean navigateBack() {
		int count = getChildCount();
		if (count == 0) {
			return false;
		}
		removeChildrenFrom(count - 1, true, true);
		return true;
	}

	private UDiskPositionView getLastPosition() {
		int count = getChildCount();
		return count == 0 ? null : (UDiskPositionView) getChildAt(count - 1);
	}

	private void append(final UDiskPositionView v) {
		UDiskPositionView last = getLastPosition();
		addView(v);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onPositionClicked(v, v.getPositionTag());
				}
			}
		});
		if (v.getLeftIcon() != null) {
			v.getLeftIcon().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View iconView) {
					if (listener != null) {
						listener.onLeftIconClicked(v, iconView);
					}
				}
			});
		}
		if (listener != null) {
			listener.onPositionAdded(last, v);
		}
	}
}
