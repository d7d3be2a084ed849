package com.solletia.player.tuitui.videomsg.view;

/**
 * What the video message pages ask of their host activity.
 */
public interface IVideoMessageControl {
	void markFlagFrontCamera(boolean isFrontCamera);

	void onBackTrigger();

	void onCameraError(int errorType, int errorCode, String message);

	void onSendTrigger(String filePath);

	void showProjectorFragment(String mediaFilePath, int mediaDuration, int width, int height);

	void showRecorderFragment();
}
