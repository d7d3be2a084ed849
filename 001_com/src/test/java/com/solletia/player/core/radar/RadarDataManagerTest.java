package com.solletia.player.core.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.api.mapping.result.ScanNodeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.RadarHandlers;
import stubs.server.StubServer;

/**
 * The radar scan as the map and list pages run it: the device's location (set on the system's
 * LocationManager) goes to the radar server, whose nearby nodes come back to every scan callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarDataManagerTest {

	private StubServer server;
	private RadarHandlers radar;
	private RadarDataManager manager;
	private final List<Object[]> located = new ArrayList<Object[]>();
	private final List<Object[]> answers = new ArrayList<Object[]>();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		radar = RadarHandlers.register(server);
		Context context = RuntimeEnvironment.getApplication();
		manager = new RadarDataManager(context);
		manager.addScanCallback(new RadarScanCallback() {
			public void onScanStart() {}
			public void onScanBegin() {}
			public void onScanDevice(List<ScanNode> nodes, ScanNode node) {}
			public void onScanEnd() {}
			public void onScanProgress(int status, String nodeName, String message) {}
			public void onScanAbort() {}
			public void onScanRepeat() {}
			public void onStopRequested() {}
			public void onRadarCancel() {}

			public void onLocationResponse(int locType, int type, com.solletia.player.core.model.Location location,
					String address, boolean sent) {
				located.add(new Object[] { locType, location, sent });
			}

			public void onScanResponse(int status, ScanNodeResult result) {
				answers.add(new Object[] { status, result });
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void setDeviceLocation(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private void awaitAnswer() throws InterruptedException {
		for (int i = 0; i < 200 && answers.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void scanListsNodesNearTheDeviceNearestFirst() throws Exception {
		radar.addPlace("北京", "天安门", "东长安街", 39.9087, 116.3975);
		radar.report(11, "far", 39.9087, 116.5975, null); // ~17 km east: out of range
		radar.report(12, "second", 39.9187, 116.3975, null); // ~1.1 km north
		radar.report(13, "first", 39.9090, 116.3980, null); // ~50 m
		setDeviceLocation(39.9087, 116.3975);

		assertTrue(manager.startScan(-1));
		assertFalse("a second scan waits for the first", manager.startScan(-1));
		awaitAnswer();

		assertEquals(1, located.size());
		assertEquals(1, located.get(0)[0]);
		assertEquals(true, located.get(0)[2]);
		assertEquals(1, answers.get(0)[0]);
		ScanNodeResult result = (ScanNodeResult) answers.get(0)[1];
		assertEquals("天安门", result.data.name);
		assertEquals(2, result.data.nodes.size());
		assertEquals("first", result.data.nodes.get(0).name);
		assertEquals("second", result.data.nodes.get(1).name);
		assertTrue(result.data.nodes.get(0).distance < result.data.nodes.get(1).distance);
		assertEquals(39.9087, manager.getMyLocation().latitude, 1e-6);
		assertEquals(result, manager.getScanResult());
		assertFalse(manager.isScanning());
	}

	@Test
	public void noLocationEndsTheScanWithoutAsking() throws Exception {
		radar.report(13, "first", 39.9090, 116.3980, null);

		assertTrue(manager.startScan(-1));
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(1, located.size());
		assertEquals(0, located.get(0)[0]);
		assertNull(located.get(0)[1]);
		assertEquals(false, located.get(0)[2]);
		assertTrue(answers.isEmpty());
		assertFalse(manager.isScanning());
		assertNull(manager.getScanResult());
	}

	@Test
	public void cancelledScanDropsItsAnswer() throws Exception {
		radar.report(13, "first", 39.9090, 116.3980, null);
		setDeviceLocation(39.9087, 116.3975);

		assertTrue(manager.startScan(-1));
		manager.cancelScan();
		assertEquals(-10, answers.get(0)[0]);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, answers.size());
		assertNull(manager.getScanResult());
		assertTrue("a new scan may start", manager.startScan(-1));
		awaitAnswer2();
		assertNotNull(manager.getScanResult());
	}

	@Test
	public void refusedScanGivesNoResult() throws Exception {
		com.solletia.player.core.model.Location place = new com.solletia.player.core.model.Location();
		place.latitude = 91;
		place.longitude = 116.3975;

		manager.startLocation(-1, place, "北京");
		awaitAnswer();

		assertEquals(3, answers.get(0)[0]);
		assertNull(answers.get(0)[1]);
		assertNull(manager.getScanResult());
	}

	private void awaitAnswer2() throws InterruptedException {
		for (int i = 0; i < 200 && answers.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
