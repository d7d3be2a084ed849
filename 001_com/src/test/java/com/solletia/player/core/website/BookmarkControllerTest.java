package com.solletia.player.core.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.widget.adapter.data.BookmarkModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

/**
 * Bookmarks through the controller the browser screens use: added, listed, edited and deleted in
 * the app's database, kept across a new controller, offline ones uploaded on the next load.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkControllerTest implements BookmarkListLoadListener, BookmarkResultListener,
		BookmarkChangeListener, IndexChangeListener {

	/** a server a test: each one takes the port of the last, which UrlConstants keeps */
	private StubServer server;
	private Application app;
	private BookmarkController2 controller;
	private List<BookmarkModel> loaded;
	private int added = -2, changed = -2, deleted = -2;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		ApiHandlers.register(server);
		app = RuntimeEnvironment.getApplication();
		controller = open();
	}

	@After
	public void stop() {
		BookmarkController2.release();
		server.stop();
	}

	private BookmarkController2 open() {
		BookmarkController2 c = BookmarkController2.getInstance(app);
		c.addLoadListener(this);
		c.addAddListener(this);
		c.addEditListener(this);
		c.addDeleteListener(this);
		return c;
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no answer");
	}

	private List<BookmarkModel> reload() throws Exception {
		loaded = null;
		controller.reloadBookmarks();
		await(() -> loaded != null);
		return loaded;
	}

	private static BookmarkModel find(List<BookmarkModel> list, String url) {
		for (BookmarkModel b : list) {
			if (url.equals(b.url)) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void addEditDeleteAreKeptAcrossARestart() throws Exception {
		BookmarkModel model = new BookmarkModel();
		model.url = "http://www.site-a.example/";
		model.name = "Site A";
		controller.addBookmark(model);
		await(() -> added != -2);
		assertEquals(0, added);

		BookmarkController2.release();
		controller = open();
		BookmarkModel stored = find(reload(), "http://www.site-a.example/");
		assertNotNull(stored);
		assertEquals("Site A", stored.name);

		stored.name = "Renamed";
		controller.updateBookmark(stored, false, false);
		await(() -> changed != -2);
		assertEquals(0, changed);
		assertEquals("Renamed", find(reload(), "http://www.site-a.example/").name);

		controller.deleteBookmark(stored);
		await(() -> deleted != -2);
		// an empty list is not posted to the screens: the table itself is read
		assertEquals(null, new BookmarkDao(app).loadBookmarks(null));
	}

	@Test
	public void anEmptyNameTakesTheHostAndOfflineBookmarksAreUploadedOnTheNextLoad() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		BookmarkModel model = new BookmarkModel();
		model.url = "http://new.site-b.example/";
		model.property = 2;
		controller.addBookmark(model);
		await(() -> added != -2);
		assertEquals("new.site-b.example", model.name);
		assertEquals(1, new BookmarkDao(app).queryOfflineBookmarks().size());

		shadowOf(cm).setActiveNetworkInfo(online);
		loaded = null;
		controller.reloadBookmarks();
		// the stand-in's answer gives the row its real name and marks it uploaded; a new load follows
		await(() -> loaded != null && find(loaded, "http://new.site-b.example/").realName != null);
		assertEquals("new.site-b.example", find(loaded, "http://new.site-b.example/").realName);
		assertEquals(null, new BookmarkDao(app).queryOfflineBookmarks());
	}

	@Override
	public void onBookmarkListLoaded(List<BookmarkModel> models) {
		loaded = models;
	}

	@Override
	public void onBookmarkResult(int result, BookmarkModel model) {
		added = result;
	}

	@Override
	public void onBookmarkChanged(int result, BookmarkModel model) {
		changed = result;
	}

	@Override
	public void onIndexChanged(int index) {
		deleted = index;
	}
}
