package com.solletia.reader.activity.file.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.Screenshot;
import com.solletia.reader.R;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.book.download.BookDownloadManager;
import com.solletia.reader.core.bookshelf.db.BookDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import stubs.server.BookDataServer;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BookShopActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		BookDao.instance = null;
		DatabaseFactory.release();
		Field f = BookDownloadManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static ListView waitForRows(BookShopActivity activity, int rows) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		for (int i = 0; i < 300 && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < rows; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void theShopListsTheMonthlyPackagesOfTheServer() throws Exception {
		BookDataServer data = BookDataServer.register(server);
		data.addMonthlyBooks(31, "武侠包月", "十本武侠", "http://wap.cmread.com/r/p/pay.jsp?nid=31&vt=2", 5f);
		data.addMonthlyBooks(32, "言情包月", "十本言情", "http://wap.cmread.com/r/p/pay.jsp?nid=32&vt=2", 3f);

		BookShopActivity activity = Robolectric.buildActivity(BookShopActivity.class).setup().get();
		ListView list = waitForRows(activity, 2);

		int first = list.getHeaderViewsCount();
		assertEquals(2, list.getCount() - first - list.getFooterViewsCount());
		View row = list.getAdapter().getView(first + 1, null, list);
		assertEquals("言情包月", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.book_blank).getVisibility());
		// the first row's more button shows a picture
		ImageView more = (ImageView) list.getChildAt(first).findViewById(R.id.more_button);
		assertTrue(more.getDrawable() != null && more.isShown() && more.getHeight() > 0);
		assertTrue(Screenshot.rect(more).bottom <= activity.getWindow().getDecorView().getHeight());
		Screenshot.save(activity.getWindow().getDecorView(), "book-shop");
	}

	@Test
	public void withoutTheServerTheShopSaysSoAndATapRetries() throws Exception {
		BookShopActivity activity = Robolectric.buildActivity(BookShopActivity.class).setup().get();
		TextView blank = (TextView) activity.findViewById(R.id.book_blank);
		for (int i = 0; i < 300 && blank.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, blank.getVisibility());

		BookDataServer.register(server).addMonthlyBooks(40, "科幻包月", "", "http://wap.cmread.com/r/p/pay.jsp?nid=40&vt=2", 2f);
		blank.performClick();
		ListView list = waitForRows(activity, 1);
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void theDetailOfABookNotOnTheShelfPutsItThere() throws Exception {
		Book book = new Book();
		book.setBookid(5);
		book.setTitle("边城");
		book.setDownloadurl("http://books.example/5.epub");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookShopActivity.class)
				.putExtra(BookShopActivity.EXTRA_BOOK, book);
		ActivityController<BookShopActivity> c = Robolectric.buildActivity(BookShopActivity.class, intent).setup();
		assertEquals("边城", ((TextView) c.get().findViewById(R.id.book_shop_title)).getText().toString());
		assertEquals(c.get().getString(R.string.book_add_to_shelf),
				((TextView) c.get().findViewById(R.id.book_shop_action)).getText().toString());
		assertTrue(c.get().findViewById(R.id.book_shop_detail).isShown());

		// not on the shelf yet: the button puts it there (and starts its download)
		c.get().findViewById(R.id.book_shop_action).performClick();
		assertTrue(c.get().isFinishing());
		Book onShelf = BookDao.getInstance(RuntimeEnvironment.getApplication()).findBookById(5);
		assertEquals("边城", onShelf.getTitle());
	}
}
