package com.solletia.player.tuitui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.solletia.player.activity.tuitui.CatPluginController;
import com.solletia.player.tuitui.spyhole.fragment.SpyholeListFragment;
import com.solletia.player.tuitui.spyhole.fragment.SpyholeObserverFragment;
import com.solletia.player.tuitui.spyhole.fragment.SpyholeRecorderFragment;
import com.solletia.player.tuitui.spyhole.manager.UserDeviceManager;
import com.solletia.player.tuitui.spyhole.rtsp.SpyholeServer;
import com.solletia.player.tuitui.spyhole.view.CaptureFrameView;
import com.solletia.player.tuitui.spyhole.view.FullDisplayVideoView;
import com.solletia.player.tuitui.spyhole.view.RtspVideoSurfaceView;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.spiderhole.CatProxy;
import com.solletia.tuitui.sdk.spiderhole.ICatService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The spyhole: a watcher's screen shows the frames that the recording device streams. */
@RunWith(RobolectricTestRunner.class)
public class SpyholeActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SpyholeServer otherSide;
	private ActivityController<SpyholeActivity> controller;
	/** TT_ROOT_PATH of the last start */
	private File root;

	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (otherSide != null) {
			otherSide.stop();
		}
		CatProxy.getInstance().setProxy(null);
	}

	static TTDevice device(String guid, String host, int status) {
		TTDevice d = new TTDevice();
		d.setGuid(guid);
		d.setHost(host);
		d.setDeviceModel(guid + "-phone");
		d.setCatStatus(status);
		return d;
	}

	static byte[] jpeg(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	static void idle() throws InterruptedException {
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void watcherShowsTheRecordersFrames() throws Exception {
		// the other side records and streams (its own server, on this machine)
		otherSide = new SpyholeServer();
		otherSide.start(UserDeviceManager.RTSP_SERVER_PORT, UserDeviceManager.HTTP_SERVER_PORT);
		otherSide.putFrame(jpeg(64, 48));

		TTDevice recorder = device("rec", "127.0.0.1", UserDeviceManager.STATUS_RECORDING);
		TTDevice self = device("me", "127.0.0.1", UserDeviceManager.STATUS_NORMAL);
		self.setLocalDevice(true);
		SpyholeActivity activity = startWith(self, recorder);

		// one recorder: its video opens at once, and this device now watches
		Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(page instanceof SpyholeObserverFragment);
		assertEquals(UserDeviceManager.STATUS_WATCHING, self.getCatStatus());

		// the frame streamed by the other side reaches the screen
		FullDisplayVideoView viewer = (FullDisplayVideoView) activity.findViewById(R.id.view_viewer);
		CaptureFrameView shot = (CaptureFrameView) activity.findViewById(R.id.img_video_frame);
		for (int i = 0; i < 100 && shot.getDrawable() == null; i++) {
			viewer.getRtspVideoSurfaceView().requestVideoFrame();
			idle();
		}
		assertNotNull("no frame arrived", shot.getDrawable());
		// and it is the recorder's picture
		final Bitmap[] onScreen = new Bitmap[1];
		viewer.getRtspVideoSurfaceView().setOnVideoEventListener(new RtspVideoSurfaceView.OnVideoEventListener() {
			@Override
			public void onVideoFrameCaptured(Bitmap frame) {
				onScreen[0] = frame;
			}
		});
		viewer.getRtspVideoSurfaceView().requestVideoFrame();
		idle();
		assertEquals(64, onScreen[0].getWidth());
		assertEquals(48, onScreen[0].getHeight());

		// the screenshot button fetches the recorder's picture and shares it
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		activity.findViewById(R.id.btn_screenshot).performClick();
		Intent shared = null;
		for (int i = 0; i < 100 && shared == null; i++) {
			idle();
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("com.solletia.tt.CAT_SHARE_PIC".equals(sent.getAction())) {
					shared = sent;
				}
			}
		}
		assertNotNull("no screenshot shared", shared);
		String path = shared.getStringExtra("TT_FILE_PATH");
		assertTrue(path, path.startsWith(new File(root, "screenshot_remote").getAbsolutePath()));
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void withoutRecorderThisDeviceRecordsAndServesWatchers() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		TTDevice self = device("me", "127.0.0.1", UserDeviceManager.STATUS_NORMAL);
		self.setLocalDevice(true);
		SpyholeActivity activity = startWith(self, device("w", "127.0.0.1", UserDeviceManager.STATUS_NORMAL));

		// nobody records yet: this device becomes the recorder
		Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(page instanceof SpyholeRecorderFragment);
		assertEquals(UserDeviceManager.STATUS_RECORDING, self.getCatStatus());
		VideoMsgActivityTest.surfaceUp(activity.findViewById(R.id.view_camera));

		// its server takes a watcher's PLAY; a screenshot waits for the first encoded frame
		Socket watcher = new Socket("127.0.0.1", UserDeviceManager.RTSP_SERVER_PORT);
		try {
			watcher.setSoTimeout(5000);
			watcher.getOutputStream().write("PLAY rtsp://127.0.0.1:1234 RTSP/1.0\r\nCSeq: 7\r\n\r\n".getBytes("US-ASCII"));
			BufferedReader in = new BufferedReader(new InputStreamReader(watcher.getInputStream(), "US-ASCII"));
			assertEquals("RTSP/1.0 200 OK", in.readLine());
			assertEquals("CSeq: 7", in.readLine());
		} finally {
			watcher.close();
		}
		HttpURLConnection http = (HttpURLConnection) new URL(UserDeviceManager.getHttpUrlForPhoto(self)).openConnection();
		assertEquals(503, http.getResponseCode());
		http.disconnect();

		// the close button ends the spyhole for this device
		activity.findViewById(R.id.btn_close).performClick();
		assertEquals(UserDeviceManager.STATUS_NORMAL, self.getCatStatus());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recorderServerTakesFramesAgainAfterARestart() throws Exception {
		// the recorder page's view goes and comes back: its server stops and starts again
		otherSide = new SpyholeServer();
		otherSide.start(UserDeviceManager.RTSP_SERVER_PORT, UserDeviceManager.HTTP_SERVER_PORT);
		otherSide.stop();
		// the stopped accept threads let go of the ports soon after
		for (int tries = 0; ; tries++) {
			try {
				otherSide.start(UserDeviceManager.RTSP_SERVER_PORT, UserDeviceManager.HTTP_SERVER_PORT);
				break;
			} catch (java.net.BindException e) {
				if (tries == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		otherSide.putFrame(jpeg(64, 48));
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:"
				+ UserDeviceManager.HTTP_SERVER_PORT + "/screenshot.do").openConnection();
		assertEquals(200, http.getResponseCode());
		http.disconnect();
	}

	private SpyholeActivity startWith(final TTDevice self, final TTDevice... others) throws Exception {
		CatProxy.getInstance().setProxy(new ICatService() {
			@Override
			public List<TTDevice> getConnectedDevices() {
				List<TTDevice> list = new ArrayList<TTDevice>();
				for (TTDevice d : others) {
					list.add(d);
				}
				return list;
			}

			@Override
			public TTDevice getLocalDevice() {
				return self;
			}
		});
		Intent intent = new Intent("com.solletia.tt.SPIDER_HOLE");
		root = tmp.newFolder();
		intent.putExtra("TT_ROOT_PATH", root.getAbsolutePath());
		controller = Robolectric.buildActivity(SpyholeActivity.class, intent).setup();
		return controller.get();
	}

	@Test
	public void lastRecorderLeavingEndsTheWatchAndRoomOwnerLeavingClosesIt() throws Exception {
		TTDevice self = device("me", "127.0.0.1", UserDeviceManager.STATUS_NORMAL);
		self.setLocalDevice(true);
		TTDevice recorder = device("rec", "127.0.0.1", UserDeviceManager.STATUS_RECORDING);
		TTDevice other = device("other", "127.0.0.1", UserDeviceManager.STATUS_NORMAL);
		SpyholeActivity activity = startWith(self, recorder, other);
		assertEquals(UserDeviceManager.STATUS_WATCHING, self.getCatStatus());

		// the TuiTui side tells of other devices; another watcher's change keeps the watch going
		other.setCatStatus(UserDeviceManager.STATUS_WATCHING);
		CatPluginController tt = new CatPluginController();
		tt.sendCatStatus(activity, other);
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());

		// the only recorder goes: nothing is left to watch
		tt.sendCatConnectionChanged(activity, recorder, false);
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.sh_tip_user_terminate_connection, "rec-phone"),
				ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		controller = null;

		// when the room owner goes, the room is gone and the spyhole closes
		self.setCatStatus(UserDeviceManager.STATUS_NORMAL);
		recorder.setCatStatus(UserDeviceManager.STATUS_RECORDING);
		TTDevice owner = device("owner", "127.0.0.1", UserDeviceManager.STATUS_NORMAL);
		owner.setRoomOwner(true);
		activity = startWith(self, recorder, owner);
		tt.sendCatConnectionChanged(activity, owner, false);
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.sh_tip_user_dissolve_room, "owner-phone"),
				ShadowToast.getTextOfLatestToast());
		assertEquals(UserDeviceManager.STATUS_NORMAL, self.getCatStatus());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceEventWithoutItsDeviceLeavesTheWatchAsItIs() throws Exception {
		TTDevice self = device("me", "127.0.0.1", UserDeviceManager.STATUS_NORMAL);
		self.setLocalDevice(true);
		SpyholeActivity activity = startWith(self, device("rec", "127.0.0.1", UserDeviceManager.STATUS_RECORDING));

		// an event that names no device is passed over
		activity.sendBroadcast(new Intent("com.solletia.tt.DEVICE_DISCONNECTED"));
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		assertEquals(UserDeviceManager.STATUS_WATCHING, self.getCatStatus());
	}

	@Test
	public void severalRecordersAreListedAndShotTogether() throws Exception {
		otherSide = new SpyholeServer();
		otherSide.start(UserDeviceManager.RTSP_SERVER_PORT, UserDeviceManager.HTTP_SERVER_PORT);
		TTDevice self = device("me", "127.0.0.1", UserDeviceManager.STATUS_NORMAL);
		self.setLocalDevice(true);
		SpyholeActivity activity = startWith(self, device("a", "127.0.0.1", UserDeviceManager.STATUS_RECORDING),
				device("b", "127.0.0.1", UserDeviceManager.STATUS_RECORDING));

		// two recorders: both videos side by side
		Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(page instanceof SpyholeListFragment);
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.list_container)).getChildCount());

		// before any frame the recorders have no picture to give: nothing is shared
		activity.findViewById(R.id.btn_screenshot).performClick();
		for (int i = 0; i < 20; i++) {
			idle();
		}
		assertEquals(0, shared().size());

		// with a frame, one picture joins both
		otherSide.putFrame(jpeg(64, 48));
		activity.findViewById(R.id.btn_screenshot).performClick();
		for (int i = 0; i < 100 && shared().isEmpty(); i++) {
			idle();
		}
		assertEquals(1, shared().size());
		assertTrue(new File(shared().get(0).getStringExtra("TT_FILE_PATH")).length() > 0);

		// a tap on one video opens it alone
		((ViewGroup) activity.findViewById(R.id.list_container)).getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertEquals("b", ((SpyholeObserverFragment) page).getRecordingDevice().getGuid());
	}

	private static List<Intent> shared() {
		List<Intent> result = new ArrayList<Intent>();
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.solletia.tt.CAT_SHARE_PIC".equals(sent.getAction())) {
				result.add(sent);
			}
		}
		return result;
	}
}
