package com.zalratec.coreepubreader.activity.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;

import com.solletia.player.Screenshot;
import com.zalratec.coreepubreader.R;
import com.zalratec.coreepubreader.activity.cm.pay.activity.CMReadFetchChapterVO;
import com.zalratec.coreepubreader.activity.cm.pay.activity.CMReadPaymentActivity;
import com.zalratec.epubreader.core.viewlogic.ZLView;
import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;
import com.zalratec.epubreader.vo.epubwordmap.WordArea;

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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import stubs.server.CMReadServer;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CMEpubReaderActivityTest {

	private static final String BID = "123";
	private static final String CH1 = "免费第一章的文字。";

	private StubServer server;
	private CMReadServer cm;
	private File bookDir;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		cm = CMReadServer.register(server);
		cm.addBook(BID, "CM Book");
		StringBuilder text = new StringBuilder(CH1);
		for (int i = 0; i < 40; i++) {
			text.append("\n这是一段用来排版的文字，第").append(i).append("段。");
		}
		cm.addChapter(BID, "501", "第一章", text.toString(), true);
		cm.addChapter(BID, "502", "第二章", "第二章的文字。", true);
		cm.addChapter(BID, "503", "第三章", "收费章节的文字。", false);
		bookDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cm/" + BID);
		bookDir.mkdirs();
	}

	@After
	public void tearDown() {
		CMReadServer.setPaid(false);
		server.stop();
	}

	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(PageContentInfo page) {
		StringBuilder sb = new StringBuilder();
		for (WordArea w : page.getListWordAreas()) {
			sb.append(new String(w.data, w.start, w.length));
		}
		return sb.toString();
	}

	@Test
	public void cmBookFetchesCatalogAndFreeChaptersAndReadsThem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, CMEpubReaderActivity.class);
		intent.putExtra("treeUrl", "http://wap.cmread.com/r/" + BID + "/index.htm");
		intent.putExtra("bookid", Integer.parseInt(BID));
		intent.putExtra("bookName", "CM Book");
		intent.putExtra("path", bookDir.getAbsolutePath());
		intent.putExtra("playOrder", 1);
		CMEpubReaderActivity a = Robolectric.buildActivity(CMEpubReaderActivity.class, intent).setup().get();
		for (int i = 0; i < 200 && a.myReader == null; i++) {
			idle(50);
		}
		assertNotNull("the book did not open", a.myReader);
		assertEquals(3, a.navPoints.size());
		assertEquals("第三章", a.navPoints.get(2).getText().trim());
		// the free chapters are cached in the background, one a second; the paid one stays closed
		File c1 = new File(bookDir, BID + "_c1.html");
		File c2 = new File(bookDir, BID + "_c2.html");
		for (int i = 0; i < 100 && !c2.exists(); i++) {
			idle(50);
		}
		assertTrue(c1.exists());
		assertTrue(c2.exists());
		idle(1500);
		assertFalse(new File(bookDir, BID + "_c3.html").exists());
		// chapter 1 is opened by the reader itself and laid out
		String first = "";
		for (int i = 0; i < 100 && !first.contains(CH1); i++) {
			idle(50);
			java.util.ArrayList<PageContentInfo> pages = a.myReader.getCurrentView().getPageContentInfos();
			first = pages == null || pages.isEmpty() ? "" : text(pages.get(0));
		}
		assertTrue(first, first.contains(CH1));
	}

	@Test
	public void paymentIsRefusedWhileUnpaidAndOpensTheChapterOnlyWhenPaid() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dest = new File(bookDir, BID + "_c3.html");
		CMReadFetchChapterVO param = new CMReadFetchChapterVO();
		param.setPlayOrder(3);
		param.setBookid(Integer.parseInt(BID));
		param.setChapterid(503);
		param.setChapterName("第三章");
		param.setBookName("CM Book");
		param.setPrice("10");
		param.setDestFilePath(dest.getAbsolutePath());
		param.setPaymentUrl("http://wap.cmread.com/r/u/purchase.jsp?bid=" + BID + "&amp;cid=503");
		Intent intent = new Intent(context, CMReadPaymentActivity.class).putExtra("param", param);

		CMReadPaymentActivity unpaid = pay(intent);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
		assertEquals(1, cm.getPurchaseRequests().size());
		assertFalse(dest.exists());
		assertFalse(new File(bookDir, "paid").exists());

		// only the test's own call sets the pay service paid
		CMReadServer.setPaid(true);
		CMReadPaymentActivity paid = pay(intent);
		assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
		assertTrue(dest.exists());
		assertTrue(new File(bookDir, "paid").exists());
	}

	private ActivityController<CMEpubReaderActivity> open(int playOrder) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMEpubReaderActivity.class);
		intent.putExtra("treeUrl", "http://wap.cmread.com/r/" + BID + "/index.htm");
		intent.putExtra("bookid", Integer.parseInt(BID));
		intent.putExtra("bookName", "CM Book");
		intent.putExtra("path", bookDir.getAbsolutePath());
		intent.putExtra("playOrder", playOrder);
		return Robolectric.buildActivity(CMEpubReaderActivity.class, intent).setup();
	}

	/** Waits until the reader shows the given chapter, laid out. */
	private static String waitForChapter(CMEpubReaderActivity a, int chapter) throws InterruptedException {
		for (int i = 0; i < 100 && !(a.widget != null && a.widget.isShown()
				&& a.myReader.getCurrentView().getCurrentChapaterIndex() == chapter
				&& a.myReader.getBookInfo().getChapaterPageContentMap().get(chapter) != null); i++) {
			idle(50);
		}
		assertTrue("chapter " + chapter + " is not shown", a.widget.isShown());
		assertEquals(chapter, a.myReader.getCurrentView().getCurrentChapaterIndex());
		return text(a.myReader.getCurrentView().getPageContentInfos().get(0));
	}

	@Test
	public void contentsButtonListsTheChaptersAndOneChosenOnTheSecondPageOpens() throws Exception {
		for (int i = 4; i <= 22; i++) {
			cm.addChapter(BID, String.valueOf(500 + i), "第" + i + "章", "第" + i + "章的文字。", true);
		}
		CMEpubReaderActivity a = open(1).get();
		waitForChapter(a, 1);
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle(0);
		a.findViewById(R.id.epub_contents_layout).performClick();
		ShadowActivity.IntentForResult contents = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, contents.requestCode);
		CMEpubTreesActivity list = Robolectric.buildActivity(CMEpubTreesActivity.class, contents.intent).setup().get();
		for (int i = 0; i < 100 && (list.cmBookTocTreeListView == null || !list.cmBookTocTreeListView.isShown()); i++) {
			idle(50);
		}
		assertEquals(20, list.cmBookTocTreeListView.getAdapter().getCount());
		assertEquals("第三章", list.navPoints.get(2).getText().trim());
		Bitmap shot = Screenshot.save(list.getWindow().getDecorView(), "cm-chapter-list");
		Screenshot.assertReadable(shot, list.getWindow().getDecorView(), R.id.nav_btn);
		Screenshot.assertReadable(shot, list.getWindow().getDecorView(), R.id.bookmark_btn);

		// the second page; chapter 22 is chosen before the list's own download (one a second) has it
		list.findViewById(R.id.tree_progress_next_page).performClick();
		for (int i = 0; i < 100 && list.navPoints.size() != 2; i++) {
			idle(50);
		}
		assertEquals("第22章", list.navPoints.get(1).getText().trim());
		idle(500);
		list.cmBookTocTreeListView.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		shadowOf(a).receiveResult(contents.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertTrue(waitForChapter(a, 22).contains("第22章的文字。"));

		// the list's Back returns to the chapter being read
		a.findViewById(R.id.epub_contents_layout).performClick();
		contents = shadowOf(a).getNextStartedActivityForResult();
		list = Robolectric.buildActivity(CMEpubTreesActivity.class, contents.intent).setup().get();
		list.findViewById(R.id.epub_back).performClick();
		shadowOf(a).receiveResult(contents.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertFalse(a.isFinishing());
		waitForChapter(a, 22);
	}

	@Test
	public void offlineAPageWhoseListIsNotCachedListsNoChaptersOfThePageBefore() throws Exception {
		for (int i = 4; i <= 22; i++) {
			cm.addChapter(BID, String.valueOf(500 + i), "第" + i + "章", "第" + i + "章的文字。", true);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMEpubTreesActivity.class);
		intent.putExtra("playOrder", 1);
		intent.putExtra("bookId", BID);
		intent.putExtra("bookName", "CM Book");
		intent.putExtra("path", bookDir.getParent());
		CMEpubTreesActivity list = Robolectric.buildActivity(CMEpubTreesActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && (list.cmBookTocTreeListView == null || !list.cmBookTocTreeListView.isShown()); i++) {
			idle(50);
		}
		assertEquals(20, list.cmBookTocTreeListView.getAdapter().getCount());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		list.findViewById(R.id.tree_progress_next_page).performClick();
		idle(300);
		for (int i = 0; i < 100 && !list.cmBookTocTreeListView.isShown(); i++) {
			idle(50);
		}
		assertEquals(2, list.currentPage);
		assertEquals(0, list.cmBookTocTreeListView.getAdapter().getCount());
	}

	@Test
	public void pagingIntoAPaidChapterOpensThePaymentWhichEndsUnpaidUnlessPaid() throws Exception {
		ActivityController<CMEpubReaderActivity> c = open(2);
		CMEpubReaderActivity a = c.get();
		waitForChapter(a, 2);
		ShadowActivity.IntentForResult payment = turnToNextChapter(a);
		assertEquals(CMReadPaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
		assertEquals(2, payment.requestCode);
		CMReadFetchChapterVO param = payment.intent.getParcelableExtra("param");
		assertEquals("第三章", param.getChapterName());
		assertEquals(503, param.getChapterid());
		assertEquals("http://wap.cmread.com/r/u/purchase.jsp?bid=" + BID + "&amp;cid=503", param.getPaymentUrl());
		Screenshot.save(Robolectric.buildActivity(CMReadPaymentActivity.class, payment.intent).setup().get()
				.getWindow().getDecorView(), "cm-payment");

		// unpaid: back in the reader on the page read before, the chapter still closed
		CMReadPaymentActivity unpaid = pay(payment.intent);
		shadowOf(a).receiveResult(payment.intent, shadowOf(unpaid).getResultCode(), shadowOf(unpaid).getResultIntent());
		c.pause().resume();
		assertFalse(a.isFinishing());
		assertTrue(waitForChapter(a, 2).contains("第二章的文字。"));
		assertFalse(new File(param.getDestFilePath()).exists());

		// paid (only the test's own call sets it): the chapter's file is written and the reader shows it
		CMReadServer.setPaid(true);
		payment = turnToNextChapter(a);
		CMReadPaymentActivity paid = pay(payment.intent);
		shadowOf(a).receiveResult(payment.intent, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
		assertTrue(waitForChapter(a, 3).contains("收费章节的文字。"));
	}

	/** Turns to the next page, into a chapter not laid out; returns the payment screen this opens. */
	private static ShadowActivity.IntentForResult turnToNextChapter(CMEpubReaderActivity a) throws Exception {
		a.widget.startAnimatedScrolling(ZLView.PageIndex.next);
		ShadowActivity.IntentForResult payment = null;
		for (int i = 0; i < 100 && payment == null; i++) {
			idle(50);
			payment = shadowOf(a).getNextStartedActivityForResult();
		}
		return payment;
	}

	private static CMReadPaymentActivity pay(Intent intent) throws Exception {
		CMReadPaymentActivity a = Robolectric.buildActivity(CMReadPaymentActivity.class, intent).setup().get();
		a.findViewById(R.id.payBtn).performClick();
		for (int i = 0; i < 200 && !a.isFinishing(); i++) {
			idle(50);
		}
		assertTrue(a.isFinishing());
		return a;
	}
}
