package com.solletia.player.platform.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.solletia.player.PadWebActivityTest;
import com.solletia.player.Screenshot;
import com.solletia.player.platform.pay.R;
import com.solletia.player.platform.setting.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The web pay page, opened as the wap pay channel opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PadWebActivityTest.NoIconDatabase.class)
public class BrowserActivityTest {

	/**
	 * Its search bar's search and clear icons show a picture (the bar is the page view's title bar,
	 * which Robolectric's WebView, having no engine, does not draw).
	 */
	@Test
	public void theSearchBarsIconsShowTheirPictures() throws Exception {
		Intent pay = new Intent(AppSetting.WEB_PAY_ACTION).setData(Uri.parse("https://wappaygw.alipay.com/service/rest.htm?req=1"));
		pay.setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class);
		Activity activity = Robolectric.buildActivity(BrowserActivity.class, pay).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.icon_search, R.id.icon_clear }) {
			ImageView icon = (ImageView) activity.findViewById(id);
			assertTrue(icon.getDrawable() != null && icon.isShown() && icon.getHeight() > 0);
		}
		Screenshot.save(activity.getWindow().getDecorView(), "pay-browser");
	}
}
