package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.IBinder;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.solletia.player.core.p2p.service.P2PService;

import stubs.server.PlayerSettingsHandlers;
import stubs.server.StubServer;

/**
 * The start command: boots the player app from its manifest with the server stand-in running,
 * launches its MAIN/LAUNCHER activity as the launcher does, follows the screens it opens in the
 * app (the entry activity opens the main screen), prints the visible texts of the screen on top
 * and saves target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// a device with its storage mounted, as the main screen checks
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = StubServer.start();
		PlayerSettingsHandlers.register(server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		bindServices(pkg);
		Activity activity = start(launch);
		// the screens the app opens itself, as Android would start them
		for (int hop = 0; hop < 3; hop++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null || !pkg.equals(next.getComponent().getPackageName())) {
				break;
			}
			activity = start(next);
		}
		idle();
		// a first run shows the guide: its start button is pressed as a new user does
		View begin = activity.findViewById(R.id.btn_begin_use);
		if (begin != null && begin.isShown()) {
			begin.performClick();
			idle();
		}
		System.out.println("SCREEN: " + activity.getClass().getName());

		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		for (String t : texts) {
			System.out.println("TEXT: " + t);
		}
		assertTrue(!texts.isEmpty());

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screenshot.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("SCREENSHOT: " + png.getAbsolutePath());
	}

	/** The P2P service that the main screen binds answers as Android would: it is created and hands out its binder. */
	private static void bindServices(String pkg) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PService.class);
		IBinder binder = Robolectric.buildService(P2PService.class, intent).create().get().onBind(intent);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(pkg, P2PService.class.getName()), binder);
		runServiceProcess(RuntimeEnvironment.getApplication(), P2PService.class);
	}

	/** The process that the manifest gives a started service is running, as Android lists it (the host runs one process). */
	public static void runServiceProcess(Context app, Class<?> service) {
		String process;
		try {
			process = app.getPackageManager().getServiceInfo(new ComponentName(app, service), 0).processName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError("not in the manifest: " + service.getName());
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>(am.getRunningAppProcesses());
		running.add(new ActivityManager.RunningAppProcessInfo(process, running.size() + 1000, null));
		shadowOf(am).setProcesses(running);
	}

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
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
