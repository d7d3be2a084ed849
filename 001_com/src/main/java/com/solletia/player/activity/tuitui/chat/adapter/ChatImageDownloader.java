package com.solletia.player.activity.tuitui.chat.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Turns a downloaded avatar into a rounded one before it is cached: the corner radius is the
 * ratio of the picture's width.
 */
public class ChatImageDownloader implements BitmapProcessor {
	private float ratio;

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		if (bitmap == null || ratio <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = w * ratio;
		new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		return out;
	}
}
