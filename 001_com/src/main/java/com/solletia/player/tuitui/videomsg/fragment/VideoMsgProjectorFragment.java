/*
 * Shows a recorded video message for preview before it is sent: first a thumbnail, then a
 * ProjectorView that plays the file, with play, pause, send and cancel buttons. The host activity
 * must implement IVideoMessageControl. setMediaFilePath and setVideoViewSize must be called before
 * the view is created, because onCreateView sizes the views and loads the thumbnail from them. All
 * button clicks share one one-second debounce window. ProjectorView callbacks switch the layout
 * between the idle and playing states, and a start callback creates a ProgressTimeCounter that
 * advances the progress bar.
 */
package com.solletia.player.tuitui.videomsg.fragment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solletia.player.tuitui.camera.CameraUtil;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.tuitui.videomsg.view.IVideoMessageControl;
import com.solletia.player.tuitui.videomsg.view.ProjectorView;
import com.solletia.player.tuitui.videomsg.view.ProjectorView.ProjectorListener;
import com.solletia.player.utils.Log;

public class VideoMsgProjectorFragment extends Fragment implements View.OnClickListener,
		ProjectorListener {
	private static final String TAG = "VideoMsgProjectorFragment";

	private ProjectorView mViewProjector = null;
	private int mVideoViewWidth;
	private int mVideoViewHeight;
	private IVideoMessageControl mControl;
	private ImageView mImgVideoThumnail = null;
	private View mBtnSend = null;
	private View mBtnCancel = null;
	private View mBtnPlay = null;
	private View mBtnPause = null;

	private ImageView mViewProgressBg = null;
	ImageView mViewProgress = null;

	private static final int INTERVAL_CONTROL_PLAYER_BTN = 1000;
	private long mLastClickPlayerButtonTime = 0;

	private int mMediaDuration = 0;
	private String mMediaFilePath = null;
	
	private ProgressTimeCounter myProgressTimeCounter = null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if the host activity does not implement IVideoMessageControl.
		// The send and cancel clicks depend on this field being set.
		mControl = (IVideoMessageControl) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_vm_projector, container,
				false);
		// Order matters here: listeners and the initial state need the views that findViews has
		// just looked up.
		findViews(view);
		setupListeners();
		showInitProjector();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		// Stops the countdown so that no later tick pads a view that is being torn down.
		if (null != myProgressTimeCounter) {
			myProgressTimeCounter.cancel();
		}

		super.onDestroyView();
	}

	/**
	 * All buttons share one debounce timestamp, so pressing pause within a second of play is
	 * ignored.
	 */
	@Override
	public synchronized void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_play) {
			if (checkAbleToClickPlayBtn()) {
				startPlaying();
			}
		} else if (id == R.id.btn_pause) {
			if (checkAbleToClickPlayBtn()) {
				pausePlaying();
			}
		} else if (id == R.id.btn_send) {
			// Playback is stopped before the file path goes to the host.
			if (checkAbleToClickPlayBtn()) {
				stopPlaying();
				sendVideoMessage();
			}
		} else if (id == R.id.btn_cancel) {
			if (checkAbleToClickPlayBtn()) {
				stopPlaying();
				mControl.showRecorderFragment();
			}
		} else if (id == R.id.view_projector) {
			// The playing check comes first and short-circuits. A tap on an idle projector
			// therefore does not use up the debounce window.
			if (mViewProjector.isPlaying()
					&& checkAbleToClickPlayBtn()) {
				stopPlaying();
			}
		}
	}

	private synchronized boolean checkAbleToClickPlayBtn() {
		long currTime = SystemClock.elapsedRealtime();
		// Suppose the last accepted click was at 5000 ms. A click at 5800 gives 800, which is not
		// above 1000, so it is rejected and the timestamp stays at 5000. A click at 6001 is
		// accepted and becomes the new timestamp.
		boolean allow = currTime - mLastClickPlayerButtonTime > INTERVAL_CONTROL_PLAYER_BTN;
		if (allow) {
			mLastClickPlayerButtonTime = currTime;
		}
		return allow;
	}

	private void findViews(View view) {
		mViewProjector = (ProjectorView) view
				.findViewById(R.id.view_projector);
		mImgVideoThumnail = (ImageView) view
				.findViewById(R.id.img_video_thumnail);

		mBtnSend = view.findViewById(R.id.btn_send);
		mBtnCancel = view.findViewById(R.id.btn_cancel);
		mBtnPlay = view.findViewById(R.id.btn_play);
		mBtnPause = view.findViewById(R.id.btn_pause);
		
		mViewProgressBg = (ImageView) view.findViewById(R.id.playing_progress_bg);
		mViewProgress = (ImageView) view.findViewById(R.id.playing_progress);

		// Uses the size from setVideoViewSize. If that was never called, both values are still 0.
		CameraUtil.setViewSizeByRatioWithScreenSize(mViewProjector,
				mVideoViewWidth, mVideoViewHeight);

		CameraUtil.setViewSizeByRatioWithScreenSize(mImgVideoThumnail,
				mVideoViewWidth, mVideoViewHeight);
	}

	private void pausePlaying() {
		mViewProjector.pausePlayer();
	}

	private void sendVideoMessage() {
		mControl.onSendTrigger(mMediaFilePath);
	}

	private void setupListeners() {
		mBtnPlay.setOnClickListener(this);
		mBtnPause.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		mViewProjector.setProjectorListener(this);
		mViewProjector.setOnClickListener(this);
	}
	
	private void setupProgressTimeCounter(long totalDuration) {
		// Cancels any earlier counter so that two timers never move the same bar.
		if (null != myProgressTimeCounter) {
			myProgressTimeCounter.cancel();
		}
		// The width is read when the media starts. Before layout, getWidth returns 0, and every
		// progress value then comes out as 0.
		int maxProgress = mViewProgressBg.getWidth();
		myProgressTimeCounter = new ProgressTimeCounter(this, maxProgress, totalDuration);
		
	}

	private void showInitProjector() {
		// ThumbnailUtils returns null when it cannot decode a frame, and the ImageView then shows
		// nothing.
		Bitmap thumnail = ThumbnailUtils.createVideoThumbnail(mMediaFilePath,
				MediaStore.Video.Thumbnails.MINI_KIND);
		mImgVideoThumnail.setImageBitmap(thumnail);

		mViewProjector.setMediaFilePath(mMediaFilePath);

		mImgVideoThumnail.setVisibility(View.VISIBLE);
		// Invisible rather than gone, so the projector keeps its layout space while the thumbnail
		// covers it.
		mViewProjector.setVisibility(View.INVISIBLE);

		mBtnPlay.setVisibility(View.VISIBLE);
		mBtnPause.setVisibility(View.INVISIBLE);

		showPlayingProgress(false);
		
		mBtnSend.setVisibility(View.VISIBLE);
		mBtnCancel.setVisibility(View.VISIBLE);
	}

	private void showPlayingProgress(boolean playing) {
		if (playing){
			// Resets the bar to empty at the start of playback, so it does not show the padding
			// left by an earlier run.
			mViewProgress.setPadding(0, 0, 0, 0);
		}
		
		mViewProgressBg.setVisibility(playing?View.VISIBLE:View.INVISIBLE);
		// The progress image copies the background's visibility, so the two always show and hide
		// together.
		int progressBarVisibility = mViewProgressBg.getVisibility();
		mViewProgress.setVisibility(progressBarVisibility);
	}

	private void startPlaying() {
		mImgVideoThumnail.setVisibility(View.INVISIBLE);
		mBtnPlay.setVisibility(View.INVISIBLE);
		mViewProjector.setVisibility(View.VISIBLE);
		
		// ProjectorView reports back through onMediaStart, and that is where the progress counter
		// is created and started.
		mViewProjector.startPlayer();

		mBtnPause.setVisibility(View.VISIBLE);
		showPlayingProgress(true);
	}

	private void stopPlaying() {
		mViewProjector.stopPlayer();
	}

	/**
	 * Shared by the stop, pause and zero-duration start paths. The bitmap is cleared first and is
	 * decoded again only when the thumbnail is shown, so no decoding happens while the video
	 * plays.
	 */
	private void updatePlayingUI(boolean bPlaying) {
		mBtnPlay.setVisibility(bPlaying ? View.INVISIBLE : View.VISIBLE);
		mBtnPause.setVisibility(bPlaying ? View.VISIBLE : View.INVISIBLE);
		mViewProjector.setVisibility(bPlaying ? View.VISIBLE : View.INVISIBLE);
		showPlayingProgress(bPlaying);

		Log.i(TAG, "updatePlayingUI>>>" + mImgVideoThumnail.getWidth() + "x"
				+ mImgVideoThumnail.getHeight());
		mImgVideoThumnail.setImageBitmap(null);
		mImgVideoThumnail.setVisibility(bPlaying ? View.INVISIBLE
				: View.VISIBLE);

		if (View.VISIBLE == mImgVideoThumnail.getVisibility()) {
			Bitmap thumnail = ThumbnailUtils.createVideoThumbnail(
					mMediaFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
			mImgVideoThumnail.setImageBitmap(thumnail);
		}

	}

	@Override
	public void onMediaStart(ProjectorView view, int totalDuration) {
		// A zero duration is treated as a failed start: the idle layout comes back and no counter
		// is started.
		if ( 0 == totalDuration ) {
			Log.w(TAG, "onMediaStart>>>totalDuration is zero.");
			updatePlayingUI(false);
			totalDuration = mMediaDuration;
			return;
		} 
		
		if ( 0 == totalDuration ){
			totalDuration = 1;
			Log.w(TAG, "onMediaStart>>>totalDuration is still zero.");
		}
		// The counter spans the reported duration. For example, 15000 ms gives roughly fifteen
		// one-second ticks before onFinish fills the bar.
		setupProgressTimeCounter(totalDuration);
		myProgressTimeCounter.start();
	}

	@Override
	public void onMediaStop(ProjectorView view) {
		Log.i(TAG, "onMediaStop>>>");
		// Stop and pause both go back to the idle layout through updatePlayingUI.
		updatePlayingUI(false);
	}

	@Override
	public void onMediaEnd(ProjectorView view) {
		Log.i(TAG, "onMediaEnd>>>");
		// Sets the same idle state that updatePlayingUI(false) produces, written out inline.
		mBtnPlay.setVisibility(View.VISIBLE);
		mBtnPause.setVisibility(View.INVISIBLE);
		mViewProjector.setVisibility(View.INVISIBLE);
		showPlayingProgress(false);

		Log.i(TAG, "onMediaEnd>>>" + mImgVideoThumnail.getWidth() + "x"
				+ mImgVideoThumnail.getHeight());
		mImgVideoThumnail.setImageBitmap(null);
		mImgVideoThumnail.setVisibility(View.VISIBLE);

		if (View.VISIBLE == mImgVideoThumnail.getVisibility()) {
			Bitmap thumnail = ThumbnailUtils.createVideoThumbnail(
					mMediaFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
			mImgVideoThumnail.setImageBitmap(thumnail);
		}

	}

	/**
	 * Takes effect only if called before onCreateView, where findViews uses these values.
	 */
	public void setVideoViewSize(int width, int height) {
		mVideoViewWidth = width;
		mVideoViewHeight = height;
	}

	public void setMediaFilePath(String filepath) {
		mMediaFilePath = filepath;
	}

	@Override
	public void onMediaPause(ProjectorView view, int pausePosition) {
		Log.i(TAG, "onMediaPause>>>");
		updatePlayingUI(false);
	}

	/**
	 * Read only in onMediaStart's zero-duration branch.
	 */
	public  void setMediaDuration(int mediaDuration) {
		mMediaDuration = mediaDuration;
	}

}
