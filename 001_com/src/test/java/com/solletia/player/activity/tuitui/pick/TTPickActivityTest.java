package com.solletia.player.activity.tuitui.pick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.solletia.player.R;
import com.solletia.player.activity.tuitui.TTFragment;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.chat.TTChatActivity;
import com.solletia.player.activity.model.SelectionItemContainer;
import com.solletia.player.activity.model.SelectionItemLocalFile;
import com.solletia.player.activity.tuitui.pick.pic.PickPictureAdapter;
import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.tuitui.TTService;
import com.solletia.player.tuitui.setting.AppSetting;
import com.solletia.tuitui.network.serveable.InetEndpointAddress;
import com.solletia.tuitui.sdk.TTBootstrap;
import com.solletia.tuitui.sdk.TTConfig;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.plugins.TTApiBroadcastImpl;
import com.solletia.tuitui.sdk.plugins.TTCmd;
import com.solletia.tuitui.sdk.plugins.TTPluginEventListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Apps picked in a LAN room's chat: the pick screen hands them to the chat, which sends each
 * installer to the room's owner, a second TuiTui device on 127.0.0.2 that downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class TTPickActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** the room's owner: the files it downloads */
	static class Owner extends TTBootstrap {
		final BlockingQueue<TTTaskInfo> received = new LinkedBlockingQueue<TTTaskInfo>();

		/** the owner made the room's hotspot (a device), so it takes files from the members it connected */
		@Override
		public boolean isApCreated() {
			return true;
		}

		@Override
		public void onRecvTaskStatusChanged(TTTaskInfo task) {
			if (task.status == TTTaskInfo.TaskStatus.SUCESS || task.status == TTTaskInfo.TaskStatus.FAILED) {
				received.add(task);
			}
		}
	}

	private Owner owner;

	@After
	public void stop() {
		TTService.getInstance().closeAsClient();
		// the next test starts a fresh service, saving under its own card
		TTService.getInstance().release();
		TTService.clearInstance();
		if (owner != null) {
			owner.release();
		}
		TTUIController.getInstance().destroy();
		MediaLoadManager.destroyInstance();
	}

	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	private TTDevice startOwner() throws Exception {
		owner = new Owner();
		TTDevice dev = new TTDevice();
		dev.setGuid("guid-owner");
		dev.setDeviceModel("model-owner");
		dev.setAppPkg("com.solletia.player");
		dev.setExtra("");
		dev.setUdpPort(freePort());
		dev.setTcpPort(freePort());
		dev.setHttpPort(freePort());
		File save = tmp.newFolder("owner");
		owner.init(RuntimeEnvironment.getApplication(), dev, 0,
				new TTConfig().setSaveFilePath(save.getPath() + "/").setSavePreviewPath(save.getPath() + "/"));
		owner.setLocalDeviceHost("127.0.0.2");
		owner.setUdpServerAddr(new InetEndpointAddress("127.0.0.2", dev.getUdpPort()));
		owner.setHttpAddr(new InetEndpointAddress("127.0.0.2", dev.getHttpPort()));
		owner.setTcpServerAddr(new InetEndpointAddress("127.0.0.2", dev.getTcpPort()));
		owner.startUdp();
		owner.startHttp();
		owner.startTcp();
		waitFor(() -> owner.isUdpStarted() && owner.isHttpStarted() && owner.isTcpStarted());
		TTDevice room = new TTDevice();
		room.setGuid("guid-owner");
		room.setHost("127.0.0.2");
		room.setTcpPort(dev.getTcpPort());
		return room;
	}

	/** The app joins the owner's room; the hotspot is a device, so the service's network comes up on 127.0.0.1 */
	private TTChatActivity joinRoom() throws Exception {
		TTDevice room = startOwner();
		TTService.initService(RuntimeEnvironment.getApplication(), "guid-app");
		final FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TTFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		final TTService service = TTService.getInstance();
		Field f = TTService.class.getDeclaredField("mBootStrap");
		f.setAccessible(true);
		TTBootstrap boot = (TTBootstrap) f.get(service);
		TTDevice me = boot.getLocalDevice();
		boot.setLocalDeviceHost("127.0.0.1");
		boot.setUdpServerAddr(new InetEndpointAddress("127.0.0.1", me.getUdpPort()));
		boot.setHttpAddr(new InetEndpointAddress("127.0.0.1", me.getHttpPort()));
		boot.startUdp();
		boot.startHttp();
		service.connectDevice(room);
		// once the owner agrees, the TuiTui page opens the room's chat
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(TTChatActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TTChatActivity.class, intent).setup().get();
	}

	@Test
	public void pickedAppReachesTheRoomOwner() throws Exception {
		byte[] apk = new byte[64 * 1024];
		new java.util.Random(3).nextBytes(apk);
		File apkFile = tmp.newFile("game.apk");
		Files.write(apkFile.toPath(), apk);
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.nonLocalizedLabel = "Game";
		game.applicationInfo.sourceDir = game.applicationInfo.publicSourceDir = apkFile.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);

		TTChatActivity chat = joinRoom();
		chat.findViewById(R.id.chat_plugin_toggle).performClick();
		chat.findViewById(R.id.chat_plugin_app).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		final TTPickActivity pick = Robolectric.buildActivity(TTPickActivity.class, asked.intent).setup().get();
		// nothing picked: nothing to send
		pick.findViewById(R.id.pick_send).performClick();
		assertEquals(pick.getString(R.string.pick_nothing_tip), ShadowToast.getTextOfLatestToast());

		final GridView grid = (GridView) pick.findViewById(R.id.gridApps);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		int at = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("com.example.game".equals(((com.solletia.player.activity.tuitui.pick.app.AppEntry) grid.getAdapter().getItem(i)).packageName)) {
				at = i;
			}
		}
		grid.performItemClick(null, at, at);
		pick.findViewById(R.id.pick_send).performClick();
		assertTrue(pick.isFinishing());
		shadowOf(chat).receiveResult(asked.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// the pick is sent: the panel closes
		assertEquals(android.view.View.GONE, chat.findViewById(R.id.chat_plugin_panel).getVisibility());

		waitFor(() -> !owner.received.isEmpty());
		TTTaskInfo task = owner.received.poll();
		assertEquals("Game.apk", task.msg.getTitle());
		assertEquals(26, task.msg.getType());
		assertEquals(TTTaskInfo.TaskStatus.SUCESS, task.status);
		assertArrayEquals(apk, Files.readAllBytes(new File(task.saveFilePath).toPath()));
	}

	/** a picture the owner sends is saved in the TuiTui files folder; the chat's picture page lists it as received */
	@Test
	public void receivedPictureIsListedByThePicturePage() throws Exception {
		TTChatActivity chat = joinRoom();
		File pic = tmp.newFile("beach.jpg");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		TTChatMessage msg = new TTChatMessage(true);
		msg.setType(24);
		msg.setTitle("beach.jpg");
		msg.setContentSize(3);
		msg.setResourcePathOnDisk(new String[] { pic.getPath() });
		msg.setId(owner.getIdGen().newMessageId());
		owner.sendResourceAsServer(msg);
		final File saved = new File(AppSetting.getFileSavePath(), "beach.jpg");
		waitFor(() -> saved.length() == 3);
		// the app's start-up media scan
		MediaLoadManager.getInstance().startScan(RuntimeEnvironment.getApplication());
		chat.findViewById(R.id.chat_plugin_toggle).performClick();
		chat.findViewById(R.id.chat_plugin_pic).performClick();
		TTPickActivity pick = Robolectric.buildActivity(TTPickActivity.class,
				shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
		final GridView grid = (GridView) pick.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		PickPictureAdapter adapter = (PickPictureAdapter) grid.getAdapter();
		assertEquals(pick.getString(R.string.pick_pic_recvdpic),
				((android.widget.TextView) adapter.getHeaderView(0, null, grid)).getText().toString());
		grid.performItemClick(null, 0, 0);
		pick.findViewById(R.id.pick_send).performClick();
		SelectionItemContainer back = (SelectionItemContainer) shadowOf(pick).getResultIntent().getSerializableExtra("items");
		assertEquals(saved.getPath(), ((SelectionItemLocalFile) back.items.get(0)).filePath);
	}

	/** a plug-in on the member's phone asks for the room's devices: it is told of the owner */
	@Test
	public void aPlugInOnAMembersPhoneGetsTheRoomsDevices() throws Exception {
		joinRoom();
		final List<TTDevice> members = new ArrayList<TTDevice>();
		TTApiBroadcastImpl plugin = new TTApiBroadcastImpl();
		plugin.setListener(new TTPluginEventListener() {
			public void onNewCmd(TTCmd cmd) {}
			public void onSendCmdFinished(boolean status, TTCmd cmd) {}
			public void onGetMembers(List<TTDevice> devices) { members.addAll(devices); }
			public void onNewDeviceConnected(TTDevice device) {}
			public void onDeviceDisconnected(TTDevice device) {}
			public void onRoomClosed() {}
		});
		plugin.listenEvent(RuntimeEnvironment.getApplication());
		plugin.getDevices(RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idle();
		plugin.unListenEvent(RuntimeEnvironment.getApplication());
		assertEquals(1, members.size());
		assertEquals("guid-owner", members.get(0).getGuid());
	}
}
