package com.solletia.player.activity.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.file.VideoPageTest;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.platform.activity.PayChooseActivity;
import com.solletia.player.platform.core.QvodCooperateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;
import stubs.server.VipPayHandlers;

/** The VIP pay and recharge screens: the channel tiles' names and the bar's title read on their placeholder colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayScreensTextTest {

	@Test
	public void payAndRechargeScreensShowTheirChannelNamesReadable() throws Exception {
		StubServer server = StubServer.start();
		VipPayHandlers.register(server);
		try {
			// the VIP pay screen, as its proxy opens it once the products are loaded
			Application app = RuntimeEnvironment.getApplication();
			Intent proxyIntent = new Intent(app, VipPayProxyActivity.class);
			proxyIntent.putExtra("sessionId", "session-1");
			proxyIntent.putExtra("accountName", "alice");
			VipPayProxyActivity proxy = Robolectric.buildActivity(VipPayProxyActivity.class, proxyIntent).setup().get();
			check(Robolectric.buildActivity(VipPayActivity.class, VipPayActivityTest.await(proxy)).setup().get(), "vip-pay");

			// the recharge screen, with the pay service bound, as the recharge of the account screen opens it
			Intent bind = new Intent(app, QvodCooperateService.class);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QvodCooperateService.class),
					Robolectric.buildService(QvodCooperateService.class, bind).create().get().onBind(bind));
			Intent recharge = new Intent(app, PayChooseActivity.class);
			recharge.putExtra("accountName", "alice");
			recharge.putExtra("sessionId", "session-1");
			recharge.putExtra("payMode", 1);
			check(Robolectric.buildActivity(PayChooseActivity.class, recharge).setup().get(), "recharge");
		} finally {
			server.stop();
		}
	}

	private static void check(BaseActionBarActivity screen, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		Bitmap shot = Screenshot.save(root, name);
		Screenshot.assertReadable(shot, root, R.id.text_1);
		Screenshot.assertReadable(shot, (TextView) VideoPageTest.withText(screen.getQVODActionBar(),
				screen.getString(R.string.pay_choose_module_title)));
	}
}
