package com.solletia.player.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.account.picker.CityPickerDialog;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.widget.PreferenceItemView;
import com.solletia.player.widget.dialog.BirthdayPickerDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.AccountHandlers;
import stubs.server.StubServer;
import stubs.server.UserInfoHandlers;

/**
 * Editing the user's profile: the screen loads the user's info from the user info server, the
 * nick, sex, birthday, city and head are changed through its dialogs, and saving sends them to the
 * server and hands the changes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AlterUserInfoActivityTest {
	private StubServer server;
	private AccountHandlers accounts;
	private UserInfoHandlers users;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		accounts = AccountHandlers.register(server);
		users = accounts.profiles;
		accounts.addUser("alice", "secret", "Alice");
		// another user, who never signs in
		accounts.addUser("bob", "pw", "Bob");
	}

	/** Signs in as the sign-in screen does. */
	private static void login() throws Exception {
		VipUserInfo info = AccountApi.login("alice", "secret");
		((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE)).setUserInfo(info);
		VipManager.getInstance().login(RuntimeEnvironment.getApplication());
		assertTrue(VipManager.getInstance().isOnlineLogin());
	}

	@After
	public void stop() {
		VipManager.release();
		server.stop();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	private static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String summary(Activity activity, int id) {
		return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(2)).getText().toString();
	}

	private static AlterUserInfoActivity openLoaded() throws Exception {
		final AlterUserInfoActivity activity = Robolectric.buildActivity(AlterUserInfoActivity.class)
				.setup().get();
		await(() -> activity.findViewById(R.id.progress_panel).getVisibility() == View.GONE);
		return activity;
	}

	@Test
	public void editedInfoAndHeadAreSavedOnTheServer() throws Exception {
		login();
		final AlterUserInfoActivity activity = openLoaded();
		assertEquals("Alice", summary(activity, R.id.item_nick_name));

		// nick
		activity.findViewById(R.id.item_nick_name).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(dialog, EditText.class, null).setText("Bob");
		find(dialog, Button.class, activity.getString(R.string.confirm)).performClick();
		// sex
		activity.findViewById(R.id.item_sex).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RadioButton.class,
				activity.getString(R.string.account_info_sex_female)).performClick();
		// birthday
		activity.findViewById(R.id.item_birthday).performClick();
		BirthdayPickerDialog birthday = (BirthdayPickerDialog) ShadowDialog.getLatestDialog();
		birthday.setDate(1990, 5, 20);
		find(birthday.getWindow().getDecorView(), Button.class, null).performClick();
		// city: 广东 深圳
		activity.findViewById(R.id.item_city).performClick();
		CityPickerDialog city = (CityPickerDialog) ShadowDialog.getLatestDialog();
		city.setSelection(18, 1);
		find(city.getWindow().getDecorView(), Button.class, null).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-05-20", summary(activity, R.id.item_birthday));
		assertEquals("广东 深圳", summary(activity, R.id.item_city));

		// head, from the album
		activity.findViewById(R.id.item_user_header).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class,
				activity.getString(R.string.head_source_album)).performClick();
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Intent picked = new Intent();
		picked.putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, picked);
		final String saved = activity.getString(R.string.account_alter_head_save_suc);
		await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(users.getProfile("alice").getString("image").contains("/user/head/alice.jpg"));

		activity.onActionBarItemClicked(activity.getActionBarConfig().rightItem);
		await(activity::isFinishing);
		JSONObject profile = users.getProfile("alice");
		assertEquals("Bob", profile.getString("nick"));
		assertEquals("0", profile.getString("sex"));
		assertEquals("1990-05-20", profile.getString("birthday"));
		assertEquals("44", profile.getString("province"));
		assertEquals("4403", profile.getString("city"));

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertTrue(result.getBooleanExtra("isAlterUserInfo", false));
		assertTrue(result.getBooleanExtra("isAlterUserHead", false));
		JSONObject info = new JSONObject(CipherUtils.decrypt(result.getStringExtra("userInfo"),
				AppConfig.USER_INFO_KEY));
		assertEquals("Bob", info.getString("nick"));
		assertEquals("深圳", info.getString("cityName"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("QvodPlayer.ALTER_USER_INFO", sent.get(sent.size() - 1).getAction());
		assertEquals("深圳", VipManager.getInstance().getUserExtra().cityName);
	}

	/** A nick with quotation marks comes back to the caller as it was typed. */
	@Test
	public void aNickWithQuotesReachesTheCaller() throws Exception {
		login();
		final AlterUserInfoActivity activity = openLoaded();
		activity.findViewById(R.id.item_nick_name).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(dialog, EditText.class, null).setText("Al \"Ace\" Lee");
		find(dialog, Button.class, activity.getString(R.string.confirm)).performClick();
		activity.onActionBarItemClicked(activity.getActionBarConfig().rightItem);
		await(activity::isFinishing);
		JSONObject info = new JSONObject(CipherUtils.decrypt(shadowOf(activity).getResultIntent()
				.getStringExtra("userInfo"), AppConfig.USER_INFO_KEY));
		assertEquals("Al \"Ace\" Lee", info.getString("nick"));
	}

	@Test
	public void storedCodesAreShownByNameAndACityOutsideItsProvinceIsDropped() throws Exception {
		accounts.setInfo("alice", "sex", "1");
		accounts.setInfo("alice", "birthday", "1988-02-03");
		accounts.setInfo("alice", "province", "44");
		accounts.setInfo("alice", "city", "4403");
		login();
		AlterUserInfoActivity activity = openLoaded();
		assertEquals(activity.getString(R.string.account_info_sex_male), summary(activity, R.id.item_sex));
		assertEquals("1988-02-03", summary(activity, R.id.item_birthday));
		assertEquals("广东 深圳", summary(activity, R.id.item_city));

		accounts.setInfo("alice", "city", "3101");
		activity = openLoaded();
		assertEquals("广东", summary(activity, R.id.item_city));
	}

	@Test
	public void aRefusedChangeIsShownAndTheScreenStays() throws Exception {
		login();
		final AlterUserInfoActivity activity = openLoaded();
		activity.findViewById(R.id.item_nick_name).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(dialog, EditText.class, null).setText("   ");
		find(dialog, Button.class, activity.getString(R.string.confirm)).performClick();
		activity.onActionBarItemClicked(activity.getActionBarConfig().rightItem);
		final String refused = activity.getString(R.string.user_info_error, "bad nick");
		await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("Alice", users.getProfile("alice").getString("nick"));
	}

	@Test
	public void withoutSignInNoInfoIsShownAndNothingIsSent() throws Exception {
		final AlterUserInfoActivity activity = Robolectric.buildActivity(AlterUserInfoActivity.class)
				.setup().get();
		final String failed = activity.getString(R.string.account_alter_can_not_get_user_info_ser);
		await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
		activity.onActionBarItemClicked(activity.getActionBarConfig().rightItem);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}
}
