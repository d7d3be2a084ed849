/*
 * Adds a pull handle and a user-bar content view to a CoverPanel and chooses both from the panel's
 * orientation. When the panel is not vertical, it uses a left/right-pointing handle and the
 * portrait bar. When it is vertical, it uses an up/down handle and the landscape bar. The panel's
 * open and close callbacks swap the handle image. updateVisibility shows and opens the panel only
 * when the bar holds items.
 */
package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solletia.player.tuitui.videomsg.R;

public class UserBarCoverPanel extends CoverPanel {

	private ImageView mHandle = null;

	private View mContent = null;

	@Override
	protected void firePanelClosed() {
		// Closed shows the "pull out" arrow and opened shows the "pull in" arrow. These fields
		// hold the orientation-specific ids set in the constructor.
		mHandle.setImageResource(mImgResIdPullToOut);
	}

	@Override
	protected void firePanelOpened() {
		mHandle.setImageResource(mImgResIdPullToIn);
	}

	/**
	 * These defaults fit the horizontal case only. The constructor overwrites both according to
	 * orientation.
	 */
	private int mImgResIdPullToOut = R.drawable.sl_sh_pull2left;

	private int mImgResIdPullToIn = R.drawable.sl_sh_pull2right;

	public UserBarCoverPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		mHandle = new ImageView(context);
		// Handle and content get the superclass-provided ids, and the handle is added before the
		// content, so it comes first in the panel.
		mHandle.setId(mHandleId);
		if (!super.isOrientationVertical()) {
			mHandle.setLayoutParams(new LinearLayout.LayoutParams(
					(int) context.getResources().getDimension(R.dimen.sh_coverUserBar_handle_width),
					LinearLayout.LayoutParams.MATCH_PARENT));
			// FIT_END keeps the horizontal arrow at the far end of the handle's width. The
			// vertical case uses FIT_START instead.
			mHandle.setScaleType(ImageView.ScaleType.FIT_END);
		} else {
			mHandle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) context.getResources().getDimension(R.dimen.sh_coverUserBar_handle_width)));
			mHandle.setScaleType(ImageView.ScaleType.FIT_START);
		}
		mImgResIdPullToOut = super.isOrientationVertical() ? R.drawable.sl_sh_pull2down : R.drawable.sl_sh_pull2left;
		mImgResIdPullToIn = super.isOrientationVertical() ? R.drawable.sl_sh_pull2up : R.drawable.sl_sh_pull2right;
		mHandle.setImageResource(mImgResIdPullToOut);
		super.addView(mHandle);

		if (!super.isOrientationVertical()) {
			mContent = new SpyholeUserBarPortraitView(context);
			mContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			mContent = new SpyholeUserBarLandscapeView(context);
			mContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		mContent.setId(mContentId);
		mContent.setBackgroundResource(R.color.top_bar_bg);
		super.addView(mContent);
	}

	public SpyholeUserBarHolder.IUserBarView getIUserBarView() {
		// The cast assumes whichever bar class the constructor created is an IUserBarView.
		return (SpyholeUserBarHolder.IUserBarView) mContent;

	}

	/**
	 * Shows the panel only when the user bar has children, and opens it then.
	 */
	public void updateVisibility() {
		// INVISIBLE rather than GONE keeps the panel's space in the layout when the bar is empty.
		super.setVisibility(getIUserBarView().hasChild() ? View.VISIBLE
				: View.INVISIBLE);
		if (getIUserBarView().hasChild()) {
			super.setOpen(true, false);
		}
	}

}
