/*
 * Builds a QR code listing the user's videos, either on the device or through a server request,
 * and switches between a local code and a cloud-mode code. onCreate starts localScanTask on a
 * background thread. That task either encodes a single file itself or asks the server, whose
 * answer arrives in onResponse. Both paths report to the UI through handler messages, which
 * BuildQRCodeHandler receives. The running flag records whether the cloud code is selected, busy
 * blocks clicks while work is in flight, and localQrCode and cloudQrCode cache results so
 * switching back can redraw without rescanning.
 */
package com.solletia.player.scanmovie.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.core.api.mapping.scan.JsonBuildQRCodeData;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.proxy.CloudModeListener;
import com.solletia.player.core.proxy.CloudModeResult;
import com.solletia.player.core.proxy.CloudUserManager;
import com.solletia.player.core.proxy.FileTaskManager;
import com.solletia.player.core.proxy.IQvodFileController;
import com.solletia.player.scanmovie.LayoutIds;
import com.solletia.player.scanmovie.MediaIds;
import com.solletia.player.scanmovie.StringIds;
import com.solletia.player.scanmovie.ViewIds;
import com.solletia.player.scanmovie.ui.scan.QRCodeUtils;
import com.solletia.player.scanmovie.ui.scan.ScanNavigator;
import com.solletia.player.utils.BackgroundTask;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.HttpResponseListener;
import com.solletia.player.utils.http.Request;

import java.util.ArrayList;
import java.util.Map;

/**
 * 二维码创建
 *
 */
public class BuildQRCodeActivity extends Activity implements View.OnClickListener, CloudModeListener, HttpResponseListener {
	
	// handler message codes
	private static final int BUILD_QRCODE_SUCCESS = 256;
	/**
	 * Sent when onResponse has turned a server-built code into qrBitmap; BUILD_QRCODE_SUCCESS is
	 * instead sent by localScanTask after it encodes a single file itself.
	 */
	private static final int BUILD_QRCODE_RESPONSE_SUCCESS = 257;
	private static final int BUILD_QRCODE_FAILED = 258;
	private static final int BUILD_QRCODE_NO_FILE = 259;
	ImageView qrCodeView;
	TextView titleText;
	TextView subtitleText;
	LinearLayout resultLayout;
	TextView noticeText;
	TextView statusText;
	ProgressBar progressBar;
	Bitmap qrBitmap = null;
	Handler handler = null;
	private Button actionButton;
	/**
	 * True once cloud mode is known to be open, either at entry or after onCloudModeResult reports
	 * success; startScan checks it so it does not open the mode again.
	 */
	private boolean cloudOpened = false;
	/**
	 * Records whether cloud mode was already open when the screen was created; leaving closes
	 * cloud mode only when this is false, so a mode that was open on entry stays open.
	 */
	private boolean cloudEnabled = false;
	/**
	 * True while the cloud-mode code is selected; it sets the switch button image and decides
	 * which task a tap on the QR image runs again.
	 */
	private boolean running = false;
	/**
	 * Set by both scan tasks and cleared in onResponse; clicks on the switch and on the QR image
	 * are ignored while it is true.
	 */
	boolean busy = false;
	int fileCount = 0;
	/**
	 * Cloud file count reported by the server; a value of zero makes onResponse store the returned
	 * code as the local code.
	 */
	int cloudNum = 0;
	String localQrCode = null;
	private String cloudQrCode = null;

	/**
	 * 设置操作按钮状态
	 * @param cloudState
	 */
	private void setActionButtonState(boolean cloudState) {
		if(cloudState)
			actionButton.setBackgroundResource(MediaIds.btn_cloud_on);
		else
			actionButton.setBackgroundResource(MediaIds.btn_cloud_off);
	}
	
	/**
	 * 启动扫描操作
	 */
	private void startScan() {
		// Reset so a count from an earlier response does not carry into this scan.
		cloudNum = 0;

		// When cloud mode is not open yet the scan is deferred: onCloudModeResult starts
		// cloudScanTask once the mode has opened.
		if(!cloudOpened) {
			AccountManager.getInstance().openCloudMode(this);
			AccountManager.getInstance().setCloudModeListener((CloudModeListener) this);
		} else {
			running = true;
			setActionButtonState(running);
			showProgress();
			new BackgroundTask(cloudScanTask).start();			//启动异步线程操作
		}
	}

	/**
	 * Merges getFiles(false) with getDownloadingFiles(false) into one list; for example, lists of
	 * 3 and 2 entries give 5, which goes to the server, while exactly 1 entry is encoded on this
	 * thread with no request.
	 */
	public Runnable localScanTask = new Runnable() {
		public void run() {
			busy = true;
			ArrayList<IQvodFileController.QvodFile> localFileList = (ArrayList<IQvodFileController.QvodFile>) FileTaskManager.getInstance().getFiles(false);			//本地视频列表
			ArrayList<IQvodFileController.QvodFile> mDlingList = (ArrayList<IQvodFileController.QvodFile>) FileTaskManager.getInstance().getDownloadingFiles(false);			//下载列表
			// If both lists exist, the second is appended to the first; if only the second exists
			// it is used alone; if only the first exists it is kept unchanged.
			if(localFileList != null && mDlingList != null) {
				localFileList.addAll(mDlingList);
			} else if (localFileList == null) {
				if(mDlingList != null) {
					localFileList = mDlingList;
				} else {
					localFileList = null;
				}
			}
			
			if(localFileList == null || localFileList.size() == 0) {		//没有文件的情况
				fileCount = 0;
				handler.sendEmptyMessage(BUILD_QRCODE_NO_FILE);
				return;
			}
			
			if(localFileList != null && localFileList.size() == 1) {			//本地只有一个视频文件
				fileCount = 1;
				// A single file needs no server: its text is built here, cached as localQrCode and
				// drawn as a 200 by 200 bitmap.
				String qrCode =  QRCodeUtils.buildQRCodeText(localFileList.get(0));
				localQrCode = qrCode;
				qrBitmap = QRCodeUtils.createQRCodeBitmap(qrCode, 200, 200);
				handler.sendEmptyMessage(BUILD_QRCODE_SUCCESS);

			} else if(localFileList != null && localFileList.size() > 1) {		//本地有多个视频文件
				fileCount = localFileList.size();
				// A user id of -1 is passed for this local request; the answer comes back later
				// through onResponse, so only a failure to send is reported here.
				boolean success = ScanNavigator.requestBuildQRCode(BuildQRCodeActivity.this, BuildQRCodeActivity.this, QRCodeUtils.buildFileListParam(localFileList), -1);
				if(!success) {
					handler.sendEmptyMessage(BUILD_QRCODE_FAILED);
				}
			}
		}
	};
	
	/**
	 * Requests the cloud-mode code for the files from getFiles(true), passing the cloud user id;
	 * as on the multi-file local path, the result arrives in onResponse.
	 */
	public Runnable cloudScanTask = new Runnable() {
		public void run() {
			busy = true;
			ArrayList<IQvodFileController.QvodFile> localFileList = (ArrayList<IQvodFileController.QvodFile>) FileTaskManager.getInstance().getFiles(true);
			int cloudUserId = CloudUserManager.getInstance().getUserId();
			boolean success = ScanNavigator.requestBuildQRCode(BuildQRCodeActivity.this, 
					BuildQRCodeActivity.this, QRCodeUtils.buildFileListParam(localFileList), cloudUserId);
			if(!success) {
				handler.sendEmptyMessage(BUILD_QRCODE_FAILED);
			}
		}
	};
	
	/**
	 * Puts the screen into its waiting state: clears the image, shows the spinner, hides the
	 * result area and makes the QR image unclickable so a tap cannot start a second build.
	 */
	private void showProgress() {
		qrCodeView.setBackgroundResource(MediaIds.qrcode_background);
		qrCodeView.setImageBitmap(null);
		resultLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.INVISIBLE);
		subtitleText.setVisibility(View.INVISIBLE);
		qrCodeView.setClickable(false);
	}
	
	/**
	 * Shows the result area with the retry text and makes the QR image clickable again, so a tap
	 * runs the scan again for the selected mode.
	 */
	final void showResult() {
		qrCodeView.setBackgroundResource(MediaIds.qrcode_background);
		resultLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		titleText.setVisibility(View.INVISIBLE);
		subtitleText.setVisibility(View.INVISIBLE);
		noticeText.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(getString(StringIds.build_qrcode_retry));
		qrCodeView.setClickable(true);
	}
	
	@Override
	public void onCloudModeStarted() {
		
	}
	
	@Override
	public void onCloudModeResult(Context context, int result) {
		Log.d("test", "result = " + result);
		// On success the cloud scan deferred by startScan goes ahead; any other result returns the
		// switch to the local state.
		if(result == CloudModeResult.SUCCESS) {
			cloudOpened = true;
			running = true;
			setActionButtonState(running);
			showProgress();
			new BackgroundTask(cloudScanTask).start();
		} else {
			running = false;
			setActionButtonState(running);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == ViewIds.btn_back) {
			if(!cloudEnabled) AccountManager.getInstance().closeCloudMode();
			finish();
		} else if(v.getId() == ViewIds.btn_cloud_switch) {
			// Turning cloud on reuses a cached cloud code through QRCodeBuildTask or else scans;
			// turning it off reuses the cached local code or else runs localScanTask again.
			if(busy) return;
			if(!running) {
				if(cloudQrCode == null) {
					startScan();				
				} else {
					running = true;
					setActionButtonState(running);
					showProgress();
					new BackgroundTask(new QRCodeBuildTask(this, true, cloudQrCode)).start();
				}
			} else {
				running = false;
				setActionButtonState(running);
				showProgress();
				if(localQrCode == null) {
					new BackgroundTask(localScanTask).start();
				} else {
					new BackgroundTask(new QRCodeBuildTask(this, false, localQrCode)).start();
				}
			}
		} else if(v.getId() == ViewIds.iv_qrcode) {
			// A tap on the QR image rescans for the selected mode and ignores any cached code.
			if(busy) return;
			showProgress();
			if(!running) {
				new BackgroundTask(localScanTask).start();
			} else {
				new BackgroundTask(cloudScanTask).start();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_build_qrcode);
		qrCodeView = (ImageView)this.findViewById(ViewIds.iv_qrcode);
		titleText = (TextView)this.findViewById(ViewIds.tv_title);
		subtitleText = (TextView)this.findViewById(ViewIds.tv_subtitle);
		resultLayout = (LinearLayout)this.findViewById(ViewIds.layout_result);
		noticeText = (TextView)this.findViewById(ViewIds.tv_notice);
		statusText = (TextView)this.findViewById(ViewIds.tv_status);
		actionButton = (Button)this.findViewById(ViewIds.btn_cloud_switch);
		actionButton.setOnClickListener(this);
		progressBar = (ProgressBar)this.findViewById(ViewIds.progress_bar);
		this.findViewById(ViewIds.btn_back).setOnClickListener(this);
		qrCodeView.setOnClickListener(this);
		progressBar.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.INVISIBLE);
		subtitleText.setVisibility(View.INVISIBLE);
		// The handler has to exist before localScanTask starts below, because the task posts its
		// results to it.
		handler = new BuildQRCodeHandler(this);
		running = false;
		setActionButtonState(running);
		showProgress();
		busy = false;

		cloudEnabled = AccountManager.getInstance().isCloudModeOpen();
		cloudOpened = cloudEnabled;
		Log.d("test", "isOpenCloudMode = " + cloudOpened);
		
		new BackgroundTask(localScanTask).start();		//启动线程，进行扫描
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The hardware back key matches the back button: cloud mode is closed only when it was not
		// open on entry.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(!cloudEnabled) AccountManager.getInstance().closeCloudMode();
			finish();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void onResponse(String url, int status, final Object data, int requestCode, Request request, Map<String, String> headers) {
		// Cleared before the finishing check, so the flag is reset even when the response arrives
		// while the screen is closing.
		busy = false;
		if(isFinishing()) return;
		// 6: build QR code request, 1: success
		if(requestCode == 6) {
			if(status == 1) {
				if(data instanceof JsonBuildQRCodeData) {
					String code = ((JsonBuildQRCodeData)data).getQRCodeUrl();
					// The server returns a URL; extractQRCodeText reduces it to the text to
					// encode, and a null result is reported as having no files.
					code = QRCodeUtils.extractQRCodeText(code);
					if(code != null) {
						qrBitmap = QRCodeUtils.createQRCodeBitmap(code, 200, 200);
						cloudNum = ((JsonBuildQRCodeData) data).getCloudNum();
						// The server's cloud count picks the cache: 0 cloud files means this is
						// the local code, and any other count means it is the cloud code.
						if(cloudNum == 0) {
							localQrCode = code;
						} else {
							cloudQrCode = code;
						}
						handler.sendEmptyMessage(BUILD_QRCODE_RESPONSE_SUCCESS);
					} else {
						handler.sendEmptyMessage(BUILD_QRCODE_NO_FILE);
					}
				} else {
					handler.sendEmptyMessage(BUILD_QRCODE_FAILED);
				}
			} else {
				handler.sendEmptyMessage(BUILD_QRCODE_FAILED);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Binds the account manager to this activity each time the screen returns to the
		// foreground.
		AccountManager.getInstance().bind(this);
	}

}
