package com.solletia.player.tuitui.spyhole.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.OrientationEventListener;

/**
 * Base of the spyhole pages: holds the host's ControlListener and reports the device
 * orientation, rounded to 0/90/180/270, while the page is shown.
 */
public abstract class SpyholeSubFragment extends Fragment {

	protected ControlListener controlListener;

	private OrientationEventListener mOrientationListener = null;

	private int mSensorOrientation = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ControlListener.
		controlListener = (ControlListener) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mOrientationListener == null) {
			mOrientationListener = new OrientationEventListener(getActivity()) {
				@Override
				public void onOrientationChanged(int orientation) {
					if (orientation == ORIENTATION_UNKNOWN) {
						return;
					}
					int rounded = ((orientation + 45) / 90 * 90) % 360;
					if (rounded != mSensorOrientation) {
						mSensorOrientation = rounded;
						onActualOrientationChanged(getResources().getConfiguration().orientation,
								rounded);
					}
				}
			};
		}
		if (mOrientationListener.canDetectOrientation()) {
			mOrientationListener.enable();
		}
	}

	@Override
	public void onPause() {
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		super.onPause();
	}

	/**
	 * @param actualOrientation the screen's configuration orientation
	 * @param sensorOrientation the device's turn in degrees: 0, 90, 180 or 270
	 */
	public void onActualOrientationChanged(int actualOrientation, int sensorOrientation) {
	}

	/** @return true if the page handled the back key */
	public boolean onBackKeyClick() {
		return false;
	}
}
