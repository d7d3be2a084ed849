package com.solletia.player.core.ad.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.ads.AdGameDetailFragment;
import com.solletia.player.activity.file.reader.fragment.BookShelfFragment;
import com.solletia.player.activity.live.LiveFragment;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.api.mapping.result.AdBufferInfo;
import com.solletia.player.core.launcher.PageActivity;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.utils.downloadmanager.DownloadTaskInfo;
import com.solletia.player.utils.downloadmanager.KeyConstants;
import com.solletia.reader.activity.file.reader.BookShopActivity;
import com.solletia.reader.core.api.mapping.bean.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import stubs.server.AdStatHandlers;
import stubs.server.ApiHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BufferAdClientPageTest {

	/** A buffer ad's client link to a book opens that book's detail in the store. */
	@Test
	public void bookDetailLinkOpensTheBookInTheStore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BufferAdHelper.gotoAdPage(activity, AdBufferItem.TYPE_CLIENT, "client://book/detail?source=2&id=12");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookShopActivity.class.getName(), intent.getComponent().getClassName());
		Book book = intent.getParcelableExtra(BookShopActivity.EXTRA_BOOK);
		assertEquals(12, book.getBookid());
		assertEquals(2, book.getSource());
	}

	/** A client ad whose live-room id is no number, or whose game id is empty, is no ad instead of a crash when checked or tapped. */
	@Test
	public void clientAdWithoutANumericIdIsNoAd() {
		AdBufferInfo info = new AdBufferInfo();
		info.type = AdBufferItem.TYPE_CLIENT;
		info.image = "http://ads.example/ad.png";
		info.etime = 100;
		info.behavior = "client://live/room?source=1&id=abc";
		assertFalse(BufferAdHelper.isValidAd(info, 50));
		info.behavior = "client://game/detail?id=";
		assertFalse(BufferAdHelper.isValidAd(info, 50));
		info.behavior = "client://live/room?source=1&id=77";
		assertTrue(BufferAdHelper.isValidAd(info, 50));
	}

	/** An ad picture deleted after its download is downloaded again when it is asked for again on Wi-Fi. */
	@Test
	public void aDeletedAdPictureIsDownloadedAgain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		StubServer server = StubServer.start();
		try {
			server.handle("pics.example", ex -> StubServer.send(ex, 200, "image/png", png.toByteArray()));
			String url = server.base() + "/pics.example/ad.png";
			BufferAdImageManager images = new BufferAdImageManager(RuntimeEnvironment.getApplication());
			for (int round = 0; round < 2; round++) {
				// asked for again as each network change asks for the list's pictures
				for (int i = 0; i < 250 && !images.isImageCached(url); i++) {
					images.downloadImage(url);
					Thread.sleep(20);
				}
				assertTrue("round " + round, images.isImageCached(url));
				images.deleteCachedImage(url);
			}
		} finally {
			server.stop();
		}
	}

	/** The page that a client link opens, entered and not closed. */
	private static Fragment openLink(Activity from, String link) {
		BufferAdHelper.gotoAdPage(from, AdBufferItem.TYPE_CLIENT, link);
		Intent intent = shadowOf(from).getNextStartedActivity();
		PageActivity pageActivity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		assertFalse(pageActivity.isFinishing());
		Fragment page = pageActivity.getSupportFragmentManager().findFragmentById(
				com.solletia.player.platform.pay.R.id.activity_actionbar_base_content);
		assertTrue(((BasePageFragment) page).isIntoCalled());
		return page;
	}

	/** A buffer ad's client links to the book shelf, the live page and a game's detail each open that page. */
	@Test
	public void clientLinksOpenTheirPages() throws Exception {
		StubServer server = StubServer.start();
		try {
			ApiHandlers.register(server);
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			assertTrue(openLink(activity, "client://book/shelf") instanceof BookShelfFragment);
			assertTrue(openLink(activity, "client://live/main") instanceof LiveFragment);

			AdGameDetail detail = new AdGameDetail();
			detail.id = "8";
			detail.name = "Game eight";
			detail.md5 = "0123456789abcdef0123456789abcdef";
			detail.downloadUrl = server.base() + "/api.player.example/ad/apk/8.apk";
			AdGameDetailRecorder.getInstance().saveDetail("8", detail);
			Fragment game = openLink(activity, "client://game/detail?id=8");
			assertTrue(game instanceof AdGameDetailFragment);
			assertEquals("Game eight", ((TextView) game.getView().findViewById(R.id.name)).getText().toString());
		} finally {
			BufferAdController.release();
			server.stop();
		}
	}

	/**
	 * A buffer ad for a game: on Wi-Fi the controller fetches the game's detail from the ad server
	 * and downloads its package ahead; nothing shows before the list is there, then the game ad
	 * shows with its play time.
	 */
	@Test
	public void gameAdFetchesItsGameAheadAndShowsOnceTheDetailIsThere() throws Exception {
		// the P2P service that the ad downloads ask about, as the system would hand it over
		Application app = RuntimeEnvironment.getApplication();
		P2PService p2p = Robolectric.buildService(P2PService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, P2PService.class), p2p.onBind(new Intent()));
		StubServer server = StubServer.start();
		try {
			AdStatHandlers ads = AdStatHandlers.register(server);
			byte[] apk = new byte[20000];
			for (int i = 0; i < apk.length; i++) {
				apk[i] = (byte) (i * 7);
			}
			ads.addAdGame("5", "Game", "com.example.game", apk);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
			long now = System.currentTimeMillis() / 1000;
			ads.addBufferAd(9, 3, "Game ad", "client://game/detail?id=5", 2000, now - 60, now + 3600, png.toByteArray());

			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			BufferAdController controller = BufferAdController.getInstance();
			// no list yet: nothing to show
			assertFalse(controller.getAdImageAsync(new BitmapCallback() {
				public void onBitmapReady(Bitmap b, int index) {
				}
			}));
			controller.onNetworkChange(1);

			String url = server.base() + "/api.player.example/ad/apk/5.apk";
			DownloadTaskInfo info = null;
			for (int i = 0; i < 250 && (info == null || info.status != KeyConstants.DOWNLOAD_STATE_SUC); i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
				info = controller.getDownloader().getTaskInfo(url);
			}
			assertEquals(KeyConstants.DOWNLOAD_STATE_SUC, info.status);
			assertArrayEquals(apk, Files.readAllBytes(new File(AppConfig.getAdGameCacheDir(), "5.apk").toPath()));
			assertEquals("Game", controller.getGameManager().getGameDetail("5").name);

			final AtomicReference<Integer> time = new AtomicReference<Integer>();
			for (int i = 0; i < 250 && time.get() == null; i++) {
				controller.getAdImageAsync(new BitmapCallback() {
					public void onBitmapReady(Bitmap b, int index) {
						if (b != null) {
							time.set(index);
						}
					}
				});
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(Integer.valueOf(2000), time.get());
		} finally {
			BufferAdController.release();
			server.stop();
		}
	}
}
