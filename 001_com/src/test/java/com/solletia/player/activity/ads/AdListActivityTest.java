package com.solletia.player.activity.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.ad.adwall.AdDownloadService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.AdStatHandlers;
import stubs.server.StubServer;

/** The ad wall shows the ads the ad server stand-in serves, exchanged apps in the grid. */
@RunWith(RobolectricTestRunner.class)
public class AdListActivityTest {

	private StubServer server;
	private AdStatHandlers ads;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		ads = AdStatHandlers.register(server);
		server.handle("dl.example", exchange -> StubServer.send(exchange, 200, "application/octet-stream", apk));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private final byte[] apk = "apk bytes of game one".getBytes();

	private JSONObject ad(String id, String name, String pkg) throws Exception {
		return new JSONObject().put("id", id).put("name", name).put("type", "app").put("app_pkg", pkg)
				.put("app_url", server.base() + "/dl.example/" + id + ".apk").put("space", 10)
				.put("app_md5", com.solletia.player.utils.StringUtils.toHex(java.security.MessageDigest.getInstance("MD5").digest(apk)));
	}

	@Test
	public void adListShowsTheServedAds() throws Exception {
		ads.addWallAd(false, ad("1", "Game One", "com.game.one"));
		ads.addWallAd(false, ad("2", "Game Two", "com.game.two"));
		ads.addWallAd(true, ad("3", "Swap Three", "com.swap.three").put("exchange",
				new JSONObject().put("type", 1).put("value", "20")));
		ads.addExchangedApp("com.game.two");

		Application app = RuntimeEnvironment.getApplication();
		AdDownloadService service = Robolectric.buildService(AdDownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AdDownloadService.class), service.onBind(new Intent()));
		AdListActivity activity = Robolectric.buildActivity(AdListActivity.class).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.list_ads);
		for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// the grid row with the exchanged app, then the two others in server order
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Game One", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ad_name)).getText().toString());
		assertEquals("Swap Three", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.ad_name)).getText().toString());

		// a click downloads the app and offers it for install
		list.getAdapter().getView(1, null, list).performClick();
		Intent install = null;
		for (int i = 0; i < 200 && install == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			install = shadowOf(app).getNextStartedActivity();
		}
		org.junit.Assert.assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("安装", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ad_status)).getText().toString());
	}
}
