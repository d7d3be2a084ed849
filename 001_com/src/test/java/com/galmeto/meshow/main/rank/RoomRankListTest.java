package com.galmeto.meshow.main.rank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.webkit.RoomMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stubs.server.MeshowHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RoomRankListTest {

	private StubServer server;
	private MeshowHandlers live;
	private static ActivityController<RoomRankList> opened;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		live = MeshowHandlers.register(server);
		live.addUser(5, "主播");
		live.addUser(21, "阿杰");
		live.addUser(22, "小雨");
		// the room's today list is kept for the class
		RoomRankList.setRankList(new ArrayList());
	}

	@After
	public void stop() {
		// the user leaves the list, so this test's screen no longer takes the room's updates
		opened.destroy();
		server.stop();
	}

	private static RoomRankList open(boolean playing) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomRankList.class);
		intent.putExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", 5);
		intent.putExtra("com.galmeto.meshow.main.rank.RoomRankList.isPlaying", playing);
		opened = Robolectric.buildActivity(RoomRankList.class, intent).setup();
		return opened.get();
	}

	private static void settle(RoomRankList activity) throws InterruptedException {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 250 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((RoomMember) list.getAdapter().getItem(i)).userName).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void theFourTabsShowTheirPeriodsRanks() throws Exception {
		live.give(5, 3, 21, 100);
		live.give(5, 3, 22, 300);
		live.give(5, 1, 21, 50);

		// a room that is not playing opens on the all tab
		RoomRankList activity = open(false);
		settle(activity);
		ListView list = activity.getListView();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("小雨 阿杰", names(list));

		activity.findViewById(R.id.rank_tab_week).performClick();
		settle(activity);
		assertEquals("阿杰", names(list));

		// nobody gave this month: the no-gift tip
		activity.findViewById(R.id.rank_tab_month).performClick();
		settle(activity);
		TextView info = (TextView) activity.findViewById(R.id.error_info);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(activity.getString(R.string.kk_rank_no_gift), info.getText().toString());

		// today comes from the room's own list: none while the room is not live
		activity.findViewById(R.id.rank_tab_today).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.kk_rank_no_live), info.getText().toString());
	}

	@Test
	public void aPlayingRoomShowsTodaysListHandedInByTheRoom() throws Exception {
		ArrayList<RoomMember> today = new ArrayList<RoomMember>();
		today.add(new RoomMember(22, "小雨"));
		RoomRankList.setRankList(today);
		RoomRankList activity = open(true);
		ShadowLooper.idleMainLooper();
		assertEquals("小雨", names(activity.getListView()));

		// a later list from the room replaces it
		ArrayList<RoomMember> newer = new ArrayList<RoomMember>();
		newer.add(new RoomMember(21, "阿杰"));
		newer.add(new RoomMember(22, "小雨"));
		RoomRankList.setRankList(newer);
		ShadowLooper.idleMainLooper();
		assertEquals("阿杰 小雨", names(activity.getListView()));
	}
}
