package com.solletia.player.activity.player;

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
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solletia.player.NativePlayerN;
import com.solletia.player.R;
import com.solletia.player.activity.PlayerActivityNew;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.ad.buffer.BitmapCallback;
import com.solletia.player.core.ad.event.AdEventManager;
import com.solletia.player.core.api.mapping.params.BufferDetail;
import com.solletia.player.core.api.mapping.params.BufferStatData;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.core.ad.buffer.BufferAdController;
import com.solletia.player.core.db.dao.MediaVideoDao;
import com.solletia.player.core.db.model.VideoItem;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.service.P2PJniWrapper;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.player.NativePlayerWrapper;
import com.solletia.player.core.player.PlayItemInfo;
import com.solletia.player.core.player.PlayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubs.server.AdStatHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityNewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** the P2P service that the player binds, as the system would hand it over */
	private static void bindP2pService() {
		Application app = RuntimeEnvironment.getApplication();
		P2PService service = Robolectric.buildService(P2PService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, P2PService.class), service.onBind(new Intent()));
	}

	/** The play screen on the intent the app builds for one item (HashUtil.play), its surface made. */
	private static PlayerActivityNew startPlayer(String path, String name) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PlayItemInfo item = new PlayItemInfo();
		item.setPlayPath(path);
		item.setName(name);
		HashUtil.play(caller, null, item, 5);
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

		PlayerActivityNew activity = Robolectric.buildActivity(PlayerActivityNew.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		SurfaceView surface = find(activity.getWindow().getDecorView(), SurfaceView.class, null);
		activity.surfaceCreated(surface.getHolder());
		return activity;
	}

	/** the seek bar, once the player is prepared with this duration */
	private static SeekBar waitPrepared(PlayerActivityNew activity, int duration) throws InterruptedException {
		View root = activity.getWindow().getDecorView();
		SurfaceView surface = find(root, SurfaceView.class, null);
		SeekBar seekBar = find(root, SeekBar.class, null);
		for (int i = 0; i < 400 && seekBar.getMax() != duration; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			if (NativePlayerWrapper.waitingSurfaceChange) {
				// the surface takes the video's size, as the system reports it
				activity.surfaceChanged(surface.getHolder(), 0, 320, 240);
			}
		}
		return seekBar;
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A local file handed to the player as the app hands it (HashUtil.play): once the surface is
	 * there it is prepared on the renderer, pauses and goes on from the play button, seeks from
	 * the seek bar, and the exit button gives the caller the position and duration.
	 */
	@Test
	public void localFilePlaysPausesSeeksAndReturnsItsPosition() throws Exception {
		File file = folder.newFile("clip.avi");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[160000]); // 10 s on the renderer stand-in
		out.close();

		bindP2pService();
		PlayerActivityNew activity = startPlayer(file.getAbsolutePath(), "clip.avi");
		View root = activity.getWindow().getDecorView();
		SeekBar seekBar = waitPrepared(activity, 10000);
		assertEquals(10000, seekBar.getMax());
		assertTrue(NativePlayerN.getInstance().isPlaying());

		find(root, Button.class, activity.getString(R.string.player_pause)).performClick();
		assertFalse(NativePlayerN.getInstance().isPlaying());
		find(root, Button.class, activity.getString(R.string.player_play)).performClick();
		assertTrue(NativePlayerN.getInstance().isPlaying());

		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seekBar);
		seekBar.setProgress(6000);
		drag.onStopTrackingTouch(seekBar);
		assertTrue(NativePlayerN.getInstance().getCurrentPosition() >= 6000);

		find(root, Button.class, activity.getString(R.string.player_exit)).performClick();
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(file.getAbsolutePath(), result.getStringExtra("HASH_OR_PATH"));
		assertEquals(6000, result.getIntExtra("PLAY_HISTORY_TIME", 0));
		assertEquals(10000, result.getIntExtra("DURATION", 0));
	}

	/**
	 * A qvod link handed to the player: its task is made in the P2P service, and the address of
	 * the engine's local server plays on the renderer; the result names the file by its hash.
	 */
	@Test
	public void qvodLinkPlaysThroughTheP2pEngine() throws Exception {
		bindP2pService();
		for (int i = 0; i < 100 && P2PJniWrapper.initState != 2; i++) {
			Thread.sleep(50);
		}
		// the app binds the P2P service at its start, before anything is played
		P2PManager.getInstance();
		ShadowLooper.idleMainLooper();
		String hash = "0123456789ABCDEF0123456789ABCDEF01234567";
		PlayerActivityNew activity = startPlayer("qvod://320000|" + hash + "|film.rmvb|", null);
		SeekBar seekBar = waitPrepared(activity, 20000);

		assertEquals(20000, seekBar.getMax());
		assertTrue(NativePlayerN.getInstance().isPlaying());
		assertEquals(320000L, P2PManager.getInstance().getNetTaskInfo(hash).filelen);

		find(activity.getWindow().getDecorView(), Button.class, activity.getString(R.string.player_exit)).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(1, result.getIntExtra("FILE_TYPE", 0));
		assertEquals(hash, result.getStringExtra("HASH_OR_PATH"));
	}

	/**
	 * The position left at is kept in the play history of a listed file: the same file played
	 * again starts 3 s before it.
	 */
	@Test
	public void playedAgainStartsFromHistory() throws Exception {
		File file = folder.newFile("again.avi");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[160000]);
		out.close();
		// the file as the app's scan lists it
		VideoItem scanned = new VideoItem();
		scanned.setName("again.avi");
		scanned.setPath(file.getAbsolutePath());
		new MediaVideoDao(RuntimeEnvironment.getApplication()).saveMedia(scanned);
		bindP2pService();
		PlayerActivityNew first = startPlayer(file.getAbsolutePath(), "again.avi");
		SeekBar seekBar = waitPrepared(first, 10000);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seekBar);
		seekBar.setProgress(6000);
		drag.onStopTrackingTouch(seekBar);
		find(first.getWindow().getDecorView(), Button.class, first.getString(R.string.player_exit)).performClick();
		ShadowLooper.idleMainLooper();

		PlayerActivityNew second = startPlayer(file.getAbsolutePath(), "again.avi");
		waitPrepared(second, 10000);
		int position = NativePlayerN.getInstance().getCurrentPosition();
		assertTrue("started at " + position, position >= 3000 && position < 4000);
	}

	/** A file that is not there: the play error is shown and the screen closes. */
	@Test
	public void missingFileShowsThePlayError() throws Exception {
		bindP2pService();
		PlayerActivityNew activity = startPlayer(new File(folder.getRoot(), "gone.avi").getAbsolutePath(), "gone.avi");
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A list of two files: Next plays the second and the result then names it; past the last
	 * item Next only says there is none.
	 */
	@Test
	public void nextPlaysTheListsFollowingItem() throws Exception {
		PlayList list = new PlayList();
		for (String name : new String[] { "one.avi", "two.avi" }) {
			File file = folder.newFile(name);
			FileOutputStream out = new FileOutputStream(file);
			out.write(new byte[name.equals("one.avi") ? 64000 : 96000]); // 4 s and 6 s
			out.close();
			PlayItemInfo item = new PlayItemInfo();
			item.setPlayPath(file.getAbsolutePath());
			item.setName(name);
			list.addPlayItemInfo(item);
		}
		list.setPlayIndex(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivityNew.class);
		intent.putExtra("PlayList", list);
		intent.putExtra("play_from_outside", false);
		bindP2pService();
		PlayerActivityNew activity = Robolectric.buildActivity(PlayerActivityNew.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		activity.surfaceCreated(find(root, SurfaceView.class, null).getHolder());
		assertEquals(4000, waitPrepared(activity, 4000).getMax());

		find(root, Button.class, activity.getString(R.string.player_next)).performClick();
		assertEquals(6000, waitPrepared(activity, 6000).getMax());
		find(root, Button.class, activity.getString(R.string.player_next)).performClick();
		assertEquals(activity.getString(R.string.no_next), ShadowToast.getTextOfLatestToast());

		find(root, Button.class, activity.getString(R.string.player_exit)).performClick();
		assertTrue(shadowOf(activity).getResultIntent().getStringExtra("HASH_OR_PATH").endsWith("two.avi"));
	}

	/**
	 * A buffer ad from the ad server stand-in: on Wi-Fi the controller fetches the list and the
	 * picture; a qvod video then opens with the picture over it, held for the ad's ptime (3 s),
	 * after which the picture goes and playback starts. A clicked ad leaves the rotation and its
	 * page opens when the player closes; its show and click counts go to the ad stats server.
	 */
	@Test
	public void bufferAdShowsWhileAQvodVideoLoadsForItsPlayTime() throws Exception {
		bindP2pService();
		StubServer server = StubServer.start();
		try {
			AdStatHandlers ads = AdStatHandlers.register(server);
			BufferedImage picture = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", png);
			long now = System.currentTimeMillis() / 1000;
			ads.addBufferAd(7, 1, "Ad", "http://www.example.com/ad", 3000, now - 60, now + 3600, png.toByteArray());

			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			// the main screen hands each network change to the controller (NetworkChangeTask)
			BufferAdController.getInstance().onNetworkChange(1);
			File images = new File(AppConfig.getAdImageDir());
			for (int i = 0; i < 250 && (images.list() == null || images.list().length == 0); i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			Thread.sleep(100); // the picture's file is complete

			for (int i = 0; i < 100 && P2PJniWrapper.initState != 2; i++) {
				Thread.sleep(50);
			}
			P2PManager.getInstance();
			ShadowLooper.idleMainLooper();
			long start = SystemClock.uptimeMillis();
			PlayerActivityNew activity = startPlayer("qvod://320000|0123456789ABCDEF0123456789ABCDEF01234568|ad.rmvb|", null);
			View root = activity.getWindow().getDecorView();
			ImageView ad = null;
			for (int i = 0; i < 250 && ad == null; i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
				ad = shownPicture(root);
			}
			assertTrue(ad != null);
			assertEquals(8, ad.getDrawable().getIntrinsicWidth());

			// shown at or after start and at or before found: it stays until start + 3 s, gone by found + 3 s
			long found = SystemClock.uptimeMillis();
			ShadowLooper.idleMainLooper(start + 2990 - found, TimeUnit.MILLISECONDS);
			assertEquals(View.VISIBLE, ad.getVisibility());
			// a click leaves the ad out of the rotation; its page opens when the player closes
			ad.performClick();
			assertFalse(BufferAdController.getInstance().getAdImageAsync(new BitmapCallback() {
				public void onBitmapReady(Bitmap b, int index) {
				}
			}));
			ShadowLooper.idleMainLooper(found + 3000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
			assertEquals(View.GONE, ad.getVisibility());
			waitPrepared(activity, 20000);
			assertTrue(NativePlayerN.getInstance().isPlaying());
			find(root, Button.class, activity.getString(R.string.player_exit)).performClick();
			Intent page = shadowOf(activity).getNextStartedActivity();
			assertEquals("http://www.example.com/ad", page.getDataString());

			// the main screen releases the controller, which keeps the counts, and posts them when it ends
			BufferAdController.release();
			AdEventManager.getInstance().report(RuntimeEnvironment.getApplication());
			String posted = null;
			for (int i = 0; i < 250 && posted == null; i++) {
				Thread.sleep(20);
				synchronized (ads.received) {
					for (AdStatHandlers.Received r : ads.received) {
						if (r.path.startsWith("/interface")) {
							posted = r.body;
						}
					}
				}
			}
			BufferStatData stat = JacksonUtils.shareJacksonUtils().parseJson2Obj(
					CipherUtils.decrypt(posted, AppConfig.ENCRYPT_KEY), BufferStatData.class);
			// counts are kept per time of day: add up the times the test spanned
			int clicks = 0;
			int shows = 0;
			for (BufferDetail counted : stat.data.get("7").values()) {
				clicks += counted.click;
				shows += counted.show;
			}
			assertEquals(1, clicks);
			assertTrue(shows >= 1);
		} finally {
			BufferAdController.release();
			server.stop();
		}
	}

	private static ImageView shownPicture(View view) {
		if (view instanceof ImageView && view.getVisibility() == View.VISIBLE
				&& ((ImageView) view).getDrawable() != null && view.hasOnClickListeners()) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView found = shownPicture(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
