package com.solletia.player.activity.website;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.solletia.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/**
 * 网络影院: with a network the page loads the theater site (on Wi-Fi once the server's network
 * check passes); without one it shows the error view.
 */
@RunWith(RobolectricTestRunner.class)
public class TheaterFragmentTest {

	/** online on a mobile network, or on Wi-Fi */
	private View open(boolean online, boolean wifi) throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!online || wifi) {
			shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		}
		TheaterFragment fragment = new TheaterFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		for (int i = 0; i < 500 && fragment.checkingNetwork; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return fragment.getView();
	}

	@Test
	public void theTheaterSiteLoadsWithANetwork() throws Exception {
		View root = open(true, false);
		WebView webView = (WebView) root.findViewById(R.id.theater_webview);
		assertEquals(TheaterCheckNetworkTask.theaterUrl, shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.GONE, root.findViewById(R.id.no_network_layout).getVisibility());
	}

	/** on Wi-Fi the page first asks the player's server whether the network works */
	@Test
	public void onWifiTheServersNetworkCheckPassesAndTheSiteLoads() throws Exception {
		StubServer server = StubServer.start();
		try {
			View root = open(true, true);
			assertEquals(TheaterCheckNetworkTask.theaterUrl,
					shadowOf((WebView) root.findViewById(R.id.theater_webview)).getLastLoadedUrl());
		} finally {
			server.stop();
		}
	}

	@Test
	public void noNetworkShowsTheErrorView() throws Exception {
		View root = open(false, false);
		assertEquals(View.VISIBLE, root.findViewById(R.id.no_network_layout).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.theater_webview).getVisibility());
	}
}
