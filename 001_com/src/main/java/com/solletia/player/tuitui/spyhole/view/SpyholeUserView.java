/*
 * Provides one item of the user bar, a view inflated from a portrait or landscape layout that
 * shows a device's icon, model name and a recorder or viewer status badge. setupSpyholeUser fills
 * it from a device. A null device turns it into the switch-screen button instead, and getUser then
 * returns null. showFocus toggles a separate focus overlay.
 */
package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.tuitui.spyhole.manager.UserDeviceManager;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.tuitui.sdk.model.TTDevice;

public class SpyholeUserView extends LinearLayout {

	private static final String TAG = "SpyholeUserView";

	private RotateImageView mImgUser = null;

	private View mFocus = null;

	private TextView mTextName = null;

	private RotateImageView mIcoStatusViewer = null;

	private RotateImageView mIcoStatusRecorder = null;

	private TTDevice mUser = null;

	private boolean mIsLandscape = false;

	public SpyholeUserView(Context context, boolean mIsLandscape) {
		super(context);
		this.mIsLandscape = mIsLandscape;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int resLayout = R.layout.item_spyhole_user;
		// The landscape layout is used together with the 270-degree rotation in findViews. The
		// name text is not rotated.
		if(mIsLandscape) {
			resLayout = R.layout.item_spyhole_user_land;
		}
		inflater.inflate(resLayout, this);
		findViews();
	}

	private void findViews() {
		mImgUser = (RotateImageView) findViewById(R.id.img_user);
		mIcoStatusViewer = (RotateImageView) findViewById(R.id.ico_status_viewer);
		mIcoStatusRecorder = (RotateImageView) findViewById(R.id.ico_status_recorder);
		mFocus = findViewById(R.id.img_user_focus);
		mTextName = (TextView) findViewById(R.id.text_name);
		if(mIsLandscape) {
			mImgUser.setRotationDegrees(270);
			mIcoStatusViewer.setRotationDegrees(270);
			mIcoStatusRecorder.setRotationDegrees(270);
		}
	}

	private void setImgUser(int imgSourceId) {
		// Resource ids of zero or less count as missing and fall back to the default user icon.
		if (imgSourceId <= 0) {
			setImgUserDefault();
		} else {
			mImgUser.setImageResource(imgSourceId);
		}
	}

	private void setImgUserDefault() {
		mImgUser.setImageResource(R.drawable.ico_user_default);
	}

	public TTDevice getUser() {
		// Returns null for the switch-screen button, which lets a click handler tell it apart from
		// a device item.
		return mUser;
	}

	public void setupSpyholeUser(TTDevice user) {
		this.mUser = user;
		if (null == user) {
			// No user: this view acts as the switch-screen button
			mImgUser.setImageResource(R.drawable.sl_sh_switch_screen);
			// For the button, both badges are hidden and the name text is left as it was.
			mIcoStatusViewer.setVisibility(View.INVISIBLE);
			mIcoStatusRecorder.setVisibility(View.INVISIBLE);
		} else {
			// 801: online as recorder
			updateIconRecorderStatus(user.getCatStatus() == UserDeviceManager.STATUS_RECORDING);
			setImgUser(UserDeviceManager.getDeviceIconRes(mUser));
			mTextName.setText(mUser.getDeviceModel());
			super.invalidate();
		}
	}

	private void updateIconRecorderStatus(boolean isRecorder) {
		// Exactly one badge is visible at a time. INVISIBLE keeps the badge's space, so the layout
		// does not shift between the two states.
		mIcoStatusViewer.setVisibility(isRecorder ? View.INVISIBLE : View.VISIBLE);
		mIcoStatusRecorder.setVisibility(isRecorder ? View.VISIBLE : View.INVISIBLE);
	}

	public void showFocus(boolean isShow) {
		mFocus.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

}
