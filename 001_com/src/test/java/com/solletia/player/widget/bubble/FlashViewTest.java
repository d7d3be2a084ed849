package com.solletia.player.widget.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashViewTest {

	@Test
	public void aFinishedFlashLeavesItsParentAfterTheSiblingsAreDrawn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] siblingDraws = new int[1];
		FrameLayout parent = new FrameLayout(activity);
		FlashView flash = new FlashView(activity);
		parent.addView(flash);
		parent.addView(new View(activity) {
			@Override
			protected void onDraw(Canvas canvas) {
				siblingDraws[0]++;
			}
		});
		activity.setContentView(parent);
		parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 100, 100);
		flash.setRemoveWhenDone(true);
		flash.startFlash(false);
		flash.stopFlash();

		parent.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, siblingDraws[0]);
		assertNull(flash.getParent());
	}
}
