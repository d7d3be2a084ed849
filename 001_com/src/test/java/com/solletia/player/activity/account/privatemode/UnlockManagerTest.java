package com.solletia.player.activity.account.privatemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.solletia.player.R;
import com.solletia.player.activity.QvodMainActivity;
import com.solletia.player.activity.QvodMainActivityTest;
import com.solletia.player.core.log.PrivateModeSettings;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.LoginBroadcastReceiver;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnlockManagerTest {

	private final List<Integer> results = new ArrayList<Integer>();
	private final PrivateModeListener listener = new PrivateModeListener() {
		@Override
		public void onUnlockFinished(Context context, int result) {
			results.add(result);
		}
	};
	private Activity host;

	/** the sign-in service hands over a VIP user, as its login would */
	@Before
	public void logInVip() {
		Context app = RuntimeEnvironment.getApplication();
		PlatformRegistry.register(PlatformRegistry.CLOUD_SERVICE, new CloudService(app) {
			@Override
			public synchronized int getVipUserInfo(VipUserInfo out) {
				out.szUserName = "tester";
				out.bIsVip = 1;
				return 0;
			}
		});
		VipManager.release();
		VipManager.getInstance().login(app, false);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		UnlockManager.getInstance().addListener(listener);
	}

	private static boolean unlocked() {
		return ((PlayerApplication) PlayerApplication.getInstance()).isUnlocked();
	}

	/** draws the nodes (0-8, row by row) on a 300x300 pattern view */
	private static void draw(LockPatternView view, int... nodes) {
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		for (int i = 0; i < nodes.length; i++) {
			float x = 50 + 100 * (nodes[i] % 3), y = 50 + 100 * (nodes[i] / 3);
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * First use: pattern chosen, set twice on PatternLockActivity (a short one and a different
	 * second one are refused); back on the host the pattern dialog unlocks only with that pattern.
	 */
	@Test
	public void patternSetThenOnlyThatPatternUnlocks() {
		UnlockManager.getInstance().showUnlock(host);
		AlertDialog style = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(style).clickOnItem(1);

		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(PatternLockActivity.class.getName(), next.getComponent().getClassName());
		PatternLockActivity setter = Robolectric.buildActivity(PatternLockActivity.class, next).setup().get();
		LockPatternView setView = (LockPatternView) setter.findViewById(R.id.lock_view);
		draw(setView, 0, 1, 2);
		assertFalse(setter.isFinishing());
		draw(setView, 0, 1, 2, 5, 8);
		draw(setView, 0, 3, 6, 7);
		assertFalse(setter.isFinishing());
		draw(setView, 0, 1, 2, 5, 8);
		draw(setView, 0, 1, 2, 5, 8);
		assertTrue(setter.isFinishing());

		// the host resumes: the unlock goes on with the pattern dialog
		UnlockManager.getInstance().notifyBackFromLogin(host);
		Dialog dialog = ShadowDialog.getLatestDialog();
		LockPatternView lockView = (LockPatternView) dialog.findViewById(R.id.lock_view);
		assertNotNull(lockView);

		draw(lockView, 0, 1, 2, 5);
		assertEquals(host.getString(R.string.unlock_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(results.isEmpty());
		assertFalse(unlocked());

		draw(lockView, 0, 1, 2, 5, 8);
		assertEquals(1, results.size());
		assertEquals(UnlockResult.SUCCESS, (int) results.get(0));
		assertTrue(unlocked());
		assertFalse(dialog.isShowing());
	}

	private static void signInAnswers(int state) {
		Intent answer = new Intent(LoginBroadcastReceiver.ACTION_LOGIN);
		answer.putExtra(LoginBroadcastReceiver.EXTRA_STATE, state);
		RuntimeEnvironment.getApplication().sendBroadcast(answer);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Password chosen: the login screen asks the account's password; a wrong one (the sign-in
	 * answers a uid error) refuses, the right one unlocks the next time.
	 */
	@Test
	public void passwordUnlocksOnlyWhenTheSignInAcceptsIt() {
		UnlockManager.getInstance().showUnlock(host);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginBroadcastReceiver.ACTION_LOGIN, login.getAction());

		signInAnswers(LoginBroadcastReceiver.STATE_UID_ERROR);
		assertEquals(UnlockResult.CANCELED, (int) results.get(0));
		assertFalse(unlocked());

		// the mode is kept: the next unlock asks the password at once
		UnlockManager.getInstance().showUnlock(host);
		assertNotNull(shadowOf(host).getNextStartedActivity());
		signInAnswers(LoginBroadcastReceiver.STATE_SUCCESS);
		assertEquals(UnlockResult.SUCCESS, (int) results.get(1));
		assertTrue(unlocked());
	}

	/**
	 * Five wrong patterns lock the pattern out: the password is asked instead. Choosing no lock
	 * takes the password once; after that the private space opens without asking.
	 */
	@Test
	public void lockoutAndNoLockGoThroughThePassword() {
		Context app = RuntimeEnvironment.getApplication();
		PrivateModeSettings.saveUnlockMode(app, "tester", 1);
		PrivateModeSettings.saveUnlockPattern(app, "tester", "0125");
		UnlockManager.getInstance().showUnlock(host);
		LockPatternView lockView = (LockPatternView) ShadowDialog.getLatestDialog().findViewById(R.id.lock_view);
		for (int i = 0; i < 4; i++) {
			draw(lockView, 3, 4, 5);
		}
		assertEquals(null, shadowOf(host).getNextStartedActivity());
		draw(lockView, 3, 4, 5);
		assertEquals(LoginBroadcastReceiver.ACTION_LOGIN, shadowOf(host).getNextStartedActivity().getAction());
		assertTrue(results.isEmpty());
		signInAnswers(LoginBroadcastReceiver.STATE_UID_ERROR);
		assertEquals(UnlockResult.CANCELED, (int) results.get(0));

		// no lock: saved only once the password is accepted
		PrivateModeSettings.saveUnlockMode(app, "tester", 0);
		UnlockManager.getInstance().onChooseStyle(host, 2);
		assertEquals(0, PrivateModeSettings.getUnlockMode(app, "tester"));
		signInAnswers(LoginBroadcastReceiver.STATE_SUCCESS);
		assertEquals(2, PrivateModeSettings.getUnlockMode(app, "tester"));
		((PlayerApplication) PlayerApplication.getInstance()).setPrivateMode(false);
		assertFalse(unlocked());
		UnlockManager.getInstance().showUnlock(host);
		assertTrue(unlocked());
	}

	/** waits (real time: the app's timer runs on its own thread) until the private mode is off */
	private static boolean privateModeOffWithin(long millis) throws InterruptedException {
		PlayerApplication app = (PlayerApplication) PlayerApplication.getInstance();
		long end = System.currentTimeMillis() + millis;
		while (app.isPrivateMode() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return !app.isPrivateMode();
	}

	/**
	 * Unlocked on the main screen, the app goes to the background: private mode ends 30 s later
	 * (QvodBaseActivity's QuitPrivateModeTask), unless the user comes back before.
	 */
	@Test
	public void privateModeEndsThirtySecondsAfterTheAppGoesToTheBackground() throws Exception {
		PlayerApplication app = (PlayerApplication) RuntimeEnvironment.getApplication();
		ActivityController<QvodMainActivity> main = QvodMainActivityTest.start();
		main.get().onUnlockFinished(main.get(), UnlockResult.SUCCESS);
		assertTrue(app.isPrivateMode());

		// to the background (no task of the app on top) and straight back: the timer is cancelled
		main.pause().stop();
		assertEquals(app.getString(R.string.file_close_pri_mode), ShadowToast.getTextOfLatestToast());
		main.restart().resume();
		Thread.sleep(3000);
		main.pause().stop();
		// the first timer would have ended it by now; the second one has 1.5 s to go
		assertFalse(privateModeOffWithin(28500));
		assertTrue(privateModeOffWithin(5000));
		assertFalse(unlocked());
		main.destroy();
	}
}
