package com.solletia.player.activity.payment.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.AccountHandlers;
import stubs.server.PayHandlers;
import stubs.server.StubServer;

/** The phone-bill pay pages as a user sees them: the number page and the order state page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SPayActivityTest {

	/** each operator shows its whole name; the number error shows only for a refused number */
	@Test
	public void theOperatorsShowWholeAndTheErrorOnlyForABadNumber() throws Exception {
		SPayActivity activity = Robolectric.buildActivity(SPayActivity.class).setup().get();
		View error = activity.findViewById(R.id.tv_phone_num_error);
		assertEquals(View.GONE, error.getVisibility());
		Rect last = new Rect();
		for (int id : new int[] { R.id.radio_sp_mobile, R.id.radio_sp_unicom, R.id.radio_sp_telecom }) {
			RadioButton radio = (RadioButton) activity.findViewById(id);
			Rect r = Screenshot.rect(radio);
			assertTrue(r.width() >= radio.getPaint().measureText(radio.getText().toString()));
			assertTrue(r.top >= last.bottom && r.right <= 320);
			last = r;
		}
		((EditText) activity.findViewById(R.id.edit_phone_num)).setText("138");
		activity.findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, error.getVisibility());
		assertTrue(error.getHeight() > 0);
		Screenshot.save(activity.getWindow().getDecorView(), "sp-pay-input");
	}

	/** the order state can't be read: a tap on the "tap to retry" text asks again */
	@Test
	public void aTapOnTheRetryTextAsksAgain() throws Exception {
		StubServer server = StubServer.start();
		final AtomicInteger queries = new AtomicInteger();
		server.handle(PayHandlers.PAY_HOST + "/sp", ex -> {
			queries.incrementAndGet();
			StubServer.send(ex, 503, "text/plain", new byte[0]);
		});
		AccountHandlers.register(server).addUser("erin", "pw", "Erin");
		((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE))
				.setUserInfo(AccountApi.login("erin", "pw"));
		VipManager.getInstance().login(RuntimeEnvironment.getApplication());
		try {
			SPayStateActivity state = Robolectric.buildActivity(SPayStateActivity.class).setup().get();
			TextView text = (TextView) state.findViewById(R.id.tv_phone_state);
			String retry = state.getString(R.string.sp_request_error_click_retry);
			for (int i = 0; i < 500 && !retry.contentEquals(text.getText()); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals(1, queries.get());
			Screenshot.save(state.getWindow().getDecorView(), "sp-pay-state");

			// the user taps the middle of the text
			Rect r = Screenshot.rect(text);
			long now = SystemClock.uptimeMillis();
			View decor = state.getWindow().getDecorView();
			decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
			decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
			for (int i = 0; i < 500 && queries.get() < 2; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals(2, queries.get());
		} finally {
			VipManager.release();
			server.stop();
		}
	}
}
