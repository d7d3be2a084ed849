package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.file.VideoPageTest;
import com.solletia.player.core.api.live.LiveNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.MeshowHandlers;
import stubs.server.StubServer;

/** The live room's row of buttons: each label whole on one line, not broken inside a word. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomButtonsTest {

	@Test
	public void roomButtonsShowEachLabelOnOneLine() throws Exception {
		StubServer server = StubServer.start();
		try {
			MeshowHandlers live = MeshowHandlers.register(server);
			UserSession.init(RuntimeEnvironment.getApplication());
			live.addUser(501, "小雨");
			live.addRoom(88, 501, "rtmp://live.meshow.example/88");
			Intent in = new Intent(LiveNavigator.ACTION_ROOM).setPackage(RuntimeEnvironment.getApplication().getPackageName());
			in.putExtra("roomId", 88);
			RoomActivity room = Robolectric.buildActivity(RoomActivity.class, in).setup().get();
			ShadowLooper.idleMainLooper();
			Screenshot.save(room.getWindow().getDecorView(), "live-room");
			ViewGroup buttons = (ViewGroup) VideoPageTest.withText(room.getWindow().getDecorView(),
					room.getString(R.string.kk_room_rank)).getParent();
			assertEquals(5, buttons.getChildCount());
			for (int i = 0; i < buttons.getChildCount(); i++) {
				Button button = (Button) buttons.getChildAt(i);
				// the first line holds the whole label
				assertEquals(button.getText().toString(), button.getText().length(), button.getLayout().getLineEnd(0));
			}
		} finally {
			server.stop();
		}
	}
}
