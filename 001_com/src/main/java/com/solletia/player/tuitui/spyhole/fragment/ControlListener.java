package com.solletia.player.tuitui.spyhole.fragment;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

/**
 * What the spyhole pages ask of their host activity.
 */
public interface ControlListener {
	void onCameraError(int what, int extra, String path);

	void onBtnCloseClick();

	void onBtnSwitchToObserverMode();

	void onClickScreenshotContinuous(TTDevice targetDevice);

	void onClickScreenshotSingle(TTDevice targetDevice);

	void onClickScreenshotMore(List<TTDevice> targetDevices);

	void showListFragment(List<TTDevice> recorderList);

	void showObserverFragment(TTDevice targetDevice);

	void showRecorderFragment();

	void onUserViewClick(boolean isFromImgBtn, boolean isListType, TTDevice targetDevice);
}
