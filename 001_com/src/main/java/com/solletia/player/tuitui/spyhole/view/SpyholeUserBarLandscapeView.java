package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solletia.player.tuitui.spyhole.manager.UserDeviceManager;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

/**
 * The user bar laid out in a column, with items turned for a landscape screen. Recorders (801)
 * and watchers (802) get an item; the grid item follows when more than one recorder is online.
 */
public class SpyholeUserBarLandscapeView extends ScrollView implements
		SpyholeUserBarHolder.IUserBarView {

	private LinearLayout mContainer = null;

	private List<TTDevice> mListUser = null;

	private SpyholeUserBarView.UserBarListener mUserBarListener = null;

	public SpyholeUserBarLandscapeView(Context context) {
		super(context);
		init();
	}

	public SpyholeUserBarLandscapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setVerticalScrollBarEnabled(false);
		mContainer = new LinearLayout(getContext());
		mContainer.setOrientation(LinearLayout.VERTICAL);
		addView(mContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setListUser(List<TTDevice> listUser) {
		mListUser = listUser;
	}

	@Override
	public void notifyDataChanged() {
		mContainer.removeAllViews();
		if (mListUser != null) {
			int recorderNum = 0;
			for (TTDevice user : mListUser) {
				if (user.getCatStatus() == UserDeviceManager.STATUS_RECORDING) {
					addUserView(user);
					recorderNum++;
				} else if (user.getCatStatus() == UserDeviceManager.STATUS_WATCHING) {
					addUserView(user);
				}
			}
			if (recorderNum > 1) {
				addUserView(null);
			}
		}
	}

	private void addUserView(TTDevice user) {
		final SpyholeUserView userView = new SpyholeUserView(getContext(), true);
		userView.setupSpyholeUser(user);
		userView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserBarListener != null) {
					mUserBarListener.onUserViewClick(userView);
				}
			}
		});
		int size = (int) getResources().getDimension(R.dimen.sh_coverUserBar_height);
		mContainer.addView(userView, new LinearLayout.LayoutParams(size, size));
	}

	@Override
	public boolean hasChild() {
		return mContainer.getChildCount() > 0;
	}

	@Override
	public void setUserBarListener(SpyholeUserBarView.UserBarListener userBarListener) {
		mUserBarListener = userBarListener;
	}
}
