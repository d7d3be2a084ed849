package com.galmeto.meshow.shop;

import android.graphics.Bitmap;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.solletia.player.Screenshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.MeshowHandlers;
import stubs.server.StubServer;

/** The live shop's VIP rows, every other one on its stripe: their texts read on both grounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipShopTextTest {

	@Test
	public void vipRowsShowTheirTextsReadableOnEachStripe() throws Exception {
		StubServer server = StubServer.start();
		try {
			MeshowHandlers.register(server);
			UserSession.init(RuntimeEnvironment.getApplication());
			VipShop shop = Robolectric.buildActivity(VipShop.class).setup().get();
			ShadowLooper.idleMainLooper();
			View root = shop.getWindow().getDecorView();
			Bitmap shot = Screenshot.save(root, "live-shop");
			// row 1 on the stripe, row 2 on the screen's ground
			Screenshot.assertReadable(shot, shop.findViewById(R.id.vip_layout_1), R.id.read_text);
			Screenshot.assertReadable(shot, shop.findViewById(R.id.vip_layout_1), R.id.rigt_text);
			Screenshot.assertReadable(shot, shop.findViewById(R.id.vip_layout_2), R.id.read_text);
		} finally {
			server.stop();
		}
	}
}
