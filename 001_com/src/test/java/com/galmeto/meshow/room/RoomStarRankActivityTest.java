package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.webkit.RoomMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.MeshowHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RoomStarRankActivityTest {

	private StubServer server;
	private MeshowHandlers live;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		live = MeshowHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static RoomStarRankActivity open(int roomUserId) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomStarRankActivity.class);
		intent.putExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId", roomUserId);
		RoomStarRankActivity activity = Robolectric.buildActivity(RoomStarRankActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 250 && activity.loadingProgress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return activity;
	}

	@Test
	public void theWeeksStarsAreRankedByWhatTheyGot() throws Exception {
		live.addUser(5, "主播甲");
		live.addUser(6, "主播乙");
		live.give(5, 1, 21, 100);
		live.give(6, 1, 21, 80);
		live.give(6, 1, 22, 80);
		live.give(5, 3, 22, 1000); // not this week

		RoomStarRankActivity activity = open(5);
		ListView list = activity.listView;
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("主播乙", ((RoomMember) list.getAdapter().getItem(0)).userName);
		assertEquals("主播甲", ((RoomMember) list.getAdapter().getItem(1)).userName);
	}

	@Test
	public void anEmptyWeekShowsItsTip() throws Exception {
		RoomStarRankActivity activity = open(5);
		assertEquals(View.GONE, activity.listView.getVisibility());
		assertEquals(activity.getString(R.string.kk_room_week_start_rank_none), activity.loadingInfo.getText().toString());
	}
}
