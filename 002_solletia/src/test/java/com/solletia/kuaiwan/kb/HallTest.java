package com.solletia.kuaiwan.kb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import com.solletia.kuaiwan.kb.components.DownloadService;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.components.FileUpdate;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.player.utils.downloadmanager.DownloadServiceManager;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubs.server.KuaiWanServer;

/** Runs the game hall stand-in for a test and lets the host start the child screens of the tabs. */
@org.robolectric.annotation.Config(shadows = ShadowChildActivity.class)
public abstract class HallTest {

	protected KuaiWanServer server;

	@Before
	public void startServer() throws Exception {
		host();
		freshProcess();
		server = KuaiWanServer.startDefault();
		System.setProperty("kuaiwan.server", server.getAddress());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("kuaiwan.server");
	}

	/**
	 * The host's part: Robolectric's ActivityThread has no system context, so an ActivityGroup's
	 * LocalActivityManager fails on the SDK sandbox check of SDK 35. The device runs with it off.
	 */
	static void host() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * Each test is a new start of the app on a clean device: the app's singletons begin empty
	 * (Robolectric keeps a class's statics from one test to the next) and its SD card folder is gone.
	 */
	static void freshProcess() {
		newProcess();
		FileUtils.deleteQuietly(new File(Config.SDCARD_PATH_KUAIWAN));
		FileUtils.deleteQuietly(new File(Config.SDCARD_PATH_ROM));
	}

	/** A new start of the app's process on the same device: the app's singletons begin empty, its files stay. */
	static void newProcess() {
		ReflectionHelpers.setStaticField(DownloaderByHTTP.class, "mInstance", null);
		ReflectionHelpers.setStaticField(DownloadServiceManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(KuaiWanDb.class, "mInstance", null);
		ReflectionHelpers.setStaticField(FileUpdate.class, "mInstance", null);
	}

	/** Starts the app as the launcher does and waits out the 3 s splash of the tab screen. */
	static TabMainActivity startMain() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), TabMainActivity.class.getName());
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, launch).setup().get();
		// the host's part: it creates the download service when the tab screen starts it
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null && service.getComponent().getClassName().equals(DownloadService.class.getName())) {
			Robolectric.buildService(DownloadService.class, service).create();
		}
		run(3500);
		return main;
	}

	/** The child screen that an ActivityGroup started under id. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T child(ActivityGroup group, String id) {
		return (T) group.getLocalActivityManager().getActivity(id);
	}

	/** The row that a list shows for its item at position (after any header rows), laid out on a 480x800 screen. */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	/** Lets the main looper and the app's worker threads (HTTP, thread pools) run for about ms. */
	static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}
}
