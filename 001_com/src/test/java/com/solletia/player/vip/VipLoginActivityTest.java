package com.solletia.player.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.util.QvodService;
import com.solletia.player.util.db.IMedia;
import com.solletia.player.vip.cloud.CloudDBHelper;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.vip.cloud.CloudManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.AccountHandlers;
import stubs.server.CloudHandlers;
import stubs.server.StubServer;

import java.io.File;
import java.util.ArrayList;

/**
 * VIP sign-in as the tablet menus start it: VipLoginActivity signs in through the P2P service
 * (QvodService, util.DownloadTaskManager), whose engine asks the account server stand-in;
 * VipInfoActivity shows the signed-in user and signs out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipLoginActivityTest {
	private StubServer server;
	private AccountHandlers accounts;
	private ServiceController<QvodService> service;
	private static final File SDCARD = new File("mnt/sdcard");

	@Before
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the host lists no SD card volume: the service then keeps its P2P files under the
		// relative "mnt/sdcard" that it falls back to, which is made here and removed after
		deleteTree(SDCARD);
		assertTrue(SDCARD.mkdirs());
		server = StubServer.start();
		accounts = AccountHandlers.register(server);
		accounts.addUser("dave", "secret1", "Dave");
		service = Robolectric.buildService(QvodService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QvodService.class),
				service.get().onBind(new Intent(app, QvodService.class)));
	}

	@After
	public void stop() {
		VipManager.cancelLogin();
		service.destroy();
		server.stop();
		deleteTree(SDCARD);
		SDCARD.getParentFile().delete();
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** Types the name and password and presses the login button; waits until the sign-in ends. */
	private static ActivityController<VipLoginActivity> signIn(String name, String password) throws Exception {
		ActivityController<VipLoginActivity> login = Robolectric.buildActivity(VipLoginActivity.class).setup();
		VipLoginActivity activity = login.get();
		((TextView) activity.findViewById(R.id.player_vip_login_edAccount)).setText(name);
		((TextView) activity.findViewById(R.id.player_vip_login_edPassword)).setText(password);
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.player_vip_login_btnLogin).performClick();
		// the engine starts a little after the service: the login screen waits for it, then signs in
		View button = activity.findViewById(R.id.player_vip_login_btnLogin);
		for (int i = 0; i < 500 && !activity.isFinishing() && (!button.isEnabled() || VipManager.isLogining()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return login;
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.qmessagebox_txt1)).getText().toString();
	}

	/**
	 * A made user signs in: the info screen shows the name, as not VIP, with the VIP-only rows
	 * taken out; sign out. After a test's own paid answer, the next sign-in shows VIP with its term.
	 */
	@Test
	public void signInShowsUserThenPaidVip() throws Exception {
		ActivityController<VipLoginActivity> login = signIn("dave", "secret1");
		assertTrue(login.get().isFinishing());
		assertTrue(VipManager.isLogined());
		login.pause().stop().destroy();

		ActivityController<VipInfoActivity> info = Robolectric.buildActivity(VipInfoActivity.class).setup();
		VipInfoActivity screen = info.get();
		assertEquals("dave", ((TextView) screen.findViewById(R.id.player_vip_info_summurybox_txtName)).getText().toString());
		assertEquals("Dave", ((TextView) screen.findViewById(R.id.player_vip_info_nickName)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.player_vip_info_txtHideLable).getVisibility());
		assertEquals(0, ((TableLayout) screen.findViewById(R.id.player_vip_info_tableLayout)).getChildCount());
		assertEquals(View.GONE, screen.findViewById(R.id.player_vip_info_summurybox_txtVipLevel).getVisibility());
		screen.findViewById(R.id.player_vip_info_btnUnRegister).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(VipManager.isLogined());
		info.pause().stop().destroy();

		accounts.setVip("dave", 1, 3, 2000000000L);
		signIn("dave", "secret1").pause().stop().destroy();
		assertTrue(VipManager.isLogined());
		info = Robolectric.buildActivity(VipInfoActivity.class).setup();
		screen = info.get();
		assertEquals(View.GONE, screen.findViewById(R.id.player_vip_info_txtHideLable).getVisibility());
		assertEquals(2, ((TableLayout) screen.findViewById(R.id.player_vip_info_tableLayout)).getChildCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.player_vip_info_summurybox_txtVipLevel).getVisibility());
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(2000000000L * 1000L),
				((TextView) screen.findViewById(R.id.player_vip_info_information_expire)).getText().toString());
		info.pause().stop().destroy();
	}

	/** the network error's retry, waiting for the info screen's window, ends with the screen */
	@Test
	public void networkErrorRetryEndsWhenTheInfoScreenIsDestroyed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<VipInfoActivity> info = Robolectric.buildActivity(VipInfoActivity.class).setup();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		java.lang.reflect.Field retry = VipInfoActivity.class.getDeclaredField("mHandler");
		retry.setAccessible(true);
		android.os.Handler handler = (android.os.Handler) retry.get(info.get());
		assertTrue(handler.hasMessages(0));
		info.get().finish();
		info.pause().stop().destroy();
		assertFalse(handler.hasMessages(0));
	}

	/** the title bar's back button shows a picture and leaves the screen */
	@Test
	public void theBackButtonShowsAndLeaves() throws Exception {
		VipLoginActivity activity = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		ImageView back = (ImageView) activity.findViewById(R.id.title_bar_with_button_btnBack);
		assertTrue(back.getDrawable() != null && back.isShown() && Screenshot.rect(back).height() > back.getDrawable().getIntrinsicHeight());
		Screenshot.save(activity.getWindow().getDecorView(), "vip-login");
		back.performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * With the password empty the login button stays off; a short password is refused before any
	 * sign-in; a wrong one is refused by the server.
	 */
	@Test
	public void emptyShortOrWrongPasswordIsRefused() throws Exception {
		ActivityController<VipLoginActivity> login = Robolectric.buildActivity(VipLoginActivity.class).setup();
		VipLoginActivity activity = login.get();
		((TextView) activity.findViewById(R.id.player_vip_login_edAccount)).setText("dave");
		assertFalse(activity.findViewById(R.id.player_vip_login_btnLogin).isEnabled());
		login.pause().stop().destroy();

		login = signIn("dave", "12345");
		activity = login.get();
		assertEquals(activity.getString(R.string.player_vip_login_pwdlessthansix), dialogText());
		assertFalse(VipManager.isLogined());
		login.pause().stop().destroy();

		login = signIn("dave", "wrong-pw");
		activity = login.get();
		assertFalse(activity.isFinishing());
		assertFalse(VipManager.isLogined());
		assertEquals(activity.getString(R.string.player_vip_login_err_uid), dialogText());
		login.pause().stop().destroy();
	}

	/**
	 * After a sign-in the app refreshes the user's cloud space: its folders and files come from the
	 * cloud server through the cloud session of the login, a page at a time, form the tree under
	 * the root and are kept in the database; the space's size is read too.
	 */
	@Test
	public void cloudFilesOfSignedInUserAreListed() throws Exception {
		// another user than the other tests', so the app's cloud state (kept per user key) is new
		accounts.addUser("erin", "secret2", "Erin");
		CloudHandlers cloud = CloudHandlers.register(server, accounts);
		int movies = cloud.addFolder("erin", CloudManager.ID_ROOT, "Movies", 1700000000);
		cloud.addFile("erin", movies, "trip.mp4", "HASH-TRIP", 3L << 20, 600, 1700000100);
		// one page and one more file at the root
		for (int i = 0; i < CloudHandlers.PAGE; i++) {
			cloud.addFile("erin", CloudManager.ID_ROOT, "clip" + i + ".mp4", "HASH-" + i, 1L << 20, 60, 1700000200 + i);
		}
		cloud.addFile("dave", CloudManager.ID_ROOT, "other.mp4", "HASH-DAVE", 1L << 20, 60, 1700000300);

		signIn("erin", "secret2").pause().stop().destroy();
		assertTrue(VipManager.isLogined());
		CloudManager cm = CloudManager.getInstance();
		// the refresh ends on the main thread (the task's end and the tree are posted to it)
		for (int i = 0; i < 250 && cm.isAsyncRefreshing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(cm.isAsyncRefreshing());
		ShadowLooper.idleMainLooper();

		assertEquals(1, cm.getAllFolders().size());
		assertEquals(CloudHandlers.PAGE + 1, cm.getAllFiles().size());
		assertTrue(cm.isInCloud("HASH-TRIP"));
		assertFalse(cm.isInCloud("HASH-DAVE"));
		java.util.List<IMedia> top = cm.getRoot().childs;
		assertEquals(CloudHandlers.PAGE + 1, top.size());
		CloudFile folder = (CloudFile) top.get(0);
		assertEquals("Movies", folder.name);
		assertEquals("trip.mp4", ((CloudFile) folder.childs.get(0)).name);
		assertEquals(3L << 20, ((CloudFile) folder.childs.get(0)).size);
		// 3 MB + 20 MB used of the space
		assertEquals(23, cm.getMetaData().usedSpace);
		assertEquals(1024, cm.getMetaData().totalSpace);

		ArrayList<CloudFile> kept = new ArrayList<CloudFile>();
		CloudDBHelper db = new CloudDBHelper(RuntimeEnvironment.getApplication());
		db.getAllFiles(false, kept, "erin");
		db.close();
		assertEquals(CloudHandlers.PAGE + 1, kept.size());
	}
}
