/*
 * Runs a camera scanning page: it keeps the preview running only while the page is entered,
 * focused and not covered by the menu, and pauses it on leave, pause or menu open. After each
 * autofocus it hands preview frames (back camera) or a single picture (front camera) to a
 * CameraPreviewScanner through a ScanPictureCallback. The start methods open the matching result
 * activities, and requestFlvcd turns a scanned url into a hash through a FlvcdDexController. The
 * isResumeScan flag and the handler are shared by every path: resumeCamera sets the flag and
 * queues a delayed focus, and pauseCamera clears it after stopScan detaches all listeners and
 * drops queued runnables.
 */
package com.solletia.player.scanmovie.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.core.api.mapping.scan.CinemaCollectData;
import com.solletia.player.core.api.mapping.scan.HotQRCodeListData;
import com.solletia.player.core.api.mapping.scan.MovieCollectData;
import com.solletia.player.core.api.mapping.scan.QvodQRCodeData;
import com.solletia.player.core.model.Location;
import com.solletia.player.flvcd.FlvcdDexController;
import com.solletia.player.flvcd.FlvcdDexController.LoadFlvcdDexListener;
import com.solletia.player.flvcd.FlvcdListener.ResponseState;
import com.solletia.player.flvcd.OnResponseKBFormatHashListener;
import com.solletia.player.fragment.BaseEventFragment;
import com.solletia.player.scanmovie.AnimationIds;
import com.solletia.player.scanmovie.LayoutIds;
import com.solletia.player.scanmovie.StringIds;
import com.solletia.player.scanmovie.ViewIds;
import com.solletia.player.scanmovie.common.MediaUtils;
import com.solletia.player.scanmovie.storage.StoragePaths;
import com.solletia.player.scanmovie.ui.operate.CameraPreviewScanner;
import com.solletia.player.scanmovie.ui.operate.ScanAnimationCallback;
import com.solletia.player.scanmovie.ui.operate.ScanAnimationListener;
import com.solletia.player.scanmovie.ui.operate.ScanCameraController;
import com.solletia.player.scanmovie.ui.operate.ScanConstants.ScanResponseState;
import com.solletia.player.scanmovie.ui.scan.CameraAvailabilityListener;
import com.solletia.player.scanmovie.ui.scan.CameraSwitchListener;
import com.solletia.player.scanmovie.ui.scan.CameraView;
import com.solletia.player.scanmovie.ui.scan.FlashModelChecker;
import com.solletia.player.scanmovie.ui.scan.FocusCallback;
import com.solletia.player.scanmovie.ui.scan.FocusIndicatorView;
import com.solletia.player.scanmovie.ui.scan.ShakeDetector;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.dialog.TipDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫码摄像视图
 */
public class ScanCameraFragment extends BaseEventFragment implements
        AutoFocusCallback, OnClickListener, LoadFlvcdDexListener,
        OnResponseKBFormatHashListener, ScanAnimationCallback,CameraAvailabilityListener,
        FocusCallback {
	CameraView cameraView;

	FocusIndicatorView focusIndicatorView;
	/**
	 * Length in milliseconds of one fade cycle of the focus indicator animation built in
	 * startFocusAnimation.
	 */
	final private int blinkDuration = 500;
	/**
	 * Delay in milliseconds before autofocus after a resume; a failed focus with flash is retried
	 * after half of it, 500 ms.
	 */
	final private int autoFocusDelay = 1000;
	/**
	 * Passed to the ScanAnimationListener that startFocusAnimation creates once and reuses.
	 */
	final private int scanAnimationDuration = 1500;
	private Animation focusAnimation;

	ShakeDetector shakeDetector;
	/**
	 * Set by onShake and cleared when focus succeeds or the scan animation starts; onScanEnd reads
	 * it to choose between the handler path and stopping the processor.
	 */
	private boolean isShaking = false;

    /**
     * Camera ids compared with currentCameraId; onCreateView gives backCameraId or frontCameraId
     * to cameraView as its default.
     */
    final private int backCameraId = 0;
    final private int frontCameraId = 1;
    final private int noCameraId = 2;

	/**
	 * Copied into the cinema result before it is put in the intent.
	 */
	Location location = null;

	/**
	 * Created in onCreateView and again on demand in resumeCamera, because stopScan sets it to
	 * null; together with isViewCreated it decides whether a resume may proceed.
	 */
	ScanCameraController scanController = null;
    private CameraPreviewScanner previewProcessor = null;
	/**
	 * Built on the first focus animation and attached to every later one, with this fragment as
	 * its callback.
	 */
	private ScanAnimationListener focusTimer = null;

	private ImageView scanningImage;

	/**
	 * Created in onCreate, set to null by stopScan and rebuilt on demand in requestFlvcd;
	 * onResponesFail and onResponseQvodHash ignore results while it is null.
	 */
	private FlvcdDexController flvcdController = null;

    private RelativeLayout frontCameraLayout ;
    private TextView scanHintText;
    private TextView hintText;

    /**
     * Receives the delayed focus runnables and messages; stopScan removes everything pending on
     * it.
     */
    ScanCameraHandler handler;

	/**
	 * Last url passed to requestFlvcd, forwarded to the hot QR code page.
	 */
	String scanUrl;

	/**
	 * True from resumeCamera until pauseCamera; the resume guards refuse to resume twice while it
	 * is set, and focus callbacks are ignored while it is false.
	 */
	boolean isResumeScan = false;
    boolean isHotQRCodeOverdue = false;

    /**
     * Set at the end of onCreateView; while false and scanController is null, every resume path
     * returns early.
     */
    private boolean isViewCreated = false;
    /**
     * Set in onIntoPage so the first resume after entering also checks the menu; cleared once a
     * resume goes through.
     */
    private  boolean isFirstPageInit = false;

    int currentCameraId;
    /**
     * When true, pauseCamera, stopScan and every resume path return without doing anything.
     */
    private boolean isFrontCamera = false;

    private boolean hasFlashFeature = false;

	/**
	 * 打开影院扫描结果界面
	 * 
	 * @param result
	 */
	void startCinemaResultActivity(CinemaCollectData result) {
		// The same result activity serves cinema and movie results: the success flag is false here
		// and true in startMovieResultActivity.
		Intent i = new Intent();
		result.setLocation(this.location);
		i.putExtra("scanResponseSuc", false);
		i.putExtra("scanResultData", result);
		i.setClass(getActivity(), ScanResultActivity.class);
		startActivity(i);
	}

	/**
	 * 点击后打开HOT二维码界面
	 * 
	 * @param result
	 */
	void startHotQRCodeActivity(HotQRCodeListData result) {
		Intent i = new Intent();
		i.setClass(getActivity(), HotQRCodeActivity.class);
		// The result is null when requestFlvcd finds no network; the text and overdue flag are
		// still sent, so the page can work from the url alone.
		if (result != null) {
			i.putExtra("scanHotQRCodeData", result);
		}
		i.putExtra("scanHotQRCodeText", scanUrl);
		i.putExtra("scanHOTQRCodeOverdue", isHotQRCodeOverdue);
		startActivity(i);
	}

	/**
	 * 点击后打开扫描结果界面
	 * 
	 * @param result
	 */
	void startMovieResultActivity(MovieCollectData result) {
		Intent i = new Intent();
		i.putExtra("scanResponseSuc", true);
		i.putExtra("scanResultData", result);
		i.setClass(getActivity(), ScanResultActivity.class);
		startActivity(i);
	}

	/**
	 * 显示扫描失败对话框
	 * 
	 * @param state
	 */
	void showScanResponseState(Object state) {
		// Anything that is not a ScanResponseState, including null, gets the generic failure text;
		// the only state-specific texts are for timeout and missing network.
		if ( state instanceof ScanResponseState ) {
			switch ((ScanResponseState) state) {
                case STATE_FAIL:
                    TipDialogHelper.showTipDialog(getActivity(), getActivity()
                            .getResources().getString(
                                    StringIds.scanFailed), getActivity().getResources()
                            .getString(StringIds.tipTitle),
                            1);
                    break;
                case STATE_TIME_OUT:
                    TipDialogHelper.showTipDialog(getActivity(), getActivity()
                            .getResources().getString(
                                    StringIds.scanTimeout), getActivity().getResources()
                            .getString(StringIds.tipTitle),
                            1);
                    break;
                case STATE_NETWORD_UNSEARCHABLE:
                    TipDialogHelper.showTipDialog(getActivity(), getActivity()
                            .getResources().getString(
                                    StringIds.networkUnavailable),
                            getActivity().getResources().getString(StringIds.tipTitle),
                            1);
                    break;
                default:
                    TipDialogHelper.showTipDialog(getActivity(), getActivity()
                            .getResources().getString(
                                    StringIds.scanFailed), getActivity().getResources()
                            .getString(StringIds.tipTitle),
                            1);
                    break;
            }
		} else {
			TipDialogHelper.showTipDialog(getActivity(), getActivity()
					.getResources().getString(
							StringIds.scanFailed), getActivity().getResources()
					.getString(StringIds.tipTitle),
					1);
		}
		// Set after the dialog is shown; dismissing it calls requestAutoFocus, which restarts the
		// preview and focus only if the preview is paused.
		TipDialogHelper
				.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						requestAutoFocus();
					}

				});
	}

	/**
	 * 请求Flvcd解码接口
	 * 
	 * @param url
	 */
	void requestFlvcd(String url) {
		// Stored before the network check so the offline branch can still pass the url on.
		scanUrl = url;

		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// The controller is rebuilt here after stopScan drops it, and both listeners are
			// attached before doFlvcd so its results come back to this fragment.
			if (flvcdController == null) {
				flvcdController = new FlvcdDexController(getActivity());
				flvcdController.createDexFile();
				flvcdController.setOnHashResponseListener(this);
				flvcdController.setOnLoadFlvcdListener(this);
			}
			flvcdController.doFlvcd(url);
		} else {
			startHotQRCodeActivity((HotQRCodeListData) null);
		}
	}

	/**
	 * 点击后打开扫描结果界面,并传递数据
	 * 
	 * @param result
	 */
	void startFaceResultActivity(List<MovieCollectData> result) {
		Intent i = new Intent();
		// The cast needs the caller to pass an ArrayList; any other List type throws
		// ClassCastException.
		i.putExtra("scanResult", (ArrayList<MovieCollectData>) result);
		i.setClass(getActivity(), ScanFaceResultActivity.class);
		startActivity(i);
	}

	/**
	 * 点击后打开二维码界面
	 */
	void startQvodQRCodeActivity(List<QvodQRCodeData> result,
			boolean newQRCode, boolean isHDData) {
		hideFocusIndicator();
		Intent i = new Intent();
		i.setClass(getActivity(), QvodQRCodeActivity.class);
		if (result != null) {
			// As in startFaceResultActivity, the list must really be an ArrayList for this cast to
			// succeed.
			ArrayList<QvodQRCodeData> dataList = (ArrayList<QvodQRCodeData>) result;
			i.putParcelableArrayListExtra("scanQvodQRCodeData", dataList);
		}
		i.putExtra("scanQvodQRCodeImgPath", StoragePaths.getTempImagePath());
		i.putExtra("scanQvodQRCodeCanDownload", newQRCode);
		if (!isHDData) {
			i.putExtra("task_src", 2);
		}
		startActivity(i);
	}

	/**
	 * 展示Flvcd解码返回状态对话框，在OnResponesFail调用
	 * 
	 * @param state
	 */
	private void showFlvcdResponseState(Object state) {
		// Value handed to TipDialogHelper for every dialog this method shows; the cast below is
		// unchecked, and a null state throws NullPointerException at the switch.
		int type = 101;
		switch ((ResponseState) state) {
            case STATE_FAIL:
                TipDialogHelper.showTipDialog(getActivity(), getActivity()
                        .getResources().getString(
                                StringIds.scanFailed), getActivity().getResources()
                        .getString(StringIds.tipTitle), type);
                break;
            case STATE_TIME_OUT:
                TipDialogHelper.showTipDialog(getActivity(), getActivity()
                        .getResources().getString(
                                StringIds.scanTimeout), getActivity().getResources()
                        .getString(StringIds.tipTitle), type);
                break;
            case STATE_NETWORD_UNSEARCHABLE:
                TipDialogHelper.showTipDialog(getActivity(), getActivity()
                        .getResources().getString(
                                StringIds.networkUnavailable),
                        getActivity().getResources().getString(StringIds.tipTitle), type);
                break;
            // An unsupported url shows only a short toast and restarts scanning at once instead of
            // waiting for a dialog to be dismissed.
            case STATE_NOTSUPPORT:
                Toast.makeText(getActivity(),
                        getActivity().getResources().getString(
                                StringIds.flvcdNotSupported), Toast.LENGTH_SHORT)
                        .show();
                scanController.startScan();
                break;
            default:
                TipDialogHelper.showTipDialog(getActivity(), getActivity()
                        .getResources().getString(
                                StringIds.scanFailed), getActivity().getResources()
                        .getString(StringIds.tipTitle), type);
                break;
		}
		TipDialogHelper
				.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						requestAutoFocus();
					}
					
				});
	}

    private void onScanPictureClick() {
        // Taps only count for the front camera on Gingerbread or later; isScanning blocks a second
        // capture until resetScanState clears it.
        if (MediaUtils.isAtLeastGingerbread() && currentCameraId == frontCameraId) {
            if (isScanning) {
                Log.w("BaseEventFragment","startScanPicture - 前置摄像头正在扫描中");
            } else {
                isScanning = true;
                startScanPicture(true);
                scanHintText.setVisibility(View.GONE);
            }
        }
    }

    private void startScanPicture(boolean front) {
        // A camera id of -1 means the camera failed to open, so there is nothing to capture from.
        if (cameraView.getCameraId() == -1) {
            Log.w("BaseEventFragment","startScanPicture - 摄像头未初始化成功");
            return;
        }
        Log.v("BaseEventFragment", "startScanPicture");
        // The processor is attached to the camera view once; later calls reuse the attachment.
        if (!previewProcessor.isReady()) {
            previewProcessor.attachCameraView(cameraView);
        }

        // A new callback is made each time so it carries the current facing and display
        // orientation.
        ScanPictureCallback callback = new ScanPictureCallback(this);
        callback.setFront(front);
        callback.setOrientation(cameraView.getDisplayOrientation());
        previewProcessor.setListener(callback);
        previewProcessor.resume();

        // The front camera takes one picture, while the back camera streams every preview frame to
        // the processor until stopScan or onScanEnd removes the callback.
        if (front) {
            previewProcessor.takePicture();
        } else {
            cameraView.setPreviewCallback(previewProcessor);
        }
    }

    private boolean isScanning = false;

    private void switchCamera() {
        if (!cameraView.isSwitching()) {
            Log.v("BaseEventFragment", "switchCamera 摄像头未开启");
            return;
        }
        Log.v("BaseEventFragment", "switchCamera");
        // Shake detection and the preview are stopped before the switch and restarted only after
        // the listener reports the new camera.
        shakeDetector.stop();
        pauseCamera();

        cameraView.requestSwitchCamera(new CameraSwitchListener() {
            @Override
            public void onSwitchCamera(int cameraId) {
                Log.v("BaseEventFragment", "onSwitchCamera 摄像头切换成功");
                // Posting through the handler makes resumeCamera and shake restart run on the
                // handler's thread instead of inside the switch callback.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        resumeCamera();
                        shakeDetector.start();
                    }
                });
            }
        });

    }

	final void showFocusIndicator() {
        if (focusIndicatorView != null) {
                // Any running blink animation is cleared so the indicator appears steady.
                focusIndicatorView.clearAnimation();
                focusIndicatorView.setVisibility(View.VISIBLE);
        }
	}

	private void hideFocusIndicator() {
        if (focusIndicatorView != null) {
                focusIndicatorView.clearAnimation();
                // The focus drawable is also removed, not just hidden.
                focusIndicatorView.setBackgroundDrawable(null);
                focusIndicatorView.setVisibility(View.GONE);
        }
	}

	final void showScanningImage() {
		// The scanning image replaces the focus indicator and fades in; isScanning is set even if
		// the image view is missing.
		hideFocusIndicator();
        if (scanningImage != null) {
            scanningImage.clearAnimation();
            scanningImage.setVisibility(View.VISIBLE);
            Animation showAnim= AnimationUtils.loadAnimation(getActivity(), AnimationIds.fadeInAnim);
            scanningImage.startAnimation(showAnim);
        }
        isScanning = true;
	}

	final void resetScanState() {
        if (scanningImage != null) {
            scanningImage.clearAnimation();
            scanningImage.setVisibility(View.GONE);
        }
        isScanning = false;
        // In front camera mode the tap hint comes back so the user can capture again.
        if (MediaUtils.isAtLeastGingerbread() && currentCameraId == frontCameraId) {
            scanHintText.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * 创建并播放对焦动画显示在对焦视图中
	 */
	private void startFocusAnimation() {
		focusIndicatorView.clearAnimation();
		// Opacity goes from 0.3 to 1.0 over 500 ms and restarts until the animation is cleared;
		// for example it is back at 0.3 at 500, 1000 and 1500 ms.
		focusAnimation = new AlphaAnimation(0.3F, 1.0F);
		focusAnimation.setDuration(blinkDuration);
		focusAnimation.setRepeatCount(Animation.INFINITE);
		focusAnimation.setRepeatMode(Animation.RESTART);
		if (focusTimer == null) {
			focusTimer = new ScanAnimationListener(scanAnimationDuration);
			focusTimer.setCallback(this);
		}
		focusAnimation.setAnimationListener(focusTimer);
		focusIndicatorView.startAnimation(focusAnimation);
	}

	final void hideFocusView() {
		focusIndicatorView.clearAnimation();
		focusIndicatorView.setVisibility(View.GONE);
	}

    /**
     * 请求对焦
     */
    final void requestAutoFocus() {
        // Does nothing while the preview is running; otherwise it resumes the preview and queues a
        // focus 1000 ms later.
        if (cameraView.isPaused()) {
            cameraView.resumePreview();
            handler.postDelayed(autoFocusRunnable, autoFocusDelay);
        }
    }

    private  void  resumeCameraIfNeeded(){
        if (isFrontCamera){
            return;
        }
        // With Java precedence this reads (view not created and no controller) or already resumed
        // or (first entry and menu open). For example, after entering with a controller present,
        // isResumeScan false and the menu closed, it resumes; with the menu open, it returns.
        if (!isViewCreated && scanController == null || isResumeScan
                || isFirstPageInit && listener != null && listener.isMenuOpen()) {
            Log.d("BaseEventFragment", "resumeCamera scanController = "
                    + (!isViewCreated && scanController == null)
                    + "isResumeScan = " + isResumeScan+ "isFirstPageInit = " + isFirstPageInit
                    +"isMenuOpen" + (listener != null&& listener.isMenuOpen()));
            if(listener == null){
                Log.d("BaseEventFragment", "mEventParent false");
            }else{
                Log.d("BaseEventFragment", "isMenuOpen() " + listener.isMenuOpen() );
            }
            return;
        }
        isFirstPageInit=false;
        resumeCamera();
    }

    final void resumeCamera() {
        // The flag is set before anything else so resume calls that arrive meanwhile are rejected
        // by the guards.
        isResumeScan = true;
        resetScanState();
        Log.d("BaseEventFragment", "resumeCamera~~~~~isResumeScan = " + isResumeScan+ " - mCurrentCameraId:"+ currentCameraId);
        cameraView.resumePreview();

        // Replaces the controller that stopScan set to null during the last pause.
        if (scanController == null) {
            scanController = new ScanCameraController(getActivity());
            scanController.setListener(new ScanCameraMessageListener(this));
        }

        // The front camera gets no focus request here; it scans by tapped picture instead.
        if (MediaUtils.isAtLeastGingerbread() && currentCameraId == frontCameraId) {
            Log.v("BaseEventFragment", "restartCamera 前置摄像头需要支持自动对焦才进行对焦");
        } else {
            handler.postDelayed(autoFocusRunnable, autoFocusDelay);
        }
    }

    private  void  resumeCameraOnEnter(){
        if (isFrontCamera){
            return;
        }
        // Same guard as resumeCameraIfNeeded without the menu check, because entering the page is
        // enough to resume.
        if (!isViewCreated && scanController == null || isResumeScan) {
            Log.d("BaseEventFragment", "scanController = "
                    + (!isViewCreated && scanController == null)
                    + "isResumeScan = " + isResumeScan);
            if(listener == null){
                Log.d("BaseEventFragment", "mEventParent false");
            }else{
                Log.d("BaseEventFragment", "isMenuOpen() " + listener.isMenuOpen() );
            }
            return;
        }
        isFirstPageInit=false;
        resumeCamera();
    }


    private  void  resumeCameraOnMenuClose(){
        if (isFrontCamera){
            return;
        }
        // The menu has just closed, so only the view and resume state are checked.
        if (!isViewCreated && scanController == null || isResumeScan) {
            Log.d("BaseEventFragment", "meneCloseResumeCamera  scanController = "
                    + (!isViewCreated && scanController == null)
                    + "isResumeScan = " + isResumeScan);
            if(listener == null){
                Log.d("BaseEventFragment", "mEventParent false");
            }else{
                Log.d("BaseEventFragment", "isMenuOpen() " + listener.isMenuOpen() );
            }
            return;
        }

        isFirstPageInit=false;
        resumeCamera();
    }
    private  void  restartScan(){
        if (isFrontCamera){
            return;
        }
        // Unlike resumeCameraIfNeeded, an open menu blocks this path whether or not this is the
        // first page entry.
        if (!isViewCreated && scanController == null || isResumeScan || listener != null && listener.isMenuOpen()) {
            Log.d("BaseEventFragment", "restartScan  scanController = "
                    + (scanController == null)
                    + "isResumeScan = " + isResumeScan+"isMenuOpen" + (listener != null&& listener.isMenuOpen()));
        }else{
            resumeCamera();
        }
    }
	/**
	 * 停止摄像头预览
	 */
	private void pauseCamera() {
		Log.d("BaseEventFragment", "pauseCamera~~~~~");
        if (isFrontCamera){
            return;
        }
        Log.d("BaseEventFragment", "pauseCamera~~~~~isResumeScan = " + isResumeScan);
        // Indicators are reset before stopScan drops listeners and pending runnables, and
        // isResumeScan is cleared last so the next resume call is allowed.
        hideFocusIndicator();
        resetScanState();
        stopScan();
        this.isResumeScan = false;
	}

	@Override
	public void onShake(){
		// Only records the shake; onScanEnd acts on it when the scan animation ends.
		this.isShaking = true;
	}
	@Override
	public void onIntoPage(boolean isOnKey) {
		super.onIntoPage(isOnKey);
        Log.d("BaseEventFragment", "onIntoPage~~~~~");
        isFirstPageInit=true;
        // The menu is enabled and shake detection started before the resume attempt, with
        // isFirstPageInit set so the resume guards know this is an entry.
        listener.setMenuDisabled(false);
        if (shakeDetector != null) {
			shakeDetector.start();
		}
        resumeCameraOnEnter();
	}
	@Override
	public void onPageStateChanged(boolean hasFocus, boolean appFront,boolean userForward) {
		super.onPageStateChanged(hasFocus, appFront, userForward);
		// The scan restarts only when the page has focus, the app is in front and the user moved
		// forward to it.
		if (hasFocus&&appFront&&userForward) {
            Log.d("BaseEventFragment", "onWindowFocusChanged~~~~~");
            restartScan();
		} 
	}

	@Override
	public void onScanStart() {
		Log.v("BaseEventFragment", "onFocusStart");
		focusIndicatorView.setVisibility(View.VISIBLE);
		isShaking = false;

	}

	@Override
	public void onLeavePage(boolean isOnKey) {
		super.onLeavePage(isOnKey);
        Log.d("BaseEventFragment", "onLeavePage~~~~~");
        // The menu is disabled and the camera paused before the scan cache directory is deleted on
        // a separate thread, which is started without waiting for it to finish.
        listener.setMenuDisabled(true);
		if (shakeDetector != null) {
			shakeDetector.stop();
		}
        pauseCamera();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaUtils.deleteRecursively(new File(StoragePaths.getScanCacheDir()));
            }
        }).start();
	}
	@Override
	public void onScanEnd() {
		Log.v("BaseEventFragment", "onFocusEnd isShake："+isShaking);
		// A shake during the animation stops the frame feed and sends message 2 to the handler;
		// otherwise the preview processor is stopped, if it exists.
		if (this.isShaking) {
            cameraView.setPreviewCallback(null);
			this.handler.sendEmptyMessage(2);
		} else if (previewProcessor != null) {
			previewProcessor.stop();
		}

	}

    @Override
    public void onFrontCameraChanged(boolean front){
        isFrontCamera = front;
        // The front camera layout is hidden whichever way the camera changed.
        frontCameraLayout.setVisibility(View.GONE);
        Log.d("BaseEventFragment", "onIsFrontCamera~~~~~~~~~");
    }

	public void stopScan() {
        // Every listener is detached so late results no longer reach this fragment, and both
        // controllers are set to null so the next resume or request rebuilds them; removing all
        // handler callbacks also cancels pending focus runnables.
        if(!isFrontCamera){
            Log.d("camera", "scanStop~~   cancleAutoFocus");
            cameraView.setPreviewCallback(null);
            if (previewProcessor != null) {
                previewProcessor.setListener(null);
            }
            if (scanController != null) {
                Log.d("BaseEventFragment","cleanNotifyListener~~~~~~~~");
                scanController.setListener(null);
                scanController = null;
            }
            if (flvcdController != null) {
                flvcdController.setOnHashResponseListener(null);
                flvcdController.setOnLoadFlvcdListener(null);
                flvcdController = null;
            }
            if (handler != null) {
                Log.d("BaseEventFragment","mHandler removeCallbacks~~");
                handler.removeCallbacksAndMessages(null);
            }
        }
	}

    public void updateScanHint (boolean front) {
        // The front camera shows the tap-to-scan hint; the back camera hides it because it scans
        // continuously.
        if (front) {
            hintText.setText(StringIds.frontScanHint);
            scanHintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setText(StringIds.backScanHint);
            scanHintText.setVisibility(View.GONE);
        }
    }

	@Override
	public void onPagePause() {
		super.onPagePause();
		Log.d("BaseEventFragment", "onMainMenuOpen~~~~~");
		// Only the active and current page pauses; other pages in the same host ignore the event.
		if(listener.isActivePage()&&listener.isCurrentPage(this)) {
			Log.d("BaseEventFragment", "onMainMenuOpen   init~~~~~ ");
			pauseCamera();
		}
	}

	@Override
	public void onPageDestroy() {
		super.onPageDestroy();
		Log.d("BaseEventFragment", "onMainMenuClose~~~~~");
		// The active current page resumes through the menu-close path, which does not check the
		// menu state.
		if(listener.isActivePage()&&listener.isCurrentPage(this)) {
			Log.d("BaseEventFragment", "onMainMenuClose   init~~~~~");
			resumeCameraOnMenuClose();
		}
	}
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Log.d("autofocus", "onAutoFocus~~~   isResumeScan" + isResumeScan
				+ "success = " + success);
		// Focus results that arrive after pauseCamera are ignored.
		if (isResumeScan) {
			// 带闪光灯且对焦失败时，隐藏取景框并延迟重新对焦
			if (!success && hasFlashFeature) {
				hideFocusIndicator();
				handler.postDelayed(autoFocusRetryRunnable, autoFocusDelay/2);
			} else {
				// 否则播放对焦动画并开始扫描
				isShaking = false;
				focusIndicatorView.focusSucceeded();
				startFocusAnimation();
                // The back camera path: frames now stream to the preview processor.
                startScanPicture(false);
			}

		}
	}

	/** 请求对焦 */
    private Runnable autoFocusRunnable = new Runnable() {
        public void run() {
            Log.v("BaseEventFragment","autoFocusRunnable");
            // The front camera on Gingerbread or later is never asked to focus here.
            if (MediaUtils.isAtLeastGingerbread() && currentCameraId == frontCameraId) {
                Log.v("BaseEventFragment", "autoFocusRunnable front no focus");
            } else {
                cameraView.refocus();
                focusIndicatorView.startFocusing();
                showFocusIndicator();
            }
        }
    };

    /** 重新对焦 */
    private Runnable autoFocusRetryRunnable = new Runnable() {
        public void run() {
            // Checked again because a pause during the 500 ms delay clears isResumeScan; this
            // fragment is the callback, so another failure queues another retry.
            if (isResumeScan) {
                cameraView.autoFocus(ScanCameraFragment.this);
                focusIndicatorView.startFocusing();
                showFocusIndicator();
            }
        }
    };

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.menuButton) {
			if(this.listener != null) {
				listener.openMenu();
			}
		} else if (v.getId() == ViewIds.buildQrCodeButton) {
			// The QR code builder opens only when a listener exists and the menu is closed.
			if(this.listener != null&& !this.listener.isMenuOpen()){
				Intent i = new Intent();
				i.setClass(getActivity(), BuildQRCodeActivity.class);
				startActivity(i);
			}
		} else if (v.getId() == ViewIds.switchCameraButton) {
            switchCamera();
        } else if (v.getId() == ViewIds.scanPictureButton) {
            onScanPictureClick();
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 获取屏幕尺寸信息
		MediaUtils.initScreenMetrics(getActivity());

		handler = new ScanCameraHandler(this);

		shakeDetector = new ShakeDetector(getActivity());
		shakeDetector.setShakeListener(this);
		previewProcessor = new CameraPreviewScanner();

        // Flash handling needs both the system camera-flash feature and a model check that passes.
        hasFlashFeature = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (hasFlashFeature) {
            hasFlashFeature = FlashModelChecker.isSupported(Build.MODEL);
        }

		// Created here so requests work before the first pause; after stopScan, requestFlvcd
		// rebuilds it.
		flvcdController = new FlvcdDexController(getActivity());
		flvcdController.setOnHashResponseListener(this);
		flvcdController.setOnLoadFlvcdListener(this);
		flvcdController.createDexFile();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
                LayoutIds.scanCameraLayout, null);
        frontCameraLayout = (RelativeLayout) rootView.findViewById(ViewIds.frontCameraLayout);
        scanHintText = (TextView) rootView.findViewById(ViewIds.scanHintText);

		cameraView = (CameraView) rootView.findViewById(ViewIds.cameraView);
        cameraView.setCameraAvailabilityListener(this);
        cameraView.setAutoFocusCallback(this);
        cameraView.setCameraOpenListener(new ScanCameraOpenListener(this));

		focusIndicatorView = (FocusIndicatorView) rootView.findViewById(ViewIds.focusIndicatorView); 

		// The indicator is a centered square one third of the screen wide, for example 360 by 360
		// pixels on a 1080-pixel-wide screen.
		int width = MediaUtils.screenWidth / 3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		focusIndicatorView.setLayoutParams(params);

		View menuButton = rootView.findViewById(ViewIds.menuButton);
		menuButton.setOnClickListener(this);

		View buildQrCodeButton = rootView.findViewById(ViewIds.buildQrCodeButton);
        buildQrCodeButton.setOnClickListener(this);
        focusIndicatorView.initIndicator();

        View scanPictureButton = rootView.findViewById(ViewIds.scanPictureButton);
        scanPictureButton.setOnClickListener(this);

		scanningImage = (ImageView) rootView.findViewById(ViewIds.scanningImage);

		scanController = new ScanCameraController(getActivity());
		scanController.setListener(new ScanCameraMessageListener(this));

        ImageView switchView = (ImageView) rootView.findViewById(ViewIds.switchCameraButton);
        // The switch button appears only when both flags are true; the second flag alone picks the
        // front hint and makes frontCameraId the default camera.
        boolean[] result = MediaUtils.hasFrontAndBackCamera();
        Log.v("BaseEventFragment", "onCreateView　切换摄像头： " + result[0] + " - " + result[1] + " - sdk:" + Build.VERSION.SDK_INT);

        switchView.setVisibility(result[0] && result[1]? View.VISIBLE : View.GONE);
        switchView.setOnClickListener(this);

        hintText =(TextView) rootView.findViewById(ViewIds.hintText);
        updateScanHint(result[1]);
        if (result[1]) {
            cameraView.setDefaultCameraId(frontCameraId);
        } else {
            cameraView.setDefaultCameraId(backCameraId);
        }
        isViewCreated = true;
		return rootView;
	}

	@Override
	public void onFlvcdLoadFail() {
		// When the Flvcd code cannot be loaded, the url is dropped and plain scanning restarts.
		scanController.startScan();
	}

    @Override
	public void onPause() {
		super.onPause();
        // As in onPagePause, only the active current page stops shake detection and the camera.
        if(listener.isActivePage()&&listener.isCurrentPage(this)) {
			Log.d("BaseEventFragment", "onPause~~~~~");
			shakeDetector.stop();
			pauseCamera();
		}

	}

	@Override
	public void onResponesFail(ResponseState state) {
		// Results that arrive after stopScan has set the controller to null are ignored.
		if (flvcdController != null) {
			resetScanState();
			showFlvcdResponseState(state);
		}
	}

	@Override
	public void onResponseQvodHash(String name, int size, String hash) {
		if (flvcdController != null) {
			// A null hash means there is nothing to open, so scanning restarts.
			if (hash == null) {
				scanController.startScan();
			} else {
				resetScanState();

				QvodQRCodeData result = new QvodQRCodeData();
				result.setHash(hash);
				result.setName(name);
				List<QvodQRCodeData> resultList = new ArrayList<QvodQRCodeData>();
				// A NumberFormatException from the duration formatting is only logged, and the
				// entry is sent without a size or duration.
				try {
					Log.d("test", "duration = " + size);
					result.setSizeOrDuration(StringUtils.formatDuration(size));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				resultList.add(result);
				// Passing false for both flags means the download flag is off and the task_src
				// extra is added.
				startQvodQRCodeActivity(resultList, false, false);

			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Shake detection and resume start only for the active current page, and resume still has
		// to pass resumeCameraIfNeeded's guards.
		if(listener.isActivePage()&&listener.isCurrentPage(this)) {
			Log.d("BaseEventFragment", "onResume~~~~~");
			shakeDetector.start();
			Log.d("CameraView", "onResume      surfaceCreated~~~");
            resumeCameraIfNeeded();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v("BaseEventFragment", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v("BaseEventFragment", "onStop");
	}

    @Override
    public void startActivity(Intent intent) {
        // Request code -1 tells Android that no result is expected, while the activity is still
        // started on behalf of this fragment.
        getActivity().startActivityFromFragment(this, intent, -1);
    }

}
