package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.shop.Car;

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
public class UserCarsTest {

	private StubServer server;
	private MeshowHandlers live;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		live = MeshowHandlers.register(server);
		// what KKLive.init does first
		UserSession.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		server.stop();
	}

	private static UserCars open(int userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCars.class);
		intent.putExtra("userId", userId);
		return Robolectric.buildActivity(UserCars.class, intent).setup().get();
	}

	/** waits until the screen leaves its loading state */
	private static void settle(UserCars activity) throws InterruptedException {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 250 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void aUsersCarsAreListed() throws Exception {
		live.addUser(7, "阿杰");
		live.addCar(7, 11, "红色跑车", null);
		live.addCar(7, 12, "白色轿车", null);

		UserCars activity = open(7);
		settle(activity);
		ListView list = activity.getListView();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("红色跑车", ((Car) list.getAdapter().getItem(0)).carName);
		assertEquals("白色轿车", ((Car) list.getAdapter().getItem(1)).carName);
	}

	@Test
	public void noCarsAndAFailedLoadShowTheirTexts() throws Exception {
		live.addUser(8, "小雨");
		UserCars none = open(8);
		settle(none);
		TextView info = (TextView) none.findViewById(R.id.error_info);
		assertEquals(View.GONE, none.getListView().getVisibility());
		assertEquals(none.getString(R.string.kk_room_grab_park_view_cars_no_car), info.getText().toString());

		// the server knows no user 9: its error code becomes the server error text
		UserCars unknown = open(9);
		settle(unknown);
		info = (TextView) unknown.findViewById(R.id.error_info);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(unknown.getString(R.string.kk_error_server_rc), info.getText().toString());
	}
}
