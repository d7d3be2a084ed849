package com.solletia.kuaiwan.kb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.server.KuaiWanServer;

/** Runs the game hall stand-in for a test and lets the host start the child screens of the tabs. */
public abstract class HallTest {

	protected KuaiWanServer server;

	@Before
	public void startServer() throws Exception {
		host();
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

	/** Starts the app as the launcher does and waits out the 3 s splash of the tab screen. */
	static TabMainActivity startMain() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), TabMainActivity.class.getName());
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, launch).setup().get();
		run(3500);
		return main;
	}

	/**
	 * The child screen that an ActivityGroup started under id. Robolectric's shadow answers
	 * getParent() from a field of its own, so the host sets there the parent that the device gives.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T child(ActivityGroup group, String id) {
		Activity activity = group.getLocalActivityManager().getActivity(id);
		if (activity != null) {
			shadowOf(activity).setParent(group);
		}
		return (T) activity;
	}

	/** Lets the main looper and the app's worker threads (HTTP, thread pools) run for about ms. */
	static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}
}
