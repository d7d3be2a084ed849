package com.solletia.player.widget.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.solletia.player.R;
import com.solletia.player.activity.tuitui.bubble.BubbleLayout;
import com.solletia.player.activity.tuitui.bubble.BubbleUser;
import com.solletia.player.activity.tuitui.bubble.CircleBitmapUtil;
import com.solletia.player.activity.tuitui.bubble.UserBubbleAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BubblePoolViewTest {

	private Activity activity;
	private BubblePoolView pool;
	private UserBubbleAdapter adapter;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pool = new BubblePoolView(activity);
		pool.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
		pool.layout(0, 0, 720, 1080);
		adapter = new UserBubbleAdapter(activity, pool);
		pool.setBubbleSource(adapter);
	}

	private BubbleUser user(String name, BubbleUser user) {
		user.nickname = name;
		user.avatarResId = R.drawable.kk_default_avatar_small_women;
		return user;
	}

	/** Draws a frame, lets the animations run out and draws again */
	private void drawOut() {
		Bitmap bitmap = Bitmap.createBitmap(720, 1080, Bitmap.Config.ARGB_8888);
		pool.draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pool.draw(new Canvas(bitmap));
	}

	@Test
	public void usersComeAndGoAsBubbles() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		BubbleUser rain = user("小雨", new BubbleUser());
		rain.gender = 2;
		BubbleUser sea = user("大海", new BubbleUser());
		adapter.addUser(rain);
		adapter.addUser(sea);

		assertTrue(pool.hasBubbles());
		assertEquals(2, pool.incomingBubbles.size());
		BubbleItem bubble = pool.incomingBubbles.get(0);
		assertEquals("小雨", ((BubbleText) bubble.getPart("name")).getText());
		assertTrue(((BubbleLayout) bubble).getHeadView().getDrawable() instanceof BitmapDrawable);
		drawOut();

		assertTrue(adapter.removeUserById(rain.id));
		assertNull(pool.findBubbleLocation(rain.id));
		assertEquals(1, pool.incomingBubbles.size());
		assertTrue(adapter.removeUser(sea));
		drawOut();
		assertFalse(pool.hasBubbles());

		adapter.addUser(user("晴天", new BubbleUser()));
		adapter.addUser(user("阿明", new BubbleUser()));
		adapter.clearAndRefresh();
		assertEquals(0, adapter.getCount());
		drawOut();
		assertFalse(pool.hasBubbles());
	}

	@Test
	public void onlyVirtualUsersAreRemovedAtRandom() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		BubbleUser real = user("小雨", new BubbleUser());
		BubbleUser virtual = user("阿明", new BubbleUser(-5));
		adapter.addUser(real);
		adapter.addUser(virtual);

		assertTrue(adapter.removeRandomVirtualUser());
		assertNull(pool.findBubbleLocation(-5));
		assertEquals(real.id, pool.findBubbleLocation(real.id).bubble.getId());
		assertFalse(adapter.removeRandomVirtualUser());
	}

	@Test
	public void downloadedAvatarReplacesTheDefault() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] body = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/avatar.png", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			BubbleUser user = user("小雨", new BubbleUser());
			user.key = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png";
			user.avatarUrl = user.key;
			adapter.addUser(user);
			BubbleLayout bubble = (BubbleLayout) pool.incomingBubbles.get(0);
			Bitmap defaultHead = head(bubble);

			long end = System.currentTimeMillis() + 10000;
			while (head(bubble) == defaultHead && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotSame(defaultHead, head(bubble));
			assertEquals(defaultHead.getWidth(), head(bubble).getWidth());
			// the circled avatar is kept under the head folder for the next load
			assertTrue(new File(CircleBitmapUtil.getHeadPath(), "" + user.key.hashCode()).isFile());
		} finally {
			server.stop(0);
		}
	}

	private static Bitmap head(BubbleLayout bubble) {
		return ((BitmapDrawable) bubble.getHeadView().getDrawable()).getBitmap();
	}
}
