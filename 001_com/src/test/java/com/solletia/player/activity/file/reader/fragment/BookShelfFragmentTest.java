package com.solletia.player.activity.file.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.file.reader.bookshelf.BookShelfAdapter;
import com.solletia.player.config.AppConfig;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.book.download.BookDownloadManager;
import com.solletia.reader.core.bookshelf.db.BookDao;
import com.zalratec.coreepubreader.activity.EpubReaderActivity;
import com.zalratec.coreepubreader.activity.cm.CMEpubReaderActivity;
import com.zalratec.epubreader.core.widget.ZLAndroidWidget;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import stubs.server.CMReadServer;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookShelfFragmentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FragmentActivity activity;
	private BookShelfFragment fragment;

	@After
	public void tearDown() throws Exception {
		BookDao.instance = null;
		DatabaseFactory.release();
		Field f = BookDownloadManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static Book book(int id, String title, String file) {
		Book b = new Book();
		b.setBookid(id);
		b.setTitle(title);
		b.setDownloadurl("http://books.example/" + id + ".epub");
		b.setFileName(file);
		b.setStatus(file == null ? 0 : 200);
		return b;
	}

	/** The shelf page on a fresh install: the built-in reader first, then the books once started. */
	private BookShelfAdapter openShelf() throws Exception {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new BookShelfFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		View start = fragment.getView().findViewById(R.id.book_start_read);
		assertTrue(start.isShown());
		start.performClick();
		assertFalse(fragment.getView().findViewById(R.id.book_shelf_first).isShown());
		BookShelfAdapter adapter = (BookShelfAdapter) ((ListView) fragment.getView().findViewById(R.id.listView)).getAdapter();
		// the table is read on a thread of its own and handed back to the page
		for (int i = 0; i < 200 && adapter.getBookCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return adapter;
	}

	private View slot(BookShelfAdapter adapter, int row, int slotId) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.listView);
		return adapter.getView(row, null, list).findViewById(slotId);
	}

	private static String title(View slot) {
		return ((TextView) slot.findViewById(R.id.book_title)).getText().toString();
	}

	@Test
	public void theShelfListsTheBooksOfTheTableNewestFirstThreeARowWithTheAddButtonAfterThem() throws Exception {
		BookDao dao = BookDao.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 4; i++) {
			dao.insertBook(book(i, "书" + i, null));
		}
		BookShelfAdapter adapter = openShelf();

		assertEquals(4, adapter.getBookCount());
		assertEquals("书4", title(slot(adapter, 0, R.id.book_item_in_self_left)));
		assertEquals("书2", title(slot(adapter, 0, R.id.book_item_in_self_right)));
		View left = slot(adapter, 1, R.id.book_item_in_self_left);
		assertEquals("书1", title(left));
		View center = slot(adapter, 1, R.id.book_item_in_self_center);
		assertEquals(View.GONE, center.findViewById(R.id.book_item).getVisibility());
		assertEquals(View.VISIBLE, center.findViewById(R.id.book_add).getVisibility());
		// four rows at least, the empty ones as placeholders
		assertEquals(4, adapter.getCount());
	}

	@Test
	public void tappingADownloadedBookOpensItInTheEpubReaderAndMarksItRecentlyRead() throws Exception {
		File epub = tmp.newFile("7.epub");
		BookDao dao = BookDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insertBook(book(7, "围城", epub.getAbsolutePath()));
		BookShelfAdapter adapter = openShelf();

		View item = slot(adapter, 0, R.id.book_item_in_self_left).findViewById(R.id.book_item);
		item.performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EpubReaderActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(7, started.getIntExtra("bookid", 0));
		assertEquals(epub.getAbsolutePath(), started.getStringExtra("path"));
		assertEquals("围城", started.getStringExtra("bookName"));
		assertTrue(dao.findBookById(7).isRecentlyRead());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCmBookOpensInTheCmReaderWhichCachesItInAFolderOfItsOwn() throws Exception {
		Book cm = book(9, "CM书", null);
		cm.setSource(2);
		cm.setDownloadurl("http://wap.cmread.com/r/p/catalogdata.jsp?bid=9");
		BookDao.getInstance(RuntimeEnvironment.getApplication()).insertBook(cm);
		BookShelfAdapter adapter = openShelf();

		slot(adapter, 0, R.id.book_item_in_self_left).findViewById(R.id.book_item).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CMEpubReaderActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(cm.getDownloadurl(), started.getStringExtra("treeUrl"));
		assertEquals(9, started.getIntExtra("bookid", 0));

		// the CM reader opens the book and caches its free chapter in the folder it was handed
		StubServer server = StubServer.start();
		try {
			CMReadServer store = CMReadServer.register(server);
			store.addBook("9", "CM书");
			store.addChapter("9", "901", "第一章", "第一章的文字。", true);
			CMEpubReaderActivity reader = Robolectric.buildActivity(CMEpubReaderActivity.class, started).setup().get();
			File chapter = new File(AppConfig.getCmReaderPath() + "9/9_c1.html");
			for (int i = 0; i < 200 && !chapter.exists(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(chapter.exists());
			assertFalse(reader.isFinishing());
			// the reader lays out the opening chapter by itself and shows it
			ViewGroup pages = (ViewGroup) reader.findViewById(com.zalratec.coreepubreader.R.id.epub_view_container);
			View page = pages.getChildAt(pages.getChildCount() - 1);
			for (int i = 0; i < 200 && !(page instanceof ZLAndroidWidget && page.isShown()); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				page = pages.getChildAt(pages.getChildCount() - 1);
			}
			assertTrue(page.isShown());
			Screenshot.save(reader.getWindow().getDecorView(), "cm-reader-first-chapter");
		} finally {
			server.stop();
		}
	}

	@Test
	public void aBookNotYetDownloadedIsNotOpenedWithoutANetwork() throws Exception {
		BookDao dao = BookDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insertBook(book(8, "未下载", tmp.getRoot() + "/missing.epub"));
		BookShelfAdapter adapter = openShelf();
		shadowOf(activity.getSystemService(android.net.ConnectivityManager.class))
				.setActiveNetworkInfo(null);

		View slot = slot(adapter, 0, R.id.book_item_in_self_left);
		slot.findViewById(R.id.book_item).performClick();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, slot.findViewById(R.id.book_builtin_bg).getVisibility());
	}

	@Test
	public void aBookChosenInEditModeAndDeletedLeavesTheShelfAndTheTable() throws Exception {
		BookDao dao = BookDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insertBook(book(1, "甲", null));
		dao.insertBook(book(2, "乙", null));
		BookShelfAdapter adapter = openShelf();
		ListView list = (ListView) fragment.getView().findViewById(R.id.listView);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);

		// a long press starts edit mode with that book chosen
		View item = list.findViewWithTag(Integer.valueOf(2));
		item.performLongClick();
		assertTrue(fragment.isEditMode());
		assertEquals(1, adapter.getCheckedCount());
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.btnDelete).getVisibility());

		fragment.getView().findViewById(R.id.btnDelete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, adapter.getBookCount());
		assertEquals("甲", adapter.getBooks().get(0).getTitle());
		assertFalse(fragment.isEditMode());
		assertEquals(1, dao.getAllBooks().size());
		assertNull(dao.findBookById(2));
	}

	@Test
	public void theShelfKeepsItsBooksWhenThePageHandsItTheSameListAgain() throws Exception {
		BookDao dao = BookDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insertBook(book(1, "甲", null));
		dao.insertBook(book(2, "乙", null));
		BookShelfAdapter adapter = openShelf();

		// the page posts the list it holds once more, as it does when the adapter already has books
		fragment.getHandler().obtainMessage(0, adapter.getBooks()).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, adapter.getBookCount());
	}

	@Test
	public void aBookDeletedWhileTheBuiltInReaderShowsLeavesThePageRunning() throws Exception {
		Book b = book(5, "丁", null);
		BookDao.getInstance(RuntimeEnvironment.getApplication()).insertBook(b);
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new BookShelfFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		// no shelf list exists yet; the download manager still tells the page of the deletion
		BookDownloadManager.getInstance(activity).deleteBook(b, false);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(fragment.getView().findViewById(R.id.book_start_read).isShown());
	}
}
