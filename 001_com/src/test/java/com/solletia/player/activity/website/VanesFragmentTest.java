package com.solletia.player.activity.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.VanesView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

/**
 * 风向标: the page shows the vanes the server returns; a site vane opens in the browser.
 */
@RunWith(RobolectricTestRunner.class)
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

	@Test
	public void theServersVanesAreShownAndASiteVaneOpensInTheBrowser() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		VanesFragment fragment = new VanesFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		VanesView vanes = (VanesView) fragment.getView().findViewById(R.id.vanes_view);
		for (int i = 0; i < 500 && vanes.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View news = null;
		for (int i = 0; i < vanes.getChildCount(); i++) {
			if ("新闻网".equals(((TextView) vanes.getChildAt(i)).getText().toString())) {
				news = vanes.getChildAt(i);
			}
		}
		assertNotNull(news);
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.no_network_layout).getVisibility());

		news.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertNotNull(browser);
		assertTrue(browser.toUri(0), browser.toUri(0).contains("news.example.com"));
	}
}
