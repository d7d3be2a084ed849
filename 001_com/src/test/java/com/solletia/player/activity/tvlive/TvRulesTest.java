package com.solletia.player.activity.tvlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solletia.player.R;
import com.solletia.player.core.tvlive.ChannelManager;
import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;
import com.solletia.player.core.tvlive.download.PageDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import stubs.server.StubServer;
import stubs.server.TvHandlers;

@RunWith(RobolectricTestRunner.class)
public class TvRulesTest {

	@Test
	public void dateIsMonthDayAndWeekday() {
		Context c = RuntimeEnvironment.getApplication();
		// 2024-12-25 was a Wednesday, 2024-12-29 a Sunday
		assertEquals("12月25日 " + c.getString(R.string.tv_week_3),
				TvDateFormatter.formatDateWithWeekday(c, new GregorianCalendar(2024, Calendar.DECEMBER, 25).getTime()));
		assertEquals("1月5日 " + c.getString(R.string.tv_week_7),
				TvDateFormatter.formatDateWithWeekday(c, new GregorianCalendar(2025, Calendar.JANUARY, 5).getTime()));
	}

	private static TvProgram add(TvChannel channel, int id, long start) {
		TvProgram p = new TvProgram(id, channel, "p" + id, start, false, false, "http://a/" + id + "`http://b/" + id);
		channel.addProgram(p);
		return p;
	}

	@Test
	public void theLatestStartedProgrammeIsOnAirByServerTimeAndTheOnlyPlayableOne() {
		long now = System.currentTimeMillis();
		TvChannel channel = new TvChannel();
		TvProgram early = add(channel, 1, now - 7200000L);
		TvProgram later = add(channel, 3, now + 3600000L);
		TvProgram onAir = add(channel, 2, now - 60000L);
		ChannelManager.refreshChannel(channel);
		assertTrue(onAir.recorded && onAir.isReady() && onAir.isStarted());
		assertFalse(early.recorded || early.isReady() || later.recorded || later.isReady());
		assertSame(onAir, channel.getFirstPlayableProgram());
		assertSame(onAir, channel.getCurrentProgram());
		// the server clock runs two hours ahead: the later programme is on air
		channel.setServerTimeOffset(2 * 3600000L);
		ChannelManager.refreshChannel(channel);
		assertTrue(later.recorded && !onAir.recorded);
		// a programme given up on (no source left) is skipped
		later.valid = false;
		ChannelManager.refreshChannel(channel);
		assertTrue(onAir.recorded);
		// nothing started yet: nothing to play
		TvChannel future = new TvChannel();
		add(future, 4, now + 60000L);
		ChannelManager.refreshChannel(future);
		assertNull(future.getFirstPlayableProgram());
	}

	@Test
	public void h5PageGivesTheStreamAddressAndAFailedDownloadGivesNone() throws Exception {
		StubServer server = StubServer.start();
		try {
			TvHandlers.register(server);
			String page = "http://" + TvHandlers.HOST + "/page/";
			String regex = "<video src='(.*?)' id=\"html5-player\"";
			Context c = RuntimeEnvironment.getApplication();
			assertEquals("http://" + TvHandlers.HOST + "/live/2.m3u8", new H5LinkParser().parseH5Link(c, page + "2", regex));
			// no such channel: the server answers 404
			assertNull(new PageDownloader().downloadPage(page + "9"));
			assertNull(new H5LinkParser().parseH5Link(c, page + "9", regex));
			// a page without the pattern
			assertNull(new H5LinkParser().parseH5Link(c, page + "2", "<audio src='(.*?)'"));
		} finally {
			server.stop();
		}
	}
}
