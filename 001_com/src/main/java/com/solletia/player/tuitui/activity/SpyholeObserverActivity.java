/*
 * Full-screen landscape viewer that plays the RTSP stream of a recording device passed in through
 * the launching intent. onCreate reads the TTDevice extra. findViews then gives the device's RTSP
 * URL to the surface view and reports the local device as watching, and setupListeners routes the
 * buttons and the user bar to this activity. The local status goes back to normal both on the
 * close button and in onDestroy.
 */
package com.solletia.player.tuitui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solletia.player.tuitui.spyhole.manager.UserDeviceManager;
import com.solletia.player.tuitui.spyhole.view.FullDisplayVideoView;
import com.solletia.player.tuitui.spyhole.view.RotateImageView;
import com.solletia.player.tuitui.spyhole.view.RtspVideoSurfaceView;
import com.solletia.player.tuitui.spyhole.view.SpyholeUserBarHolder;
import com.solletia.player.tuitui.spyhole.view.SpyholeUserView;
import com.solletia.player.tuitui.spyhole.view.UserBarCoverPanel;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.utils.Log;
import com.solletia.tuitui.sdk.model.TTDevice;

/**
 * Spyhole观看端界面
 * 
 */
public class SpyholeObserverActivity extends Activity implements View.OnClickListener,
        SpyholeUserBarHolder.UserBarListener {
    private static final String TAG = "SpyholeObserverActivity";

    /**
     * Intent extra key under which the caller puts the Parcelable TTDevice to watch; it is read
     * once in onCreate.
     */
    public static final String EXTRA_KEY_RECORDING_DEVICE = "EXTRA_KEY_RECORDING_DEVICE";

    // UI
    private UserBarCoverPanel mUserBarCoverPanel = null;
    private RtspVideoSurfaceView mSurfaceViewer = null;
    private RotateImageView mBtnClose = null;
    private RotateImageView mBtnSwitchRecorder = null;
    private RotateImageView mBtnScreenshot = null;

    /**
     * Set from the intent in onCreate or through setRecordingDevice; while null, the viewer gets
     * no stream URL.
     */
    private TTDevice mRecordingDevice = null; // 正在录像的设备

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature only takes effect before content is set, so the window flags and
        // feature request must stay above this call.
        setContentView(R.layout.page_spyhole_observer_land);

        // The device manager is initialised here, before findViews calls getInstance on it.
        UserDeviceManager.init(this);

        Intent intent = getIntent();
        if (intent != null) {
            mRecordingDevice = intent.getExtras().getParcelable(EXTRA_KEY_RECORDING_DEVICE);
        }
        // findViews builds the stream URL from mRecordingDevice, so the intent has to be read
        // first.
        findViews();
        setupListeners();
    }

    public TTDevice getRecordingDevice() {
        return mRecordingDevice;
    }

    private void findViews() {
        mBtnClose = (RotateImageView) findViewById(R.id.btn_close);
        mBtnSwitchRecorder = (RotateImageView) findViewById(R.id.btn_switch_recorder);
        mBtnScreenshot = (RotateImageView) findViewById(R.id.btn_screenshot);
        // The layout holds a FullDisplayVideoView; only its inner RTSP surface is kept, and that
        // surface is what receives the URL.
        mSurfaceViewer = ((FullDisplayVideoView) findViewById(R.id.view_viewer)).getRtspVideoSurfaceView();
        mUserBarCoverPanel = (UserBarCoverPanel) findViewById(R.id.UserBarCoverPanel_inObserverUI);
        mUserBarCoverPanel.updateVisibility();
        // Without a device the surface never gets a URL, but the local status below is still set
        // to watching.
        if (mRecordingDevice == null) {
            Log.w(TAG, "findViews>>>mRecordingDevice is null.");
        } else {
            String url = UserDeviceManager.getRtspUrlFromDevice(mRecordingDevice);
            mSurfaceViewer.setVideoUrl(url);
        }

        // 本机设备状态：观看中
        UserDeviceManager.getInstance(this).updateLocalDeviceStatus(UserDeviceManager.STATUS_WATCHING);
    }

    private void setupListeners() {
        mBtnClose.setOnClickListener(this);
        mBtnSwitchRecorder.setOnClickListener(this);
        mBtnScreenshot.setOnClickListener(this);
        // Clicks on the panel's user bar come back through onUserViewClick.
        mUserBarCoverPanel.getIUserBarView().setUserBarListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_close) {
            // The status goes out before finish. Leaving the page any other way does not pass
            // through here; onDestroy reports 803 for those cases.
            UserDeviceManager.getInstance(this).updateLocalDeviceStatus(UserDeviceManager.STATUS_NORMAL);
            // finish() leads on to onDestroy, which sends STATUS_NORMAL again, so on this path the
            // normal status is sent twice.
            super.finish();
        } else if (id == R.id.btn_switch_recorder) {

        } else if (id == R.id.btn_screenshot) {

        }
    }

    @Override
    public void onUserViewClick(SpyholeUserView userView) {
    }

    /**
     * This also covers back presses and finishes started by the system, not only the close button.
     */
    @Override
    protected void onDestroy() {
        // 本机设备状态：结束观看
        UserDeviceManager.getInstance(this).updateLocalDeviceStatus(UserDeviceManager.STATUS_NORMAL);
        super.onDestroy();
    }

    /**
     * Only the field changes; the surface view keeps the URL it was given in findViews.
     */
    public void setRecordingDevice(TTDevice recordingDevice) {
        mRecordingDevice = recordingDevice;
    }
}
