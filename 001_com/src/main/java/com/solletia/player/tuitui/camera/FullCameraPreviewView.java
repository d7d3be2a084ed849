/*
 * Hosts a CameraPreviewView in the container and registers itself as that view's size callback.
 * Each reported preview size is passed to setRatioModel, so the container can size the surface to
 * the camera's preview.
 */
package com.solletia.player.tuitui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class FullCameraPreviewView extends FullDisplayContainerView implements CameraView.CameraSizeChangedCallback {

	private CameraPreviewView mPreviewView = null;
	
	public FullCameraPreviewView(Context context) {
		super(context);
		init();
	}

	public FullCameraPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FullCameraPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mPreviewView = new CameraPreviewView(getContext());
		mPreviewView.setCameraSizeChangedCallback(this);
		// The surface is added under the value 200, and onCameraSizeChanged passes the same 200 to
		// setRatioModel.
		super.addSurfaceView(mPreviewView, 200, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	public CameraPreviewView getCameraPreviewView() {
		return mPreviewView;
	}
	
	@Override
	public void onCameraSizeChanged(CameraView view, int previewWidth, int previewHeight) {
		// The same 200 given to addSurfaceView, together with the actual preview size reported
		// after the preview starts.
		super.setRatioModel(200, previewWidth, previewHeight);
	}

}
