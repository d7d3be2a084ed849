package com.solletia.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.game.activity.KuaiWanMainFragment;
import com.solletia.player.R;
import com.solletia.player.StartApp;
import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.activity.account.AccountInfoActivityNew;
import com.solletia.player.activity.file.MusicFragment;
import com.solletia.player.activity.file.VideoFragment;
import com.solletia.player.activity.menu.MenuItem2;
import com.solletia.player.activity.module.ModuleManager;
import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.util.PlayerApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import stubs.server.AccountHandlers;
import stubs.server.ApiHandlers;
import stubs.server.StubServer;

/** The main screen: its slide menu opens, a menu entry shows its module's pages, private mode reaches the pages, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class QvodMainActivityTest {

	private ActivityController<QvodMainActivity> controller;
	private QvodMainActivity activity;

	@Before
	public void openMainScreen() {
		controller = start();
		activity = controller.get();
		idle();
	}

	/** Starts the main screen as the launcher does, its P2P service bound; not the first run: no guide, the menu closed. */
	public static ActivityController<QvodMainActivity> start() {
		PlayerApplication app = (PlayerApplication) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent bind = new Intent(app, P2PService.class);
		IBinder binder = Robolectric.buildService(P2PService.class, bind).create().get().onBind(bind);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, P2PService.class), binder);
		StartApp.runServiceProcess(app, P2PService.class);
		CloudSpaceUtil.setInt(app, 33, 19);
		CloudSpaceUtil.setBool(app, 8, false);
		return Robolectric.buildActivity(QvodMainActivity.class).setup();
	}

	@After
	public void closeMainScreen() {
		controller.pause().stop().destroy();
	}

	private static void idle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void menuButtonOpensTheSlideMenu() {
		assertFalse(activity.pageContainer.isSlideMenuShowing());
		findByText(activity.pageContainer.getActionBar(), "≡").performClick();
		assertTrue(activity.pageContainer.isSlideMenuShowing());
	}

	@Test
	public void menuEntryAndSwipeShowTheirPages() {
		PageManager files = activity.pageContainer.getCurrentGroup();
		assertEquals(0, files.currentPage.getModuleId());
		// the file entry, first in the menu, shows the file module's first page
		activity.pageContainer.openMenu();
		ListView menu = (ListView) activity.mainMenuFragment.getView().findViewById(R.id.menu_list);
		menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
		idle();
		assertFalse(activity.pageContainer.isSlideMenuShowing());
		assertTrue(files.getCurrentChild() instanceof VideoFragment);
		// the next page of the module (music) is shown and entered
		activity.pageContainer.moveToNextChild(false);
		idle();
		assertEquals(1, files.toIndex);
		assertTrue(files.getCurrentChild() instanceof MusicFragment);
		assertTrue(files.getCurrentChild().isIntoCalled());
		// the module's fourth page, after the books, is the game hall's game list
		assertEquals(4, files.currentPage.getPageCount());
		activity.pageContainer.moveToNextChild(false);
		idle();
		activity.pageContainer.moveToNextChild(false);
		idle();
		assertTrue(files.getCurrentChild() instanceof KuaiWanMainFragment);
		assertTrue(files.getCurrentChild().getView().findViewById(com.solletia.game.IdRes.game_list).isShown());
	}

	@Test
	public void privateModeReachesThePagesAndTheMenuEndsIt() {
		PlayerApplication app = (PlayerApplication) RuntimeEnvironment.getApplication();
		BasePageFragment page = activity.pageContainer.getCurrentGroup().getCurrentChild();
		app.setPrivateMode(true);
		idle();
		assertTrue(page.isPrivateMode());
		activity.mainMenuFragment.getView().findViewById(R.id.btn_private_mode).performClick();
		idle();
		assertFalse(app.isPrivateMode());
		assertFalse(page.isPrivateMode());
	}

	/** site, radar, transfer and live in turn, from the menu: each module's first page is shown, entered and drawn under its title */
	@Test
	public void eachMenuEntryShowsItsModulesFirstPage() {
		int[] titles = {R.string.menu_item_site, R.string.menu_item_radar, R.string.menu_item_transfer, R.string.live};
		for (int title : titles) {
			int id = tapMenuEntry(activity, title).id;
			idle();
			PageManager group = activity.pageContainer.getCurrentGroup();
			assertEquals(activity.getString(title), id, group.currentPage.getModuleId());
			assertTrue(activity.getString(title), group.getCurrentChild() != null && group.getCurrentChild().isIntoCalled());
			// the page is drawn below its own title
			assertTrue(activity.getString(title), group.getCurrentChild().getView().getHeight() > 0);
			assertEquals(activity.getString(title), group.getCurrentChild().getActionBarConfig().title,
					activity.pageContainer.getActionBar().getConfig().title);
		}
	}

	/** the QScreen entry is hidden until a box is found: the U disk entry after it is highlighted when tapped, the next entry's tap shows its module, and so does the QScreen entry's once a box is found */
	@Test
	public void entriesAroundAHiddenEntryShowTheirModules() {
		assertFalse(ModuleManager.getInstance().getModule(5).isVisible());
		MenuItem2 udisk = tapMenuEntry(activity, R.string.udisk_menu);
		idle();
		assertTrue(udisk.selected);
		tapMenuEntry(activity, R.string.menu_item_site);
		idle();
		assertEquals(1, activity.pageContainer.getCurrentGroup().currentPage.getModuleId());
		tapMenuEntry(activity, R.string.udisk_menu);
		idle();
		activity.findQscreen();
		tapMenuEntry(activity, R.string.qscreen_menu);
		idle();
		assertEquals(5, activity.pageContainer.getCurrentGroup().currentPage.getModuleId());
	}

	/** the menu's Live entry lists the anchors, also when the server answers before the page is made */
	@Test
	public void liveEntryListsTheAnchors() throws Exception {
		StubServer server = StubServer.start();
		ApiHandlers.register(server);
		try {
			tapMenuEntry(activity, R.string.live);
			// the server answers before the page is attached
			Thread.sleep(1000);
			ListView anchors = null;
			for (int i = 0; i < 100 && (anchors == null || anchors.getAdapter().getCount() == 0); i++) {
				Thread.sleep(20);
				idle();
				anchors = (ListView) activity.findViewById(R.id.live_anchor_list);
			}
			assertEquals("小雨", ((Anchor) anchors.getAdapter().getItem(0)).nickName);
			assertTrue(anchors.isShown() && anchors.getHeight() > 0);
		} finally {
			server.stop();
		}
	}

	/** Opens the slide menu and taps its entry of title. */
	static MenuItem2 tapMenuEntry(QvodMainActivity activity, int title) {
		activity.pageContainer.openMenu();
		ListView menu = (ListView) activity.mainMenuFragment.getView().findViewById(R.id.menu_list);
		int pos = 0;
		while (!activity.getString(title).equals(((MenuItem2) menu.getItemAtPosition(pos)).title)) {
			pos++;
		}
		menu.performItemClick(menu.getChildAt(pos), pos, menu.getItemIdAtPosition(pos));
		return (MenuItem2) menu.getItemAtPosition(pos);
	}

	/** signing out on the account screen once the site pages are up (favourites never opened): the menu offers the sign-in */
	@Test
	public void signOutEndsSignedOutWithTheMenusLoginEntry() throws Exception {
		StubServer server = StubServer.start();
		try {
			AccountHandlers.register(server).addUser("amy", "pw", "Amy");
			((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE)).setUserInfo(AccountApi.login("amy", "pw"));
			VipManager.getInstance().login(activity);
			shadowOf(Looper.getMainLooper()).idle();
			tapMenuEntry(activity, R.string.menu_item_site);
			idle();
			AccountInfoActivityNew account = Robolectric.buildActivity(AccountInfoActivityNew.class).setup().get();
			account.onActionBarItemClicked(account.createActionBarConfig().rightItem);
			// past the main screen's service watchdog (every 10 s)
			for (int i = 0; i < 15; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				Thread.sleep(50);
			}
			assertFalse(VipManager.getInstance().isLoggedIn());
			View menu = activity.mainMenuFragment.getView();
			assertEquals(activity.getString(R.string.menu_login), ((TextView) menu.findViewById(R.id.txt_name)).getText().toString());
			assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_login_text).getVisibility());
		} finally {
			VipManager.release();
			server.stop();
		}
	}

	private static View findByText(View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findByText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
