package com.solletia.player.activity.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.widget.VanesView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

/**
 * 风向标: the page shows the vanes the server returns; a site vane opens in the browser. With the
 * server down the page says so, and its refresh button lists the vanes once the server is back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VanesFragmentTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		ApiHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	private FragmentActivity activity;

	/** the page in its host; waits until the vanes are listed or the failure shows */
	private VanesView open() throws Exception {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VanesFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		final VanesView vanes = (VanesView) activity.findViewById(R.id.vanes_view);
		waitFor(() -> vanes.getChildCount() > 0 || activity.findViewById(R.id.no_network_layout).isShown());
		return vanes;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theServersVanesAreShownAndASiteVaneOpensInTheBrowser() throws Exception {
		VanesView vanes = open();
		Screenshot.save(activity.getWindow().getDecorView(), "vanes");
		assertTrue(vanes.getHeight() > 0);
		View news = null;
		for (int i = 0; i < vanes.getChildCount(); i++) {
			if ("新闻网".equals(((TextView) vanes.getChildAt(i)).getText().toString())) {
				news = vanes.getChildAt(i);
			}
		}
		assertNotNull(news);
		assertEquals(View.GONE, activity.findViewById(R.id.no_network_layout).getVisibility());
		assertFalse(activity.findViewById(R.id.btn_refresh).isShown());

		news.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertNotNull(browser);
		assertTrue(browser.toUri(0), browser.toUri(0).contains("news.example.com"));
	}

	@Test
	public void withTheServerDownTheFailureShowsAndRefreshListsTheVanesOnceItIsBack() throws Exception {
		String base = server.base();
		server.stop();
		System.setProperty(StubServer.SERVER_PROPERTY, base);
		final VanesView vanes = open();
		Screenshot.save(activity.getWindow().getDecorView(), "vanes-down");
		assertTrue(activity.findViewById(R.id.no_network_info).isShown());
		assertTrue(activity.findViewById(R.id.btn_refresh).getHeight() > 0);
		assertEquals(0, vanes.getChildCount());

		start();
		activity.findViewById(R.id.btn_refresh).performClick();
		waitFor(() -> vanes.getChildCount() > 0);
		assertFalse(activity.findViewById(R.id.no_network_layout).isShown());
	}
}
