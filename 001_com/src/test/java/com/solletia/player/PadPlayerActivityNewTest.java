package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.solletia.player.util.JavaScriptUtil;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.view.AbstractPlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PadPlayerActivityNewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The tablet play screen as a web page's play link opens it, for a file of the test's folder. */
	private PadPlayerActivityNew open() throws Exception {
		File file = new File(folder.getRoot(), "clip.avi");
		if (!file.exists()) {
			FileOutputStream out = new FileOutputStream(file);
			out.write(new byte[80000]); // 5 s on the renderer stand-in
			out.close();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		JavaScriptUtil.gotoPlay(file.getAbsolutePath(), caller, null, false, true, 0);
		return Robolectric.buildActivity(PadPlayerActivityNew.class, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	/** A file that the hardware player cannot open is reported: the screen shows the play error and closes. */
	@Test
	public void aFileTheHardwarePlayerCannotOpenIsReported() throws Exception {
		PlayerApplication.mSettings.edit().putBoolean("Hard_Decoding", true).commit();
		File file = folder.newFile("broken.mp4");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		JavaScriptUtil.gotoPlay(file.getAbsolutePath(), caller, null, false, true, 0);
		PadPlayerActivityNew activity = Robolectric.buildActivity(PadPlayerActivityNew.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		activity.surfaceCreated(find(activity.getWindow().getDecorView(), SurfaceView.class).getHolder());
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
	}

	/** A local file sent to the tablet play screen as a web page's play link sends it plays on the renderer. */
	@Test
	public void localFilePlays() throws Exception {
		PadPlayerActivityNew activity = open();
		SurfaceView surface = find(activity.getWindow().getDecorView(), SurfaceView.class);
		activity.surfaceCreated(surface.getHolder());
		for (int i = 0; i < 400 && !NativePlayerN.getInstance().isPlaying(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			if (PadPlayerService.isWaiting) {
				activity.surfaceChanged(surface.getHolder(), 0, 320, 240);
			}
		}
		assertTrue(NativePlayerN.getInstance().isPlaying());
		assertEquals(5000, NativePlayerN.getInstance().getDuration());
	}

	/**
	 * A tap shows the player's controls; with a QScreen box attached and a task that can be sped
	 * up, the N+ and speed buttons show a picture, as does the ratio button, in both control
	 * styles of the settings and with the screen turned.
	 */
	@Test
	public void theSpeedNPlusAndRatioButtonsShowTheirPictures() throws Exception {
		String[][] looks = { { "0", "" }, { "0", "+land" }, { "1", "" } };
		for (String[] look : looks) {
			PlayerApplication.mSettings.edit().putString("play_display_style", look[0]).commit();
			RuntimeEnvironment.setQualifiers(look[1].length() > 0 ? look[1] : "port");
			PadPlayerActivityNew activity = open();
			Intent box = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE").putExtra("PEER_INFO", "127.0.0.1;box-7");
			activity.sendBroadcast(box.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_ATTACH"));
			View decor = activity.getWindow().getDecorView();
			AbstractPlayerView controls = find(decor, AbstractPlayerView.class);
			// as the player's handler does when the task can be sped up (it then sets the image too; here the layout's shows)
			controls.setIsShowSpeedUp(true);
			long now = SystemClock.uptimeMillis();
			controls.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
			controls.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
			ShadowLooper.idleMainLooper();
			for (int id : new int[] { R.id.play_speed, R.id.n_plus_button, R.id.aspect_ratio_button }) {
				ImageButton button = (ImageButton) decor.findViewById(id);
				Rect shown = Screenshot.rect(button);
				String what = look[0] + look[1] + " " + button.getResources().getResourceEntryName(id) + " " + shown;
				assertTrue(what, button.getDrawable() != null && button.isShown() && shown.height() > 0);
				assertTrue(what, new Rect(0, 0, decor.getWidth(), decor.getHeight()).contains(shown));
			}
			Screenshot.save(decor, "pad-player-" + look[0] + look[1]);
			activity.sendBroadcast(box.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_DETACH"));
		}
	}
}
