package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel made of a handle and a content view. A click on the handle opens or closes the panel:
 * closed, only the handle shows. Subclasses add both children with the ids mHandleId and
 * mContentId and hear of each change through firePanelOpened/firePanelClosed.
 */
public abstract class CoverPanel extends LinearLayout {

	protected final int mHandleId = View.generateViewId();

	protected final int mContentId = View.generateViewId();

	private boolean mIsOpen = false;

	public CoverPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract void firePanelOpened();

	protected abstract void firePanelClosed();

	public boolean isOrientationVertical() {
		return getOrientation() == VERTICAL;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child.getId() == mHandleId) {
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(!mIsOpen, true);
				}
			});
		} else if (child.getId() == mContentId) {
			child.setVisibility(mIsOpen ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * @param animate true - the content fades in when opened
	 */
	public void setOpen(boolean open, boolean animate) {
		mIsOpen = open;
		View content = findViewById(mContentId);
		if (content != null) {
			content.setVisibility(open ? View.VISIBLE : View.GONE);
			if (animate && open) {
				content.setAlpha(0f);
				content.animate().alpha(1f).setDuration(200).start();
			}
		}
		if (open) {
			firePanelOpened();
		} else {
			firePanelClosed();
		}
	}
}
