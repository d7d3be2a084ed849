package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solletia.player.util.db.BookMark;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.solletia.player.util.PlayerApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The tablet and phone web screens: the page the intent names is loaded; the page is kept as a
 * bookmark from the menu; the bookmark popup lists it, also after the screen is opened again, and
 * picking it loads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PadWebActivityTest.NoIconDatabase.class)
public class PadWebActivityTest {

	/**
	 * Robolectric has no WebView engine behind WebIconDatabase.getInstance(); the screens only
	 * open it, and today's WebView keeps no icons there either: one that does nothing.
	 */
	@Implements(WebIconDatabase.class)
	public static class NoIconDatabase {
		@Implementation
		protected static WebIconDatabase getInstance() {
			return new WebIconDatabase() {
				@Override
				public void open(String path) {
				}

				@Override
				public void close() {
				}

				@Override
				public void removeAllIcons() {
				}

				@Override
				public void requestIconForPageUrl(String url, IconListener listener) {
				}

				@Override
				public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
				}

				@Override
				public void retainIconForPageUrl(String url) {
				}

				@Override
				public void releaseIconForPageUrl(String url) {
				}
			};
		}
	}

	/** the page each screen opens and its bookmark's name (the bookmark table outlives a test) */
	private String page, name;

	/** on Wi-Fi (on mobile data the screens load nothing until the user allows it) */
	@Before
	public void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// the user's setting: no automatic update check (it would ask the update server)
		PlayerApplication.mSettings.edit().putString("Auto_Update", "3").commit();
	}

	private <T extends PadWebAbstractActivity> ActivityController<T> open(Class<T> screen) {
		page = "http://movies.example/" + screen.getSimpleName() + ".html";
		name = "Films " + screen.getSimpleName();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), screen).setData(Uri.parse(page));
		ActivityController<T> controller = Robolectric.buildActivity(screen, open).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static WebView webView(Activity screen) {
		return (WebView) screen.findViewById(R.id.webView);
	}

	/** the view of that id in the window shown last (a popup is a window of its own) */
	private static View shown(int id) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		View found = null;
		for (String name : windows.getViewRootNames()) {
			View view = windows.getRootView(name).findViewById(id);
			if (view != null) {
				found = view;
			}
		}
		assertNotNull("no window shows it", found);
		return found;
	}

	/** the bookmark popup's list, its row for the page picked: the page is loaded again */
	private void pickTheBookmark(PadWebAbstractActivity screen) {
		ListView list = (ListView) shown(R.id.bookmark_list_view);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			BookMark bookmark = (BookMark) list.getAdapter().getItem(i);
			if (page.equals(bookmark.getSite())) {
				assertEquals(name, bookmark.getName());
				row = i;
			}
		}
		assertTrue("no bookmark of the page", row >= 0);
		webView(screen).loadUrl("about:blank");
		list.performItemClick(null, row, row);
		assertEquals(page, shadowOf(webView(screen)).getLastLoadedUrl());
	}

	@Test
	public void theTabletScreenLoadsThePageAndKeepsItsBookmark() {
		ActivityController<PadWebActivityForPad> controller = open(PadWebActivityForPad.class);
		PadWebActivityForPad screen = controller.get();
		assertEquals(page, shadowOf(webView(screen)).getLastLoadedUrl());

		// menu: bookmark / home page, then "add bookmark": the dialog holds the page's address
		screen.onMenuItemClick(4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_bookmark).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		assertEquals(page, ((EditText) add.findViewById(R.id.add_bookmark_site)).getText().toString());
		((EditText) add.findViewById(R.id.add_bookmark_name)).setText(name);
		add.findViewById(android.R.id.button1).performClick();
		assertEquals(screen.getString(R.string.add_bookmark_success), ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();

		controller = open(PadWebActivityForPad.class);
		controller.get().onMenuItemClick(9);
		pickTheBookmark(controller.get());
		controller.pause().stop().destroy();
	}

	@Test
	public void thePhoneScreenLoadsThePageAndKeepsItsBookmark() {
		ActivityController<PadWebActivityForPhone> controller = open(PadWebActivityForPhone.class);
		PadWebActivityForPhone screen = controller.get();
		assertEquals(page, shadowOf(webView(screen)).getLastLoadedUrl());

		// menu: add a bookmark; its window holds the page's address
		screen.onMenuItemClick(4);
		assertEquals(page, ((EditText) shown(R.id.add_bookmark_site)).getText().toString());
		((EditText) shown(R.id.add_bookmark_name)).setText(name);
		shown(R.id.btn_add_bookmark).performClick();
		assertEquals(screen.getString(R.string.add_bookmark_success), ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();

		// opened again: the same address is not kept twice
		controller = open(PadWebActivityForPhone.class);
		controller.get().onMenuItemClick(4);
		((EditText) shown(R.id.add_bookmark_name)).setText("Other name");
		shown(R.id.btn_add_bookmark).performClick();
		assertEquals(screen.getString(R.string.add_bookmark_failure_site_exist), ShadowToast.getTextOfLatestToast());
		controller.get().findViewById(R.id.top_bookmark).performClick();
		pickTheBookmark(controller.get());
		controller.pause().stop().destroy();
	}

	/** the image button shows a picture (the screen's column of controls runs past 470 px while a page loads) */
	private static void assertShows(View button) {
		String what = button.getResources().getResourceEntryName(button.getId());
		assertTrue(what, ((ImageView) button).getDrawable() != null && button.isShown() && button.getHeight() > 0);
	}

	/**
	 * The tablet screen's back, forward, home, bookmark and QScreen buttons and its bookmark
	 * popup's back button, and the phone screen's add-bookmark window's back button, show a picture.
	 */
	@Test
	public void theImageButtonsShowTheirPictures() throws Exception {
		ActivityController<PadWebActivityForPad> pad = open(PadWebActivityForPad.class);
		Screenshot.save(pad.get().getWindow().getDecorView(), "web-pad");
		for (int id : new int[] { R.id.web_back, R.id.web_forward, R.id.web_home, R.id.top_bookmark, R.id.nplus_show }) {
			assertShows(pad.get().findViewById(id));
		}
		pad.get().onMenuItemClick(9);
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(shown(R.id.title_bar_with_button_btnBack));
		Screenshot.save(shown(R.id.title_bar_with_button_btnBack).getRootView(), "web-pad-bookmarks");
		pad.pause().stop().destroy();

		ActivityController<PadWebActivityForPhone> phone = open(PadWebActivityForPhone.class);
		phone.get().onMenuItemClick(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(shown(R.id.title_bar_with_button_btnBack));
		Screenshot.save(shown(R.id.title_bar_with_button_btnBack).getRootView(), "web-phone-add-bookmark");
		phone.pause().stop().destroy();
	}
}
