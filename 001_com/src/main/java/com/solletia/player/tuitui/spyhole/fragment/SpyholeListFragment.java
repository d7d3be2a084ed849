package com.solletia.player.tuitui.spyhole.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solletia.player.tuitui.spyhole.manager.UserDeviceManager;
import com.solletia.player.tuitui.spyhole.view.RotateImageView;
import com.solletia.player.tuitui.spyhole.view.RtspVideoSurfaceView;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the video of every recorder side by side; a click on one opens it alone, and the
 * screenshot button takes one picture of them all.
 */
public class SpyholeListFragment extends SpyholeSubFragment implements OnClickListener {

	private List<TTDevice> mRecorderList = new ArrayList<TTDevice>();
	private LinearLayout mListContainer;

	public void setDeviceRecorderList(List<TTDevice> recorderList) {
		mRecorderList = recorderList == null ? new ArrayList<TTDevice>()
				: new ArrayList<TTDevice>(recorderList);
		if (mListContainer != null) {
			fillList();
		}
	}

	public List<TTDevice> getDeviceRecorderList() {
		return mRecorderList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.page_spyhole_list_land, container, false);
		mListContainer = (LinearLayout) v.findViewById(R.id.list_container);
		((RotateImageView) v.findViewById(R.id.btn_close)).setOnClickListener(this);
		((RotateImageView) v.findViewById(R.id.btn_switch_recorder)).setOnClickListener(this);
		((RotateImageView) v.findViewById(R.id.btn_screenshot)).setOnClickListener(this);
		fillList();
		// 804: local device is looking at the list
		UserDeviceManager.getInstance(getActivity()).updateLocalDeviceStatus(UserDeviceManager.STATUS_LIST);
		return v;
	}

	private void fillList() {
		stopAll();
		mListContainer.removeAllViews();
		for (final TTDevice device : mRecorderList) {
			RtspVideoSurfaceView item = new RtspVideoSurfaceView(getActivity());
			item.setIsSingleItemInPage(false);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					controlListener.showObserverFragment(device);
				}
			});
			mListContainer.addView(item, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			item.setVideoUrl(UserDeviceManager.getRtspUrlFromDevice(device));
		}
	}

	private void stopAll() {
		if (mListContainer == null) {
			return;
		}
		for (int i = 0; i < mListContainer.getChildCount(); i++) {
			((RtspVideoSurfaceView) mListContainer.getChildAt(i)).stopVideo();
		}
	}

	@Override
	public void onDestroyView() {
		stopAll();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			controlListener.onBtnCloseClick();
		} else if (id == R.id.btn_switch_recorder) {
			controlListener.showRecorderFragment();
		} else if (id == R.id.btn_screenshot) {
			controlListener.onClickScreenshotMore(mRecorderList);
		}
	}
}
