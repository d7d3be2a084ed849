package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.util.JavaScriptUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PadPlayerActivityNewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static SurfaceView findSurface(View view) {
		if (view instanceof SurfaceView) {
			return (SurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A local file sent to the tablet play screen as a web page's play link sends it plays on the renderer. */
	@Test
	public void localFilePlays() throws Exception {
		File file = folder.newFile("clip.avi");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[80000]); // 5 s on the renderer stand-in
		out.close();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		JavaScriptUtil.gotoPlay(file.getAbsolutePath(), caller, null, false, true, 0);
		Intent intent = shadowOf(caller).getNextStartedActivity();

		PadPlayerActivityNew activity = Robolectric.buildActivity(PadPlayerActivityNew.class, intent).setup().get();
		SurfaceView surface = findSurface(activity.getWindow().getDecorView());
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
}
