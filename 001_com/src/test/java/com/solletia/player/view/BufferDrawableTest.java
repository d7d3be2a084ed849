package com.solletia.player.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BufferDrawableTest {

	@Test
	public void theBufferedFirstSegmentsAreDrawnBeforeTheLastIs() {
		final List<float[]> rects = new ArrayList<float[]>();
		Canvas canvas = new Canvas() {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				rects.add(new float[] { left, right });
			}
		};
		BufferDrawable drawable = new BufferDrawable(new Rect(0, 0, 212, 10));
		BitSet field = new BitSet();
		field.set(0, 3);
		drawable.setBufferField(field, 10);

		drawable.draw(canvas);

		// segments of 20px after the 6px margin: blocks 0..2 span 6..66
		assertFalse(rects.isEmpty());
		assertEquals(6f, rects.get(0)[0], 0.01f);
		assertEquals(66f, rects.get(0)[1], 0.01f);
	}
}
