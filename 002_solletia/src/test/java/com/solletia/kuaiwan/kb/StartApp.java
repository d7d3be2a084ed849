package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.KuaiWanServer;

/**
 * The start command: boots the app from its manifest, launches its MAIN/LAUNCHER activity as
 * the launcher does with the game hall stand-in running, prints the visible texts and saves
 * target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private KuaiWanServer server;

	@Before
	public void startServer() throws Exception {
		HallTest.host();
		server = KuaiWanServer.startDefault();
		System.setProperty("kuaiwan.server", server.getAddress());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("kuaiwan.server");
	}

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

		View splash = activity.findViewById(R.id.splash_layout);
		assertEquals(View.VISIBLE, splash.getVisibility());
		// the splash plays, while the first tab loads from the server
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(View.GONE, splash.getVisibility());

		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		for (String t : texts) {
			System.out.println("TEXT: " + t);
		}
		assertTrue(texts.contains(activity.getString(R.string.lb_tab_main_hall)));

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screenshot.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("SCREENSHOT: " + png.getAbsolutePath());
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
