package com.solletia.player.core.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.solletia.player.R;
import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.activity.account.UserInfoCallback;
import com.solletia.player.core.api.mapping.result.UserInfoData;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.vip.cloud.CloudManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.AccountHandlers;
import stubs.server.CloudHandlers;
import stubs.server.StubServer;

/**
 * Sign-in as the app opens it (CloudService.login's intent): the account server stand-in checks the
 * password, VipManager logs in with the user it answers and the user info server answers that user's info.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private StubServer server;
	private AccountHandlers accounts;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		accounts = AccountHandlers.register(server);
		accounts.addUser("alice", "secret", "Alice");
		accounts.setInfo("alice", "sex", "0");
		accounts.setInfo("alice", "image", "http://img.example/alice.png");
	}

	@After
	public void stop() {
		VipManager.release();
		server.stop();
	}

	private LoginActivity openLogin() {
		CloudService service = (CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		service.login(caller, 9999, "");
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		return c.get();
	}

	private static void submit(LoginActivity activity, String user, String password) throws InterruptedException {
		((EditText) activity.findViewById(R.id.login_user)).setText(user);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		ShadowToast.reset();
		activity.findViewById(R.id.login_button).performClick();
		for (int i = 0; i < 500 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void signInThenUserInfoThenSignOut() throws Exception {
		LoginActivity activity = openLogin();
		submit(activity, "alice", "secret");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(VipManager.getInstance().isOnlineLogin());
		assertEquals("Alice", VipManager.getInstance().getNickName());
		assertFalse(VipManager.getInstance().isVip());

		final AtomicReference<UserInfoData> got = new AtomicReference<UserInfoData>();
		AccountApi.requestUserInfo(activity, new UserInfoCallback() {
			@Override
			public void onUserInfoLoaded(UserInfoData userInfoData) {
				got.set(userInfoData);
			}
		});
		for (int i = 0; i < 500 && got.get() == null; i++) {
			Thread.sleep(10);
		}
		assertEquals("Alice", got.get().nick);
		assertEquals("0", VipManager.getInstance().getSex());
		assertEquals("http://img.example/alice.png", AccountApi.getCachedHead(activity, "alice"));

		VipManager.getInstance().logout(activity, false);
		assertFalse(VipManager.getInstance().isLoggedIn());
		assertNull(VipManager.getInstance().getUserInfoData());
	}

	/** On Wi-Fi the user's cloud folders and files are listed after this sign-in, as after the tablet's. */
	@Test
	public void cloudFilesAreListedAfterTheSignIn() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		CloudHandlers cloud = CloudHandlers.register(server, accounts);
		int movies = cloud.addFolder("alice", CloudManager.ID_ROOT, "Movies", 1700000000);
		cloud.addFile("alice", movies, "trip.mp4", "HASH-ALICE", 3L << 20, 600, 1700000100);
		submit(openLogin(), "alice", "secret");
		CloudManager cloudLists = CloudManager.getInstance();
		for (int i = 0; i < 250 && cloudLists.getAllFiles().isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("Movies", cloudLists.getAllFolders().get(0).name);
		assertEquals("trip.mp4", cloudLists.getAllFiles().get(0).name);
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		LoginActivity activity = openLogin();
		submit(activity, "", "secret");
		assertEquals(activity.getString(R.string.login_empty_user), ShadowToast.getTextOfLatestToast());
		submit(activity, "alice", "");
		assertEquals(activity.getString(R.string.login_empty_password), ShadowToast.getTextOfLatestToast());
		submit(activity, "alice", "wrong");
		assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(VipManager.getInstance().isLoggedIn());
	}
}
