/*
 * Hosts the radar sweep view, sized from the screen width, and starts or stops its scan on
 * request. scanView is set only in onCreateView, so startScan, stopScan and setScanData need the
 * view to exist first.
 */
package com.solletia.player.activity.radar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.solletia.player.R;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.ScanCallback;
import com.solletia.player.widget.ScanView;

public class RadarScanFragment extends Fragment {

	private final String TAG = "RadarScanFragment";

	private ScanView scanView;

	public void startScan() {

		Log.v(TAG, "startScan");

		// 加载動畫
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.radar_scan_show);
		// With fillAfter false, the view returns to its untransformed state once the show
		// animation ends.
		animation.setFillAfter(false);

		scanView.clearAnimation(); // 清除動畫
		scanView.startAnimation(animation);
		// The entry animation is started before the view's own scan begins.
		scanView.startScan();
	}

	public void setScanData(ScanCallback scanCallback) {
		scanView.setScanCallback(scanCallback);
	}

	public void stopScan() {
		scanView.stopScan();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.radar_scan_view, null);

		scanView = (ScanView) view.findViewById(R.id.scan_view);

		DisplayMetrics metrics = getActivity().getResources()
				.getDisplayMetrics();
		final float density = metrics.density;

		int width = metrics.widthPixels;
		// The density factors cancel, leaving width × 504 / 640. A 1080-pixel-wide screen gives
		// 850 pixels, used for both sides so the view is square.
		int newWidth = (int) (width / (640 / density) * (504 / density));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				newWidth, newWidth);
		scanView.setLayoutParams(params);

		Log.v(TAG, "onCreateView");
		return view;
	}

	private ScanViewListener listener;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		Log.v(TAG, "onViewCreated");

		// The listener, when one is set, is told only after the view hierarchy exists.
		if (listener != null) {
			listener.onScanViewCreated();
		}
	}
}
