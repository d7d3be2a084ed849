package com.solletia.player.activity.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.core.website.BookmarkController2;
import com.solletia.player.core.website.BookmarkListLoadListener;
import com.solletia.player.core.website.BookmarkResultListener;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.data.BookmarkModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

/**
 * 编辑收藏: a bookmark added through the controller is opened in the editor, changed and saved
 * into the app's database; an address that is no site is refused and nothing is saved. A bookmark
 * added on the add screen is kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditBookmarkActivityTest {

	private StubServer server;
	private int added = -2;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		ApiHandlers.register(server);
	}

	@After
	public void stop() {
		BookmarkController2.release();
		server.stop();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(10);
	}

	/** the bookmarks of the app's database, as a new controller loads them */
	private static BookmarkModel stored(String url) throws Exception {
		BookmarkController2.release();
		BookmarkController2 controller = BookmarkController2.getInstance(RuntimeEnvironment.getApplication());
		final List<List<BookmarkModel>> loaded = new ArrayList<List<BookmarkModel>>();
		controller.addLoadListener(new BookmarkListLoadListener() {
			@Override
			public void onBookmarkListLoaded(List<BookmarkModel> models) {
				loaded.add(models);
			}
		});
		controller.reloadBookmarks();
		for (int i = 0; i < 500 && loaded.isEmpty(); i++) {
			idle();
		}
		for (BookmarkModel b : loaded.get(0)) {
			if (url.equals(b.url)) {
				return b;
			}
		}
		return null;
	}

	private EditBookmarkActivity edit(String original, String name, String url) throws Exception {
		BookmarkModel model = new BookmarkModel();
		model.url = original;
		model.name = "Site A";
		BookmarkController2 controller = BookmarkController2.getInstance(RuntimeEnvironment.getApplication());
		controller.addAddListener(new BookmarkResultListener() {
			@Override
			public void onBookmarkResult(int errcode, BookmarkModel bookmark) {
				added = errcode;
			}
		});
		controller.addBookmark(model);
		for (int i = 0; i < 500 && added == -2; i++) {
			idle();
		}
		assertEquals(0, added);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditBookmarkActivity.class);
		intent.putExtra("bookmark", stored(original));
		EditBookmarkActivity activity = Robolectric.buildActivity(EditBookmarkActivity.class, intent).setup().get();
		EditText nameEdit = (EditText) activity.findViewById(R.id.bk_name);
		assertEquals("Site A", nameEdit.getText().toString());
		nameEdit.setText(name);
		((EditText) activity.findViewById(R.id.bk_url)).setText(url);
		// the title bar's save button (item 1)
		activity.onActionBarItemClicked(new ListItemData(1, 4));
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			idle();
		}
		return activity;
	}

	@Test
	public void anEditedBookmarkIsSaved() throws Exception {
		EditBookmarkActivity activity = edit("http://www.edit-a.example/", "Site B", "www.edit-b.example");
		assertTrue(activity.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());
		BookmarkModel saved = stored("http://www.edit-b.example");
		assertNotNull(saved);
		assertEquals("Site B", saved.name);
	}

	@Test
	public void anAddressThatIsNoSiteIsRefused() throws Exception {
		EditBookmarkActivity activity = edit("http://www.edit-c.example/", "Site A", "no site");
		assertFalse(activity.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_site_error), ShadowToast.getTextOfLatestToast());
		assertNotNull(stored("http://www.edit-c.example/"));
	}

	@Test
	public void aBookmarkAddedOnTheAddScreenIsKept() throws Exception {
		AddBookmarkActivity activity = Robolectric.buildActivity(AddBookmarkActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.bk_name)).setText("Site D");
		((EditText) activity.findViewById(R.id.bk_url)).setText("www.edit-d.example");
		activity.onActionBarItemClicked(new ListItemData(1, 4));
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			idle();
		}
		assertTrue(activity.isFinishing());
		assertEquals("Site D", stored("http://www.edit-d.example").name);
	}

	/** the add screen's empty name and address fields each show their own hint */
	@Test
	public void nameAndAddressShowTheirHint() throws Exception {
		AddBookmarkActivity activity = Robolectric.buildActivity(AddBookmarkActivity.class).setup().get();
		Screenshot.save(activity.getWindow().getDecorView(), "add-bookmark-hints");
		EditText name = (EditText) activity.findViewById(R.id.bk_name);
		EditText url = (EditText) activity.findViewById(R.id.bk_url);
		assertEquals("", name.getText().toString() + url.getText());
		assertTrue(name.getHint().length() > 0 && url.getHint().length() > 0);
		assertNotEquals(name.getHint().toString(), url.getHint().toString());
	}

	/** the address's delete button shows a picture on the add and the edit screen, and empties the address */
	@Test
	public void theAddressDeleteButtonShowsAndEmptiesTheAddress() throws Exception {
		BookmarkModel model = new BookmarkModel();
		model.url = "http://www.edit-e.example/";
		model.name = "Site E";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditBookmarkActivity.class).putExtra("bookmark", model);
		Activity[] screens = { Robolectric.buildActivity(AddBookmarkActivity.class).setup().get(),
				Robolectric.buildActivity(EditBookmarkActivity.class, intent).setup().get() };
		for (Activity screen : screens) {
			EditText url = (EditText) screen.findViewById(R.id.bk_url);
			url.setText("www.edit-e.example");
			ImageButton delete = (ImageButton) screen.findViewById(R.id.url_delete);
			assertTrue(delete.getDrawable() != null && delete.isShown() && delete.getHeight() > 0);
			Screenshot.save(screen.getWindow().getDecorView(), "bookmark-" + screen.getClass().getSimpleName());
			delete.performClick();
			assertEquals("", url.getText().toString());
			assertTrue(url.hasFocus());
		}
	}

	/** the favourites page as the site module shows it */
	private static FavoritesFragment favourites() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FavoritesFragment page = new FavoritesFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		page.onIntoPage(activity);
		return page;
	}

	private static GridView grid(FavoritesFragment page) {
		return (GridView) ((ViewGroup) page.getView().findViewById(R.id.fav_grid_view_layout)).getChildAt(0);
	}

	/** the bookmarks' names on the page, waited for until name is (or is no longer) among them */
	private static List<String> names(FavoritesFragment page, String name, boolean listed) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 300 && names.contains(name) != listed; i++) {
			idle();
			names.clear();
			for (int j = 0; j < grid(page).getAdapter().getCount(); j++) {
				names.add(((BookmarkModel) grid(page).getAdapter().getItem(j)).name);
			}
		}
		return names;
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * 收藏夹: the add tile opens the add screen; after a restart the page lists the bookmark; its
	 * delete, once confirmed, takes it off the page and out of the database.
	 */
	@Test
	public void theFavouritesPageAddsListsAndDeletesBookmarksAcrossARestart() throws Exception {
		FavoritesFragment page = favourites();
		GridView grid = grid(page);
		int plus = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, plus, plus);
		Intent add = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(AddBookmarkActivity.class.getName(), add.getComponent().getClassName());
		AddBookmarkActivity screen = Robolectric.buildActivity(AddBookmarkActivity.class, add).setup().get();
		((EditText) screen.findViewById(R.id.bk_name)).setText("Site F");
		((EditText) screen.findViewById(R.id.bk_url)).setText("www.fav-f.example");
		screen.onActionBarItemClicked(new ListItemData(1, 4));
		for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
			idle();
		}

		BookmarkController2.release();
		page = favourites();
		List<String> names = names(page, "Site F", true);
		assertTrue(names.toString(), names.contains("Site F"));
		page.onItemDeleteClick(names.indexOf("Site F"));
		Dialog confirm = ShadowDialog.getLatestDialog();
		withText(confirm.getWindow().getDecorView(), page.getString(R.string.confirm)).performClick();
		assertFalse(names(page, "Site F", false).contains("Site F"));
		BookmarkDao table = new BookmarkDao(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 300 && table.loadBookmarks(null) != null; i++) {
			idle();
		}
		assertEquals(null, table.loadBookmarks(null));
	}
}
