package com.solletia.reader.activity.file.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.LoginActivity;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.proxy.AccountProxyListener;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.platform.core.api.PayApi;
import com.solletia.reader.R;
import com.solletia.reader.core.book.BookRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountHandlers;
import stubs.server.BookDataServer;
import stubs.server.StubServer;
import stubs.server.VipPayHandlers;

/**
 * Buying a book as the reader asks for it (its TRANSFERS intent): the store's detail shows the price
 * once the sign-in and access tokens are had, a pay button adds the book's order at the store and
 * sends it to the payment server, whose unsigned answer ends the payment, and the order's status
 * query answers unpaid, so the book stays closed.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyBookActivityTest {
	private StubServer server;
	private BookDataServer books;
	private VipPayHandlers pay;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		AccountHandlers.register(server).addUser("alice", "secret", "Alice");
		pay = VipPayHandlers.register(server);
		books = BookDataServer.register(server);
		books.addBook(12, "边城", "沈从文", 1250f);
		books.addBook(13, "呐喊", "鲁迅", 800f);
		// as the main screen does
		AccountManager.getInstance().setListener(new AccountProxyListener());
	}

	@After
	public void stop() {
		AccountManager.release();
		VipManager.release();
		server.stop();
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in on the login screen as a user does. */
	private static void signIn(String user, String password) throws InterruptedException {
		CloudService service = (CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		service.login(caller, 1, "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(com.solletia.player.R.id.login_user)).setText(user);
		((EditText) login.findViewById(com.solletia.player.R.id.login_password)).setText(password);
		login.findViewById(com.solletia.player.R.id.login_button).performClick();
		for (int i = 0; i < 500 && !login.isFinishing(); i++) {
			idle();
		}
		assertTrue(VipManager.getInstance().isOnlineLogin());
	}

	/** The screen as the epub reader opens it for its book. */
	private static BuyBookActivity open(int bookId, String name) {
		Intent intent = new Intent("android.intent.action.TRANSFERS");
		intent.putExtra("name", name);
		intent.putExtra("bookid", bookId);
		intent.putExtra("source", 1);
		intent.putExtra("price", 2f);
		intent.putExtra("playOrder", 4);
		assertEquals(BuyBookActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(BuyBookActivity.class, intent).setup().get();
	}

	private static void waitForPrice(BuyBookActivity activity) throws InterruptedException {
		TextView price = (TextView) activity.findViewById(R.id.book_price_view);
		for (int i = 0; i < 500 && price.getText().length() == 0 && !activity.isFinishing(); i++) {
			idle();
		}
	}

	private static void waitForToast(int toasts) throws InterruptedException {
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
			idle();
		}
	}

	@Test
	public void buyingABookEndsUnpaidAndTheBookStaysClosed() throws Exception {
		signIn("alice", "secret");
		BuyBookActivity activity = open(12, "边城");
		waitForPrice(activity);
		assertEquals("边城", ((TextView) activity.findViewById(R.id.book_title_view)).getText().toString());
		assertEquals("¥12.50", ((TextView) activity.findViewById(R.id.book_price_view)).getText().toString());

		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.pay_button_4).performClick();
		assertFalse(activity.findViewById(R.id.btn_buy_cancle).isEnabled());
		waitForToast(toasts);
		// the store added the order, the payment server got it and its answer is not signed
		assertEquals(activity.getString(R.string.toast_msg_request_failed), ShadowToast.getTextOfLatestToast());
		String order = books.lastOrder();
		assertNotNull(order);
		assertEquals(PayApi.getPaymentType(4), pay.payOrders.get(order));
		assertEquals(order, BuyBookActivity.currentOrder.getOrderNum());
		for (int i = 0; i < 100 && !activity.findViewById(R.id.pay_button_1).isEnabled(); i++) {
			idle();
		}
		assertTrue(activity.findViewById(R.id.btn_buy_cancle).isEnabled());

		// a pay result screen's answer starts the status query: the order is unpaid
		toasts = ShadowToast.shownToastCount();
		activity.onActivityResult(302, Activity.RESULT_OK, new Intent());
		waitForToast(toasts);
		assertEquals(activity.getString(R.string.toast_msg_pay_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(555, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
		assertFalse(BookRepository.isPurchased(12));
		assertTrue(books.notified.isEmpty());
	}

	@Test
	public void aPaidOrderIsKeptAndReportedAndAnUnknownBookIsTold() throws Exception {
		signIn("alice", "secret");
		BuyBookActivity activity = open(13, "呐喊");
		waitForPrice(activity);
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.pay_button_1).performClick();
		waitForToast(toasts);
		// only the test's own call pays the order
		books.setPaid(books.lastOrder());
		toasts = ShadowToast.shownToastCount();
		activity.onActivityResult(302, Activity.RESULT_OK, new Intent());
		waitForToast(toasts);
		assertEquals(activity.getString(R.string.toast_msg_pay_success), ShadowToast.getTextOfLatestToast());
		assertEquals(333, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isPaySuccess", false));
		assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("playOrder", 0));
		assertTrue(BookRepository.isPurchased(13));
		for (int i = 0; i < 300 && books.notified.isEmpty(); i++) {
			idle();
		}
		assertEquals(Integer.valueOf(13), books.notified.get(0));

		// bought before: the screen closes at once with the paid result
		BuyBookActivity again = open(13, "呐喊");
		assertTrue(again.isFinishing());
		assertEquals(555, shadowOf(again).getResultCode());
		assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("isPaySuccess", false));

		// a book the store does not know
		BuyBookActivity unknown = open(99, "无");
		TextView message = (TextView) unknown.findViewById(R.id.book_message);
		for (int i = 0; i < 300 && message.getText().length() == 0; i++) {
			idle();
		}
		assertEquals(unknown.getString(R.string.hint_no_nearby_books), message.getText().toString());
	}

	@Test
	public void withoutASignedInUserTheScreenCloses() throws Exception {
		BuyBookActivity activity = open(12, "边城");
		waitForPrice(activity);
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.toast_msg_usernameisnull), ShadowToast.getTextOfLatestToast());
	}
}
