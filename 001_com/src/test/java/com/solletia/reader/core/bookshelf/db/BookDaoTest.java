package com.solletia.reader.core.bookshelf.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.book.BookRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookDaoTest {

	@After
	public void tearDown() {
		BookDao.instance = null;
		DatabaseFactory.release();
	}

	private static Book book(int id, String title) {
		Book b = new Book();
		b.setBookid(id);
		b.setTitle(title);
		b.setDownloadurl("http://books.example/" + id + ".epub");
		b.setPrice(1.5f);
		return b;
	}

	/** A new DAO over the same database file, as after a restart. */
	private static BookDao restart(Context context) {
		tearDownStatic();
		return BookDao.getInstance(context);
	}

	private static void tearDownStatic() {
		BookDao.instance = null;
		DatabaseFactory.release();
	}

	@Test
	public void shelfAddsListsAndDeletesBooksKeptAcrossRestarts() {
		Context context = RuntimeEnvironment.getApplication();
		BookDao dao = BookDao.getInstance(context);
		Book a = book(11, "Alpha");
		Book b = book(12, "Beta");
		assertTrue(dao.insertBook(a) > 0);
		assertTrue(dao.insertBook(b) > 0);
		// a book already on the shelf is not added twice
		assertEquals(-1, dao.insertBook(book(11, "Alpha again")));

		List<Book> books = restart(context).getAllBooks();
		assertEquals(2, books.size());
		assertEquals("Beta", books.get(0).getTitle());
		assertEquals(1.5f, books.get(1).getPrice(), 0f);

		BookDao after = BookDao.getInstance(context);
		after.deleteBook(books.get(1));
		assertNull(after.findBookById(11));
		books = restart(context).getAllBooks();
		assertEquals(1, books.size());
		assertEquals(12, books.get(0).getBookid());
	}

	@Test
	public void purchaseRecentReadAndStatusRules() {
		Context context = RuntimeEnvironment.getApplication();
		BookRepository.init(context);
		BookDao dao = BookDao.getInstance(context);
		Book unpaid = book(21, "Unpaid");
		unpaid.setStatus(192);
		dao.insertBook(unpaid);
		BookRepository.markPurchased(22);
		Book bought = book(22, "Bought");
		bought.setSource(2);
		bought.setStatus(190);
		dao.insertBook(bought);

		assertEquals(1, dao.findBookById(21).getIsPay());
		assertEquals(0, dao.findBookById(22).getIsPay());
		// a paused download reads as 193; a source-2 book always reads as done
		assertEquals(193, dao.findBookById(21).getStatus());
		assertEquals(200, dao.findBookById(22).getStatus());

		dao.markRecentlyRead(dao.findBookById(21));
		dao.markRecentlyRead(dao.findBookById(22));
		assertFalse(dao.findBookById(21).isRecentlyRead());
		assertTrue(dao.findBookById(22).isRecentlyRead());

		HashMap<String, Book> byUrl = new HashMap<String, Book>();
		HashMap<Long, Book> byId = new HashMap<Long, Book>();
		dao.loadBookMaps(byUrl, byId);
		assertEquals("Bought", byUrl.get("http://books.example/22.epub").getTitle());
		assertEquals(2, byId.size());
	}
}
