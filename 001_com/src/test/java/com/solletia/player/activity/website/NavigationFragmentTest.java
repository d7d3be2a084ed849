package com.solletia.player.activity.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solletia.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 导航: the page loads the navigation site; its hot sites link opens the hot sites page.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationFragmentTest {

	@Test
	public void theNavigationSiteLoadsAndItsHotSitesLinkOpensTheHotSitesPage() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NavigationFragment fragment = new NavigationFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		WebView webView = (WebView) fragment.getView().findViewById(R.id.theater_webview);
		for (int i = 0; i < 500 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(NavigationFragment.navigationUrl, shadowOf(webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(webView, "client://openhotsite"));
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HotsitesFragment);
	}
}
