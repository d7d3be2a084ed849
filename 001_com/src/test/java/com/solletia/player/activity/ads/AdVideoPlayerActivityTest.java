package com.solletia.player.activity.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** An ad's video, handed over as BufferAdHelper does, plays in AdVideoPlayerActivity until closed. */
@RunWith(RobolectricTestRunner.class)
public class AdVideoPlayerActivityTest {

	private static boolean sent(Application app, String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void adVideoPlaysAndCloses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File video = new File(app.getFilesDir(), "ad.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[32000]);
		out.close();

		Intent intent = new Intent(app, AdVideoPlayerActivity.class);
		intent.putExtra("ad_video_path", video.getPath());
		ActivityController<AdVideoPlayerActivity> controller =
				Robolectric.buildActivity(AdVideoPlayerActivity.class, intent).setup();
		AdVideoPlayerActivity activity = controller.get();
		assertTrue(sent(app, "QvodPlayer.AD_VIDEO_PLAY_START"));

		View playPause = activity.findViewById(R.id.play_pause);
		for (int i = 0; i < 200 && !playPause.isEnabled(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// enabled once the player has prepared the video
		assertTrue(playPause.isEnabled());
		assertFalse(sent(app, "QvodPlayer.AD_VIDEO_PLAY_FINISH"));

		activity.findViewById(R.id.close).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(sent(app, "QvodPlayer.AD_VIDEO_PLAY_FINISH"));
	}

	@Test
	public void adVideoStaysOnWhileBufferingAndClosesAtItsEnd() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File video = new File(app.getFilesDir(), "ad.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[32000]);
		out.close();

		Intent intent = new Intent(app, AdVideoPlayerActivity.class);
		intent.putExtra("ad_video_path", video.getPath());
		AdVideoPlayerActivity activity = Robolectric.buildActivity(AdVideoPlayerActivity.class, intent).setup().get();
		AdVideoPlayerFragment fragment = (AdVideoPlayerFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.ad_video_play_fragment);
		// the player's buffering progress
		fragment.onBufferUpdate(50);
		assertFalse(activity.isFinishing());

		// the 2 s video plays to its end
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(activity.isFinishing());
		assertTrue(sent(app, "QvodPlayer.AD_VIDEO_PLAY_FINISH"));
	}

	@Test
	public void bufferingTextShowsWhileTheVideoBuffers() throws Exception {
		AdVideoPlayerActivity activity = startAdVideo();
		AdVideoPlayerFragment fragment = (AdVideoPlayerFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.ad_video_play_fragment);
		View bufferInfo = activity.findViewById(R.id.buffer_info);
		fragment.onBufferStart();
		assertEquals(View.VISIBLE, bufferInfo.getVisibility());
		fragment.onBufferEnd();
		assertEquals(View.GONE, bufferInfo.getVisibility());
	}

	@Test
	public void timeLeftFollowsThePlayersProgress() throws Exception {
		AdVideoPlayerActivity activity = startAdVideo();
		AdVideoPlayerFragment fragment = (AdVideoPlayerFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.ad_video_play_fragment);
		fragment.onPlayPrepared(320, 240, 30000);
		fragment.onProgress(12000);
		assertEquals(StringUtils.formatTime(18000),
				((TextView) activity.findViewById(R.id.time)).getText().toString());
	}

	private static AdVideoPlayerActivity startAdVideo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File video = new File(app.getFilesDir(), "ad.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[32000]);
		out.close();

		Intent intent = new Intent(app, AdVideoPlayerActivity.class);
		intent.putExtra("ad_video_path", video.getPath());
		return Robolectric.buildActivity(AdVideoPlayerActivity.class, intent).setup().get();
	}

	@Test
	public void withoutAVideoTheScreenClosesAtOnce() {
		Application app = RuntimeEnvironment.getApplication();
		AdVideoPlayerActivity activity = Robolectric.buildActivity(AdVideoPlayerActivity.class,
				new Intent(app, AdVideoPlayerActivity.class)).setup().get();
		assertTrue(activity.isFinishing());
		assertTrue(sent(app, "QvodPlayer.AD_VIDEO_PLAY_FINISH"));
	}
}
