package com.solletia.player.activity.tvlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.core.tvlive.ProgramUrl;
import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;
import stubs.server.TvHandlers;

/**
 * The TV screen as the app opens it: the channels load from the TV server stand-in, the first is
 * played on Wi-Fi (on a mobile network only when the user allows it), a swipe to another channel
 * plays that one, the player tips the next programme and keeps a locked one, and the URL test
 * panel plays a typed address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvActivityTest {

	private StubServer server;
	private ActivityController<TvActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		TvHandlers.register(server);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	private TvFragment open(int networkType) throws Exception {
		ShadowConnectivityManager cm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true,
				NetworkInfo.State.CONNECTED));
		controller = Robolectric.buildActivity(TvActivity.class).setup();
		final TvFragment fragment = controller.get().fragment;
		waitFor(() -> fragment.progressBar.getVisibility() == View.GONE);
		return fragment;
	}

	@Test
	public void onWifiTheFirstChannelPlaysAndASwipePlaysAnother() throws Exception {
		final TvFragment fragment = open(ConnectivityManager.TYPE_WIFI);
		waitFor(() -> fragment.currentUrl != null);
		TvChannel first = fragment.currentProgram.getChannel();
		assertEquals(first.getFirstPlayableProgram().urls.get(0).url, fragment.currentUrl.url);

		// the user swipes to the next channel's page
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		shadowOf(Looper.getMainLooper()).idle();
		final TvChannel next = fragment.channelsFragment.channelAdapter.getFragment(pager.getCurrentItem()).getChannel();
		assertNotSame(first, next);
		waitFor(() -> fragment.currentProgram.getChannel() == next);
		assertEquals(next.getFirstPlayableProgram().urls.get(0).url, fragment.currentUrl.url);
	}

	/** below the player, the channel's programme list shows its day and whole programme rows */
	@Test
	public void theProgrammeListShowsWholeRowsBelowThePlayer() throws Exception {
		final TvFragment fragment = open(ConnectivityManager.TYPE_WIFI);
		waitFor(() -> fragment.currentUrl != null);
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager);
		ListView list = (ListView) fragment.channelsFragment.channelAdapter.getFragment(pager.getCurrentItem())
				.getView().findViewById(R.id.listView);
		Rect shown = Screenshot.rect(list);
		assertTrue(shown.top >= Screenshot.rect(controller.get().findViewById(R.id.playerContainer)).bottom);
		// the day's header and the first programme lie whole in the list, the programme's parts apart
		assertTrue(list.getChildCount() >= 2);
		Rect row = Screenshot.rect(list.getChildAt(1));
		assertTrue(Screenshot.rect(list.getChildAt(0)).bottom <= row.top && row.bottom <= shown.bottom);
		Rect time = Screenshot.rect(list.getChildAt(1).findViewById(R.id.txtTime));
		Rect name = Screenshot.rect(list.getChildAt(1).findViewById(R.id.txtName));
		Rect icon = Screenshot.rect(list.getChildAt(1).findViewById(R.id.imageView));
		assertTrue(time.right <= name.left && name.right <= icon.left && icon.right <= shown.right);
		Screenshot.save(controller.get().getWindow().getDecorView(), "tv");
	}

	/** the small player's full-screen button shows a picture on the player; it opens the full-screen player, whose button shows too */
	@Test
	public void theSmallPlayersFullScreenButtonShowsAndOpensTheFullScreenPlayer() throws Exception {
		final TvFragment fragment = open(ConnectivityManager.TYPE_WIFI);
		waitFor(() -> fragment.currentUrl != null);
		View player = controller.get().findViewById(R.id.playerContainer);
		ImageButton full = (ImageButton) player.findViewById(R.id.btnChangeeScreen);
		Rect shown = Screenshot.rect(full);
		assertTrue(full.getDrawable() != null && full.isShown() && shown.width() >= 24 && shown.height() >= 24);
		assertTrue(Screenshot.rect(player).contains(shown));
		Screenshot.save(controller.get().getWindow().getDecorView(), "tv-small-player");
		full.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ImageButton back = (ImageButton) controller.get().findViewById(R.id.btnChangeeScreen);
		assertNotSame(full, back);
		assertTrue(back.getDrawable() != null && back.isShown());
	}

	@Test
	public void theUrlPanelPlaysATypedAddressAndRefusesABlankOne() throws Exception {
		TvFragment fragment = open(ConnectivityManager.TYPE_WIFI);
		TvActivity activity = controller.get();
		activity.urlInput.setText("   ");
		activity.normalUrlButton.performClick();
		assertEquals("输入URL", ShadowToast.getTextOfLatestToast());

		activity.urlInput.setText(" http://zhibo.m.vodservice.example/live/9.m3u8 ");
		activity.normalUrlButton.performClick();
		assertEquals("测试URL频道", fragment.currentProgram.getChannel().name);
		assertEquals("http://zhibo.m.vodservice.example/live/9.m3u8", fragment.currentUrl.url);
	}

	@Test
	public void onAMobileNetworkPlayIsRefusedUnlessAllowed() throws Exception {
		TvFragment fragment = open(ConnectivityManager.TYPE_MOBILE);
		assertNull(fragment.currentUrl);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tv_not_allow_play_3g),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNextProgrammeIsTippedAndALockedProgrammeIsKeptUntilUnlocked() throws Exception {
		final TvFragment fragment = open(ConnectivityManager.TYPE_WIFI);
		waitFor(() -> fragment.currentUrl != null);
		TvProgram playing = fragment.currentProgram;
		List<TvProgram> day = playing.group.programs;
		// the programme after the one playing (the one before it, when it is the day's last)
		int at = day.indexOf(playing);
		TvProgram next = day.get(at + 1 < day.size() ? at + 1 : at - 1);

		// shortly before the next programme: no tip while its sources hold the one playing
		TvProgramListener events = new TvProgramListener(fragment);
		events.onProgramWillChangeInSeconds(next, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(controller.get().findViewById(R.id.txtProgram));

		// a next programme from another source is tipped; the user locks the one playing
		next.urls = new ArrayList<ProgramUrl>();
		next.urls.add(new ProgramUrl("", "http://zhibo.m.vodservice.example/live/next.m3u8"));
		events.onProgramWillChangeInSeconds(next, 10);
		shadowOf(Looper.getMainLooper()).idle();
		TextView tipText = (TextView) controller.get().findViewById(R.id.txtProgram);
		assertNotNull(tipText);
		assertTrue(tipText.getText().toString().contains(next.name));
		controller.get().findViewById(R.id.btnContinue).performClick();
		assertTrue(playing.isReminder());

		// the locked programme stays when the next one starts
		events.onProgramStart(next);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(playing, fragment.currentProgram);

		// unlocked, the next start switches to it
		playing.setReminder(false);
		events.onProgramStart(next);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(next, fragment.currentProgram);
		assertEquals(next.urls.get(0).url, fragment.currentUrl.url);
	}
}
