package com.solletia.player.tuitui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.solletia.player.tuitui.camera.CameraRecorderView;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.tuitui.videomsg.fragment.VideoMsgProjectorFragment;
import com.solletia.player.tuitui.videomsg.fragment.VideoMsgRecorderFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The video message: recorded through the (shadow) camera, played back, then sent to the chat. */
@RunWith(RobolectricTestRunner.class)
public class VideoMsgActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void cameras() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		for (int id = 0; id < 2; id++) {
			for (int q : new int[] { CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH }) {
				ShadowCamcorderProfile.addProfile(id, q, ShadowCamcorderProfile.createProfile(30, q,
						MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 1000000, 30,
						640, 480, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
			}
		}
	}

	/** Passes the views' click gates (they take one click a second or so). */
	private static void later() {
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** The host's part: the view's surface appears, as it would on a screen. */
	static void surfaceUp(View view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 640, 480);
		}
	}

	private static Fragment page(Activity activity) {
		return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
	}

	private File root;

	private VideoMsgActivity start() throws Exception {
		root = tmp.newFolder();
		// the chat's video message plug-in starts the page this way
		Intent intent = new Intent("com.solletia.tt.VIDEO_MSG");
		intent.putExtra("TT_ROOT_PATH", root.getAbsolutePath());
		VideoMsgActivity activity = Robolectric.buildActivity(VideoMsgActivity.class, intent).setup().get();
		assertTrue(page(activity) instanceof VideoMsgRecorderFragment);
		return activity;
	}

	/** Records a clip; the camera's encoder (a device) writes it where the recorder points it. */
	private File record(VideoMsgActivity activity) throws Exception {
		surfaceUp(activity.findViewById(R.id.view_camera));
		later();
		activity.findViewById(R.id.btn_record).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_stop_recording).getVisibility());
		CameraRecorderView recorder = (CameraRecorderView) activity.findViewById(R.id.view_camera);
		File clip = new File(recorder.getFilePath());
		assertEquals(new File(root, "videomsg"), clip.getParentFile());
		FileOutputStream out = new FileOutputStream(clip);
		out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		out.close();
		later();
		activity.findViewById(R.id.btn_stop_recording).performClick();
		ShadowLooper.idleMainLooper();
		return clip;
	}

	@Test
	public void recordPlayBackAndSend() throws Exception {
		VideoMsgActivity activity = start();
		File clip = record(activity);

		// the projector shows the clip and plays it back
		assertTrue(page(activity) instanceof VideoMsgProjectorFragment);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		later();
		activity.findViewById(R.id.btn_play).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_projector).getVisibility());
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		// at its end the play button comes back
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

		// send: the clip is renamed and handed back with its thumbnail's place
		later();
		activity.findViewById(R.id.btn_send).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String sent = shadowOf(activity).getResultIntent().getStringExtra("TT_FILE_PATH");
		assertTrue(sent, new File(sent).getName().startsWith(
				RuntimeEnvironment.getApplication().getString(R.string.vm_file_name_prefix)));
		assertTrue(new File(sent).exists());
		assertFalse(clip.exists());
	}

	@Test
	public void cancelRecordsAgainAndBackLeavesWithoutResult() throws Exception {
		VideoMsgActivity activity = start();
		record(activity);
		assertTrue(page(activity) instanceof VideoMsgProjectorFragment);
		later();
		activity.findViewById(R.id.btn_cancel).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(page(activity) instanceof VideoMsgRecorderFragment);
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}

	/** Switches to the other camera, records a clip with it and cancels back to the recorder. */
	private void recordWithTheOtherCameraAndCancel(VideoMsgActivity activity) throws Exception {
		later();
		activity.findViewById(R.id.btn_switch).performClick();
		CameraRecorderView second = (CameraRecorderView) activity.findViewById(R.id.view_camera_second);
		surfaceUp(second);
		later();
		activity.findViewById(R.id.btn_record).performClick();
		FileOutputStream out = new FileOutputStream(second.getFilePath());
		out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		out.close();
		later();
		activity.findViewById(R.id.btn_stop_recording).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(page(activity) instanceof VideoMsgProjectorFragment);
		later();
		activity.findViewById(R.id.btn_cancel).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(page(activity) instanceof VideoMsgRecorderFragment);
	}

	@Test
	public void theCameraLastRecordedWithIsKeptWhenRecordingAgain() throws Exception {
		VideoMsgActivity activity = start();
		// the page opens with the front camera (id 1); a clip with the back one (id 0)
		recordWithTheOtherCameraAndCancel(activity);
		CameraRecorderView first = (CameraRecorderView) activity.findViewById(R.id.view_camera);
		surfaceUp(first);
		assertEquals(0, first.getCurrentCameraId());
		// then one with the front camera again
		recordWithTheOtherCameraAndCancel(activity);
		first = (CameraRecorderView) activity.findViewById(R.id.view_camera);
		surfaceUp(first);
		assertEquals(1, first.getCurrentCameraId());
	}
}
