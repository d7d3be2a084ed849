package com.solletia.player.activity.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.ad.adwall.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The ad wall list: got ads in the grid row, the others one a row with their state; a failed load offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class AdListFragmentTest {

	private static AdItem ad(String id, boolean got, int status) {
		AdItem a = new AdItem();
		a.id = id;
		a.name = "App " + id;
		a.type = "app";
		a.got = got;
		a.downloadStatus = status;
		return a;
	}

	private AdListFragment show() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AdListFragment fragment = new AdListFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void gotAdsGoToTheGridAndOthersShowTheirState() {
		AdListFragment fragment = show();
		List<AdItem> ads = new ArrayList<AdItem>();
		ads.add(ad("1", false, -1));
		ads.add(ad("2", true, -1));
		ads.add(ad("3", false, 11));
		fragment.setAds(ads);

		ListView list = (ListView) fragment.getView().findViewById(R.id.list_ads);
		assertEquals(3, list.getAdapter().getCount()); // the grid row and two ads
		ViewGroup grid = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals("App 2", text(((ViewGroup) grid.getChildAt(0)).getChildAt(0), R.id.ad_name));
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("App 1", text(first, R.id.ad_name));
		assertEquals("下载", text(first, R.id.ad_status));
		assertEquals("等待", text(list.getAdapter().getView(2, null, list), R.id.ad_status));
		assertEquals(3, fragment.getAds().size());

		// a running download shows its progress
		AdItem running = ad("1", false, 0);
		running.downloadProgress = 40;
		fragment.updateItemStatus(running);
		assertEquals("40%", text(list.getAdapter().getView(1, null, list), R.id.ad_status));
	}

	@Test
	public void failedLoadOffersRetry() {
		AdListFragment fragment = show();
		final int[] refreshed = new int[1];
		fragment.setRefreshListener(new AdRefreshListener() {
			@Override
			public void refresh() {
				refreshed[0]++;
			}
		});
		fragment.setLoadResult(false);
		ShadowLooper.idleMainLooper();
		View panel = fragment.getView().findViewById(R.id.panel_no_network);
		assertEquals(View.VISIBLE, panel.getVisibility());

		fragment.getView().findViewById(R.id.btn_refresh).performClick();
		assertEquals(1, refreshed[0]);
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(fragment.getView().findViewById(R.id.list_ads).getVisibility() == View.VISIBLE);
	}
}
