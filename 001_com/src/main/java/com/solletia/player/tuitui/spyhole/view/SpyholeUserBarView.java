/*
 * Shows the online devices as a horizontally scrolling row of square SpyholeUserView items inside
 * one LinearLayout container. A caller hands in the device list with setListUser, and nothing is
 * drawn until notifyDataChanged rebuilds the row from that list. Only recording or watching
 * devices get an item, and a grid button is added last when two or more are recording. Each item's
 * click is passed, with the clicked view, to the UserBarListener set on the bar.
 */
package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.solletia.player.tuitui.spyhole.manager.UserDeviceManager;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.utils.Log;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

public class SpyholeUserBarView extends HorizontalScrollView {

	private static final String TAG = "SpyholeUserBarView";

	private LinearLayout mContainer = null;

	private List<TTDevice> mListUser = null;

	private SpyholeUserView mBtnGrid = null;

	/**
	 * Read at click time, not when the listener is attached, so a listener set after the rebuild
	 * still gets clicks from existing items.
	 */
	UserBarListener userBarListener = null;

	public SpyholeUserBarView(Context context) {
		super(context);
		init();
	}

	public SpyholeUserBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(super.getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Every item goes into this single child, since a HorizontalScrollView holds only one
		// direct child.
		super.addView(mContainer, lp);
	}

	public void setUserBarListener(UserBarListener userBarListener) {
		this.userBarListener = userBarListener;
	}

	/**
	 * Rebuilds the row from the current list and must be called again after setListUser. For
	 * example, two recorders and one viewer give four children: three device items and then the
	 * grid button.
	 */
	public void notifyDataChanged() {
		// Clears the old items first so that repeated calls do not stack duplicates. The explicit
		// requestLayout and invalidate at the end make up for the removal skipping them.
		mContainer.removeAllViewsInLayout();
		if (null != mListUser && mListUser.size() != 0) {
			int onLineNum = 0;
			for (TTDevice user : mListUser) {
				Log.i(TAG, "notifyDataChanged>>>user.getCatStatus()="
						+ user.getCatStatus());
				// 801: online as recorder, 802: online as viewer
				if (user.getCatStatus() == UserDeviceManager.STATUS_RECORDING) {
					addUserView(user);
					onLineNum++;
				} else if (user.getCatStatus() == UserDeviceManager.STATUS_WATCHING) {
					addUserView(user);
				}
			}
			// The grid button only appears when more than one recorder is online
			if (onLineNum > 1) {
				addBtnGrid();
			}
		}
		mContainer.requestLayout();
		mContainer.invalidate();
	}

	private void addUserView(TTDevice user) {
		SpyholeUserView spyholeUserView = new SpyholeUserView(super.getContext(), false);
		spyholeUserView.setupSpyholeUser(user);
		addClickListener(spyholeUserView);
		mContainer.addView(spyholeUserView, createLayoutParamsForItem());
	}

	private void addBtnGrid() {
		// The grid button is built only once and reused on every rebuild, so its view keeps its
		// identity across refreshes.
		if (mBtnGrid == null) {
			SpyholeUserView spyholeUserView = new SpyholeUserView(super.getContext(), false);
			spyholeUserView.setupSpyholeUser(null);
			mBtnGrid = spyholeUserView;
		}
		// Reattaching the listener is harmless because setOnClickListener replaces the previous
		// one.
		addClickListener(mBtnGrid);
		mContainer.addView(mBtnGrid, createLayoutParamsForItem());
	}

	private void addClickListener(final SpyholeUserView spyholeUserView) {
		spyholeUserView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (userBarListener != null) {
					userBarListener.onUserViewClick(spyholeUserView);
				}

			}
		});
	}

	private LinearLayout.LayoutParams createLayoutParamsForItem() {
		// Width and height both come from the bar-height dimension, so each item is a square as
		// tall as the bar.
		int dpWH = (int) getContext().getResources().getDimension(R.dimen.sh_coverUserBar_height);
		return new LinearLayout.LayoutParams(dpWH, dpWH);
	}

	public boolean hasChild() {
		// Counts the grid button as well as device items, and returns false until
		// notifyDataChanged has added at least one view.
		return mContainer.getChildCount() > 0;
	}

	@Deprecated
	public boolean isEmptyList(int type) {
		// The type argument is ignored, and the result reflects the stored list, not the views on
		// screen.
		if (mListUser == null || mListUser.size() == 0)
			return true;
		return false;
	}

	public void setListUser(List<TTDevice> listUser) {
		mListUser = listUser;
		if (mListUser != null) {
			Log.i(TAG, "setListUser>>>" + this.mListUser.size());
		} else {
			Log.i(TAG, "setListUser>>>mListUser is null");
		}
	}

	public interface UserBarListener {

		void onUserViewClick(SpyholeUserView spyholeUserView);

	}

}
