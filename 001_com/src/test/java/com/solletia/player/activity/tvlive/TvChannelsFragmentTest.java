package com.solletia.player.activity.tvlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.tvlive.adapter.ProgramItem;
import com.solletia.player.activity.tvlive.adapter.TvProgramAdapter;
import com.solletia.player.core.tvlive.ChannelManager;
import com.solletia.player.core.tvlive.ProgramEventListener;
import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;
import com.solletia.player.widget.TvTabPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;
import stubs.server.TvHandlers;

@RunWith(RobolectricTestRunner.class)
public class TvChannelsFragmentTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		TvHandlers.register(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** ChannelManager.load as TvFragment starts it; the list handed to onChannelsLoaded */
	static List<TvChannel> load(ChannelManager manager) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		@SuppressWarnings("unchecked")
		final List<TvChannel>[] got = new List[1];
		manager.setDefaultChannelListener(new ProgramEventListener() {
			public void onChannelsLoaded(List<TvChannel> channels) {
				got[0] = channels;
				done.countDown();
			}

			public void onProgramWillChangeInSeconds(TvProgram program, int seconds) {
			}

			public void onProgramStart(TvProgram program) {
			}
		});
		manager.load(RuntimeEnvironment.getApplication());
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return got[0];
	}

	@Test
	public void channelsFromTheServerAreTabbedInOrderAndEachPageShowsTodaysGuideFromTheOnAirProgramme()
			throws Exception {
		ChannelManager manager = new ChannelManager();
		manager.setDefaultChannel(4);
		List<TvChannel> channels = load(manager);
		assertTrue(manager.isLoaded());

		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TvChannelsFragment fragment = new TvChannelsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		fragment.setChannels(channels);
		shadowOf(Looper.getMainLooper()).idle();

		// the default channel first, the others by their sort value
		TvTabPageIndicator tabs = (TvTabPageIndicator) fragment.getView().findViewById(R.id.pageIndicator);
		LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
		String[] names = { "少儿频道", "电影频道", "体育频道", "新闻频道" };
		assertEquals(names.length, strip.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) strip.getChildAt(i)).getText().toString());
		}

		// the page of the film channel (pager page 2): a section for today, then the on-air
		// programme marked as playing, then the later ones; earlier ones are left out
		TvProgramFragment page = fragment.channelAdapter.getFragment(2);
		assertEquals("电影频道", page.getChannel().name);
		ListView list = (ListView) page.getView().findViewById(R.id.listView);
		TvProgramAdapter adapter = (TvProgramAdapter) list.getAdapter();
		assertEquals(ProgramItem.ITEM_VIEW_SECTION, adapter.getRow(0).viewType);
		TvProgram onAir = adapter.getRow(1).program;
		long now = System.currentTimeMillis();
		assertTrue(onAir.recorded && onAir.isReady());
		assertTrue(onAir.startTime <= now && now < onAir.startTime + onAir.duration);
		View row = adapter.getView(1, null, list);
		ImageView icon = (ImageView) row.findViewById(R.id.imageView);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.ic_tv_program_playing, shadowOf(icon.getDrawable()).getCreatedFromResId());
		for (int i = 2; i < adapter.getCount(); i++) {
			TvProgram later = adapter.getRow(i).program;
			assertTrue(later.startTime > now && !later.recorded);
		}
		assertEquals(onAir, page.getChannel().getFirstPlayableProgram());
	}

	@Test
	public void everyProgrammeOfTheGuideIsStoredUnderTheDayRequested() throws Exception {
		load(new ChannelManager());
		Field field = ChannelManager.class.getDeclaredField("storedPrograms");
		field.setAccessible(true);
		Map<?, ?> stored = (Map<?, ?>) field.get(null);
		assertTrue(!stored.isEmpty());
		assertTrue(!stored.containsKey(null));
	}

	@Test
	public void noServerReportsNoChannels() throws Exception {
		server.stop();
		ChannelManager manager = new ChannelManager();
		assertNull(load(manager));
		assertTrue(!manager.isLoaded());
		server = StubServer.start();
	}
}
