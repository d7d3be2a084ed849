package com.solletia.player.activity.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.solletia.player.R;
import com.solletia.player.widget.ScrollListViewContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

/**
 * 网址大全: once the statement is accepted, the page lists the hot sites the site server returns,
 * a tapped one opens in the browser;
 * with no server it shows the no-network view.
 */
@RunWith(RobolectricTestRunner.class)
public class HotsitesFragmentTest {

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

	private View acceptStatement() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HotsitesFragment fragment = new HotsitesFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		View root = fragment.getView();
		root.findViewById(R.id.btn_i_know).performClick();
		View loading = root.findViewById(R.id.loading_info);
		for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(View.GONE, loading.getVisibility());
		return root;
	}

	@Test
	public void theServersHotSitesAreListedAndATappedOneOpens() throws Exception {
		View root = acceptStatement();
		ScrollListViewContainer container = (ScrollListViewContainer) root.findViewById(R.id.hotsites_scroll_listview);
		assertEquals(View.VISIBLE, container.getVisibility());
		ListView list = (ListView) container.getChildAt(0);
		int found = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			found = "新闻网".equals(list.getAdapter().getItem(i)) ? i : found;
		}
		assertTrue(found >= 0);
		assertEquals(View.GONE, root.findViewById(R.id.no_network_layout).getVisibility());

		list.performItemClick(list.getChildAt(found - list.getFirstVisiblePosition()), found, list.getItemIdAtPosition(found));
		Intent open = shadowOf((Activity) root.getContext()).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://news.example.com", open.getDataString());
	}

	@Test
	public void noServerShowsTheNoNetworkView() throws Exception {
		server.stop();
		View root = acceptStatement();
		assertEquals(View.VISIBLE, root.findViewById(R.id.no_network_layout).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.hotsites_scroll_listview).getVisibility());
		server = StubServer.start();
	}
}
