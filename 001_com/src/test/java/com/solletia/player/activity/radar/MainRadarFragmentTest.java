package com.solletia.player.activity.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.QvodMainActivity;
import com.solletia.player.activity.QvodMainActivityTest;
import com.solletia.player.activity.menu.MenuItem2;
import com.solletia.player.activity.radar.overlay.SourceOverlay;
import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.widget.adapter.data.FootprintItem;
import com.solletia.player.widget.adapter.data.RadarDevice;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.AccountHandlers;
import stubs.server.RadarHandlers;
import stubs.server.StubServer;

/** The radar module's page, as the main menu's radar entry builds it (RadarGroupFragment page 0). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainRadarFragmentTest {

	private StubServer server;
	private RadarHandlers radar;
	private FragmentActivity activity;
	private MainRadarFragment page;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		radar = RadarHandlers.register(server);
		radar.addPlace("北京", "天安门", "东长安街", 39.9087, 116.3975);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9087);
		l.setLongitude(116.3975);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	@After
	public void stop() {
		VipManager.release();
		server.stop();
	}

	private static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** Opens the radar page and turns from the picture scan to the map, which scans at once. */
	private void openMap() throws Exception {
		BasePageFragment p = new RadarGroupFragment().getPage(0);
		page = (MainRadarFragment) p;
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, p).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		p.onIntoPage(activity);
		idle(5);
		((CheckBox) activity.findViewById(R.id.check_radar_module)).setChecked(true);
		idle(100);
	}

	private void logIn() throws Exception {
		AccountHandlers.register(server).addUser("bob", "pw", "Bob");
		((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE))
				.setUserInfo(AccountApi.login("bob", "pw"));
		VipManager.getInstance().login(RuntimeEnvironment.getApplication());
	}

	private static void reportUsers(RadarHandlers radar) throws Exception {
		radar.report(11, "far", 39.9087, 116.5975, null);
		radar.report(12, "second", 39.9187, 116.3975, null);
		radar.report(13, "first", 39.9090, 116.3980, new JSONObject("{\"dirname\":\"分享\",\"files\":["
				+ "{\"name\":\"a.mp4\",\"size\":1024,\"hash\":\"AA\"},{\"name\":\"b.mkv\",\"size\":2048,\"hash\":\"BB\"}]}"));
	}

	@Test
	public void scanShowsNearUsersOnTheMapAndInTheListNearestFirst() throws Exception {
		reportUsers(radar);
		openMap();
		SourceOverlay onMap = (SourceOverlay) page.mapFragment.mapView.getOverlays().get(0);
		assertEquals(2, onMap.getItems().size());
		assertEquals("first", onMap.getItems().get(0).getName());
		assertEquals("second", onMap.getItems().get(1).getName());

		page.onTabSelected(1);
		idle(20);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("first", ((RadarDevice) list.getAdapter().getItem(0)).name);
		assertEquals("second", ((RadarDevice) list.getAdapter().getItem(1)).name);
	}

	/** A user standing where the phone is shows on the map too. */
	@Test
	public void aUserAtMyOwnPlaceIsShownOnTheMap() throws Exception {
		radar.report(13, "here", 39.9087, 116.3975, null);
		openMap();
		SourceOverlay onMap = (SourceOverlay) page.mapFragment.mapView.getOverlays().get(0);
		assertEquals("here", onMap.getItems().get(0).getName());
	}

	@Test
	public void aUserRowOpensItsDetailWithTheFilesTheServerHolds() throws Exception {
		reportUsers(radar);
		openMap();
		page.onTabSelected(1);
		idle(20);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(RadarDetailActivity.class.getName(), detail.getComponent().getClassName());

		RadarDetailActivity shown = Robolectric.buildActivity(RadarDetailActivity.class, detail).setup().get();
		GridView grid = (GridView) shown.findViewById(R.id.list_radar);
		for (int i = 0; i < 250 && grid.getAdapter().getCount() != 2; i++) {
			idle(1);
		}
		assertEquals(2, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("b.mkv", ((TextView) row.findViewById(R.id.text_source_name)).getText().toString());
	}

	/** The place recorded from the list page is what the footsteps page then lists. */
	@Test
	public void aRecordedPlaceIsListedOnTheFootstepsPage() throws Exception {
		logIn();
		reportUsers(radar);
		openMap();
		page.onTabSelected(1);
		idle(20);
		activity.findViewById(R.id.btn_record_footer).performClick();
		idle(20);
		assertEquals(1, radar.footprintCount(VipManager.getInstance().getAccountId()));

		FootStepFragment steps = new FootStepFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, steps).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		steps.onIntoPage(activity);
		ListView list = (ListView) steps.getView().findViewById(R.id.listview_foot);
		for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
			idle(1);
		}
		FootprintItem kept = (FootprintItem) list.getAdapter().getItem(0);
		assertEquals("天安门", kept.name);
		assertEquals("东长安街", kept.address);
	}

	/** Starts the main screen and shows the radar page from its slide menu. */
	private static QvodMainActivity openRadarFromMenu() throws Exception {
		QvodMainActivity main = QvodMainActivityTest.start().get();
		idle(20);
		// the bar's menu button (its first child) opens the slide menu; its radar entry shows the radar page
		((android.view.ViewGroup) main.findViewById(R.id.fragment_page_container_actionbar)).getChildAt(0).performClick();
		idle(10);
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		int pos = 0;
		while (!main.getString(R.string.menu_item_radar).equals(((MenuItem2) menu.getItemAtPosition(pos)).title)) {
			pos++;
		}
		menu.performItemClick(menu.getChildAt(pos), pos, menu.getItemIdAtPosition(pos));
		idle(20);
		return main;
	}

	/** The radar page opens on the picture scan: its layer fills the page above the mode switch, the map's layer hidden. */
	@Test
	public void scanLayerFillsThePageAboveTheModeSwitch() throws Exception {
		QvodMainActivity main = openRadarFromMenu();
		View layer = main.findViewById(R.id.scan_layout);
		View modeSwitch = main.findViewById(R.id.linear_radar_bottom_panel);
		Screenshot.save(main.getWindow().getDecorView(), "radar-scan");
		assertTrue(main.findViewById(R.id.qr_camera_view).isShown());
		assertEquals(((View) modeSwitch.getParent()).getHeight() - modeSwitch.getHeight(), layer.getHeight());
		assertEquals(layer.getHeight(), main.findViewById(R.id.qr_camera_view).getHeight());
		assertFalse(main.findViewById(R.id.radar_layout).isShown());
	}

	/** On the main screen the radar bar's footsteps button shows the footsteps list, without the container's head and page dots. */
	@Test
	public void footstepsButtonShowsTheListWithoutHeadAndIndicator() throws Exception {
		logIn();
		QvodMainActivity main = openRadarFromMenu();
		main.findViewById(R.id.actionbar_rightbutton).performClick();
		idle(20);
		View list = main.findViewById(R.id.listview_foot);
		assertTrue(list.isShown() && list.getHeight() > 0);
		assertEquals(View.GONE, main.findViewById(R.id.indicator).getVisibility());
		assertEquals(0, main.findViewById(R.id.contentContainer).getHeight());
	}

	@Test
	public void noUserNearbyShowsTheNoOneSharingDialog() throws Exception {
		radar.report(11, "far", 39.9087, 116.5975, null);
		openMap();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.radar_error_nearby_no_res),
				String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()));
	}
}
