package com.solletia.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Draws a screen's view into target/NAME.png (the test needs @GraphicsMode(NATIVE)) to be looked at. */
public final class Screenshot {
	private Screenshot() {
	}

	public static Bitmap save(View view, String name) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File("target", name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return bitmap;
	}

	/**
	 * Each shown text view with the id under root (one at least) reads on its ground in shot: a
	 * contrast of 4.5 at least, as WCAG asks of body text.
	 */
	public static void assertReadable(Bitmap shot, View root, int id) {
		List<TextView> found = new ArrayList<TextView>();
		collect(root, id, found);
		Assert.assertFalse(root.getResources().getResourceEntryName(id) + " shown", found.isEmpty());
		for (TextView text : found) {
			assertReadable(shot, text);
		}
	}

	public static void assertReadable(Bitmap shot, TextView text) {
		double ratio = contrast(shot, text);
		Assert.assertTrue(text.getText() + ": contrast " + ratio, ratio >= 4.5);
	}

	private static void collect(View view, int id, List<TextView> found) {
		if (view.getId() == id && view instanceof TextView && view.isShown()) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/**
	 * The contrast ratio (1 to 21, as WCAG counts it) of text's colour to its ground: the colour
	 * that shot, the screenshot of its window, shows most often in the text view's box.
	 */
	private static double contrast(Bitmap shot, TextView text) {
		int[] at = new int[2];
		text.getLocationInWindow(at);
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		int ground = 0;
		int most = 0;
		for (int x = Math.max(at[0], 0); x < Math.min(at[0] + text.getWidth(), shot.getWidth()); x++) {
			for (int y = Math.max(at[1], 0); y < Math.min(at[1] + text.getHeight(), shot.getHeight()); y++) {
				int pixel = shot.getPixel(x, y);
				Integer n = counts.get(pixel);
				n = n == null ? 1 : n + 1;
				counts.put(pixel, n);
				if (n > most) {
					most = n;
					ground = pixel;
				}
			}
		}
		int color = text.getCurrentTextColor();
		float a = Color.alpha(color) / 255f;
		double fore = luminance(blend(Color.red(color), Color.red(ground), a), blend(Color.green(color), Color.green(ground), a),
				blend(Color.blue(color), Color.blue(ground), a));
		double back = luminance(Color.red(ground), Color.green(ground), Color.blue(ground));
		return (Math.max(fore, back) + 0.05) / (Math.min(fore, back) + 0.05);
	}

	private static double blend(int fore, int back, float alpha) {
		return fore * alpha + back * (1 - alpha);
	}

	private static double luminance(double r, double g, double b) {
		return 0.2126 * linear(r) + 0.7152 * linear(g) + 0.0722 * linear(b);
	}

	private static double linear(double c) {
		c /= 255;
		return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
	}

	/** Where the view lies in its window, to tell whether views on a screen lie whole and apart. */
	public static Rect rect(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}
}
