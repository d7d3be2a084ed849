package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.room.videoplayer.PlayerEngine;
import com.galmeto.meshow.room.webkit.RoomMember;
import com.solletia.player.activity.live.GotoLiveRoomActivity;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.api.live.LiveNavigator;
import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubs.server.MeshowHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

	private StubServer server;
	private MeshowHandlers live;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		live = MeshowHandlers.register(server);
		UserSession.init(RuntimeEnvironment.getApplication());
		live.addUser(501, "小雨");
		live.addUser(7, "阿杰");
		live.addUser(8, "阿明");
	}

	@After
	public void stop() {
		VipManager.release();
		server.stop();
	}

	/** The test's own user, handed over as the user service would after a login */
	private static void signIn(final String name) {
		Context app = RuntimeEnvironment.getApplication();
		PlatformRegistry.register(PlatformRegistry.CLOUD_SERVICE, new CloudService(app) {
			@Override
			public synchronized int getVipUserInfo(VipUserInfo out) {
				out.szUserName = name;
				out.szSessionID = "s-" + name;
				return 0;
			}
		});
		VipManager.getInstance().login(app);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	@Test
	public void anAnchorsRoomOpensFromTheRelayPageWithItsStreamPlayingAndItsMembersListed() throws Exception {
		live.addRoom(88, 501, "rtmp://live.meshow.example/88");
		live.enterRoom(88, 7, false);
		live.enterRoom(88, 8, false);
		live.enterRoom(88, 0, true);
		signIn("u1");

		// the relay page hands the room on by the live module's action
		Anchor anchor = new Anchor();
		anchor.id = 88;
		anchor.siteId = 4;
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GotoLiveRoomActivity.class);
		in.putExtra("anchor", anchor);
		GotoLiveRoomActivity relay = Robolectric.buildActivity(GotoLiveRoomActivity.class, in).create().get();
		relay.startRoom(4, 88);
		Intent sent = shadowOf(relay).getNextStartedActivity();
		assertEquals(LiveNavigator.ACTION_ROOM, sent.getAction());
		ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(sent, 0);
		assertEquals(RoomActivity.class.getName(), answer.activityInfo.name);

		ActivityController<RoomActivity> c = Robolectric.buildActivity(RoomActivity.class, sent).setup();
		final RoomActivity room = c.get();
		final TextView title = (TextView) room.findViewById(R.id.kk_title_text);
		waitFor(() -> "小雨".equals(title.getText().toString()));

		// the surface is there: the star's stream plays on it
		shadowOf(room.playSurface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
		assertEquals(Collections.singletonList("rtmp://live.meshow.example/88"), PlayerEngine.playing());

		// two members and a row for the guest
		final ListView members = (ListView) room.findViewById(R.id.mem_list);
		waitFor(() -> members.getAdapter().getCount() == 3);
		assertEquals("阿杰", ((RoomMember) members.getAdapter().getItem(0)).userName);
		TextView guests = (TextView) members.getAdapter().getView(2, null, members);
		assertEquals(room.getString(R.string.kk_room_guests, 1), guests.getText().toString());

		// a member opens the name card
		members.performItemClick(members.getAdapter().getView(1, null, members), 1, 1);
		Intent card = shadowOf(room).getNextStartedActivity();
		assertEquals(NameCard.class.getName(), card.getComponent().getClassName());
		assertEquals(8, card.getIntExtra("userid", -1));

		// the room's shop and adventures open for this room
		room.shopClick(null);
		assertEquals(88, shadowOf(room).getNextStartedActivity().getIntExtra("roomId", 0));
		room.adventureClick(null);
		assertEquals(88, shadowOf(room).getNextStartedActivity()
				.getIntExtra("com.galmeto.meshow.room.AdventureActivity.roomid", 0));

		// leaving the room stops the stream
		c.pause();
		assertTrue(PlayerEngine.playing().isEmpty());
		c.stop().destroy();
	}

	@Test
	public void aRoomOffTheAirFetchesItsStarsPhotosAndAnUnknownRoomSaysSo() throws Exception {
		live.addRoom(90, 501, "");
		String url = live.addPhoto("p1.png", new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		live.addAlbumPhoto(501, url);
		final File cached = new File(AppConfig.photoCachePath + url.hashCode());
		cached.delete();

		Intent in = new Intent(LiveNavigator.ACTION_ROOM).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		in.putExtra("roomId", 90);
		ActivityController<RoomActivity> c = Robolectric.buildActivity(RoomActivity.class, in).setup();
		waitFor(() -> cached.exists());
		assertTrue(PlayerEngine.playing().isEmpty());
		c.pause().stop().destroy();

		in.putExtra("roomId", 91);
		final RoomActivity unknown = Robolectric.buildActivity(RoomActivity.class, in).setup().get();
		waitFor(() -> unknown.getString(R.string.kk_error_server_rc)
				.equals(((TextView) unknown.findViewById(R.id.kk_title_text)).getText().toString()));
	}
}
