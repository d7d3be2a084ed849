package com.solletia.player.activity.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
 * 网址大全: once the statement is accepted, the page lists the hot sites the site server returns;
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
	public void theServersHotSitesAreListed() throws Exception {
		View root = acceptStatement();
		ScrollListViewContainer container = (ScrollListViewContainer) root.findViewById(R.id.hotsites_scroll_listview);
		assertEquals(View.VISIBLE, container.getVisibility());
		ListView list = (ListView) container.getChildAt(0);
		boolean found = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			found |= "新闻网".equals(list.getAdapter().getItem(i));
		}
		assertTrue(list.getAdapter().getCount() > 0);
		assertTrue(found);
		assertEquals(View.GONE, root.findViewById(R.id.no_network_layout).getVisibility());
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
