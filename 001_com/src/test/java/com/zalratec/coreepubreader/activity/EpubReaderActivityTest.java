package com.zalratec.coreepubreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.solletia.player.Screenshot;
import com.zalratec.BookMarkDao;
import com.zalratec.DBHelper;
import com.zalratec.coreepubreader.R;
import com.zalratec.epubreader.vo.BookmarkVo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;
import com.zalratec.epubreader.vo.epubwordmap.WordArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class EpubReaderActivityTest {

	private static final String CH1 = "第一章开始。";
	private static final String CH2 = "第二章开始。";

	/** A two-chapter epub: container, opf, ncx and one html page a chapter. */
	static File makeEpub(Context context) throws Exception {
		File f = new File(context.getFilesDir(), "book.epub");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
		put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles>"
				+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package><manifest>"
				+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest></package>");
		put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx><navMap>"
				+ "<navPoint id=\"n0\" playOrder=\"0\"><navLabel><text>Cover</text></navLabel><content src=\"c1.html\"/></navPoint>"
				+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel><content src=\"c1.html\"/></navPoint>"
				+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"c2.html\"/></navPoint>"
				+ "</navMap></ncx>");
		put(zip, "OEBPS/c1.html", html(CH1));
		put(zip, "OEBPS/c2.html", html(CH2));
		zip.close();
		return f;
	}

	private static String html(String first) {
		StringBuilder sb = new StringBuilder("<html><head><title>t</title></head>\n<body class=\"x\">\n<p>" + first + "</p>\n");
		for (int i = 0; i < 60; i++) {
			sb.append("<p>这是一段用来排版的文字，第").append(i).append("段。</p>\n");
		}
		return sb.append("</body></html>").toString();
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
	}

	static EpubReaderActivity open(File epub, int bookId) throws Exception {
		return open(epub, bookId, 1);
	}

	static EpubReaderActivity open(File epub, int bookId, int ifBuy) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubReaderActivity.class);
		intent.putExtra("path", epub.getAbsolutePath());
		intent.putExtra("bookid", bookId);
		intent.putExtra("bookName", "Made Book");
		intent.putExtra("ifBuy", ifBuy);
		ActivityController<EpubReaderActivity> c = Robolectric.buildActivity(EpubReaderActivity.class, intent).setup();
		EpubReaderActivity a = c.get();
		for (int i = 0; i < 200 && a.popWindow == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("the book did not open", a.popWindow);
		// the menu counts the book's pages in the background; wait for the first chapter's start
		for (int i = 0; i < 200 && a.navPoints.get(a.navPoints.size() - 1).getPageBeingIndex() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.navPoints.get(0).getPageBeingIndex() > 0);
		return a;
	}

	private static String text(PageContentInfo page) {
		StringBuilder sb = new StringBuilder();
		for (WordArea w : page.getListWordAreas()) {
			sb.append(new String(w.data, w.start, w.length));
		}
		return sb.toString();
	}

	@Test
	public void epubOpensPagesTurnAndContentsJumpToChapter() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		EpubReaderActivity a = open(makeEpub(context), 7);
		assertEquals(2, a.navPoints.size());
		assertEquals("Chapter Two", a.navPoints.get(1).getText().trim());
		// chapter 1 is laid out into several pages, starting with its text
		int pages = a.myReader.getBookInfo().getChapaterPageContentMap().get(1).getPageContentInfos().size();
		assertTrue("pages: " + pages, pages > 1);
		assertTrue(text(a.myReader.getCurrentView().getPageContentInfos().get(0)).startsWith(CH1));
		// a tap on the right third turns the page
		a.myReader.runAction(a.myReader.getActionCode(a.myReader.getmWidth() - 1));
		assertEquals(1, a.myReader.getCurrentView().getCurrentChapaterPageIndex());

		// the menu's contents button opens the chapter list; picking chapter 2 jumps there
		a.contentsLayout.performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(EpubTreesActivity.class.getName(), started.getComponent().getClassName());
		EpubTreesActivity trees = Robolectric.buildActivity(EpubTreesActivity.class, started).setup().get();
		trees.epubTreeListView.performItemClick(null, 1, 1);
		assertTrue(trees.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(trees).getResultCode());
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(trees).getResultIntent());
		assertEquals(2, a.myReader.getCurrentView().getCurrentChapaterIndex());
		assertTrue(text(a.myReader.getCurrentView().getPageContentInfos().get(0)).startsWith(CH2));
	}

	/** 目录 and 书签 read on their strip whichever tab is chosen; the list starts as a switch back to 目录 leaves it */
	@Test
	public void chapterListTabsReadOnEitherTab() throws Exception {
		EpubReaderActivity a = open(makeEpub(RuntimeEnvironment.getApplication()), 13);
		a.contentsLayout.performClick();
		EpubTreesActivity trees = Robolectric.buildActivity(EpubTreesActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		View root = trees.getWindow().getDecorView();
		int nav = trees.nav.getCurrentTextColor();
		int bookmarks = trees.bkmark.getCurrentTextColor();
		// tab 0: 目录 chosen, as the list starts; tab 1: 书签 chosen
		for (int tab = 0; tab < 2; tab++) {
			Bitmap shot = Screenshot.save(root, "chapter-list-tab" + tab);
			Screenshot.assertReadable(shot, root, R.id.nav_btn);
			Screenshot.assertReadable(shot, root, R.id.bookmark_btn);
			trees.findViewById(tab == 0 ? R.id.bookmark_btn_layout : R.id.nav_btn_layout).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(nav, trees.nav.getCurrentTextColor());
		assertEquals(bookmarks, trees.bkmark.getCurrentTextColor());
	}

	@Test
	public void bookmarkIsAddedListedAndKeptAcrossRestarts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File epub = makeEpub(context);
		EpubReaderActivity a = open(epub, 9);
		a.myReader.runAction("nextPage");
		a.findViewById(R.id.book_mark_layout).performClick();
		// a new reader over the same database finds the mark on chapter 1, page 1
		BookmarkVo mark = new BookMarkDao(new DBHelper(context)).getBookMarkByChapaterInfo("9", 1, 1);
		assertNotNull(mark);
		assertTrue(mark.getMarkDate() > 0);
		assertTrue(mark.getContentDetail().length() > 0);

		EpubReaderActivity b = open(epub, 9);
		b.myReader.runAction("nextPage");
		assertEquals(0, b.btn.getTag());
		// the bookmark tab lists it; a tap returns its chapter and page
		Intent intent = new Intent(context, EpubTreesActivity.class);
		intent.putParcelableArrayListExtra("epubTreeList", b.navPoints);
		intent.putExtra("bookId", 9);
		EpubTreesActivity trees = Robolectric.buildActivity(EpubTreesActivity.class, intent).setup().get();
		trees.initBookMarkLayout();
		assertEquals(1, trees.bookMarks.size());
		trees.bookMarkListView.performItemClick(null, 0, 0);
		Intent result = shadowOf(trees).getResultIntent();
		assertEquals(1, result.getIntExtra("playOrder", 0));
		assertEquals(1, result.getIntExtra("playPage", -1));
		// a second tap on the mark button removes it
		b.findViewById(R.id.book_mark_layout).performClick();
		assertNull(new BookMarkDao(new DBHelper(context)).getBookMarkByChapaterInfo("9", 1, 1));
	}

	@Test
	public void removingAPagesBookmarkKeepsTheOtherMarksOfItsChapter() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		EpubReaderActivity a = open(makeEpub(context), 21);
		a.findViewById(R.id.book_mark_layout).performClick();
		a.myReader.runAction("nextPage");
		a.findViewById(R.id.book_mark_layout).performClick();
		// a second tap on page 1 removes its mark only; page 0's stays
		a.findViewById(R.id.book_mark_layout).performClick();
		BookMarkDao dao = new BookMarkDao(new DBHelper(context));
		assertNull(dao.getBookMarkByChapaterInfo("21", 1, 1));
		assertNotNull(dao.getBookMarkByChapaterInfo("21", 1, 0));
	}

	@Test
	public void anUnboughtBookStopsAfterItsFreeChapterAndAsksToBuyIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		EpubReaderActivity a = open(makeEpub(context), 11, 0);
		int pages = a.myReader.getBookInfo().getChapaterPageContentMap().get(1).getPageContentInfos().size();
		Intent buy = null;
		for (int i = 0; i <= pages && buy == null; i++) {
			a.myReader.runAction("nextPage");
			buy = shadowOf(a).getNextStartedActivity();
		}
		// the turn into chapter 2 is refused and the buy screen is asked for
		assertNotNull(buy);
		assertEquals(1, a.myReader.getCurrentView().getCurrentChapaterIndex());
		assertEquals("com.solletia.reader.activity.file.reader.BuyBookActivity",
				context.getPackageManager().resolveActivity(buy, 0).activityInfo.name);
		assertEquals(11, buy.getIntExtra("bookid", 0));
		assertEquals(2, buy.getIntExtra("playOrder", 0));
		// its unpaid answer (555, no data) leaves chapter 2 closed
		shadowOf(a).receiveResult(buy, 555, null);
		a.myReader.runAction("nextPage");
		assertEquals(1, a.myReader.getCurrentView().getCurrentChapaterIndex());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
