/*
 * Crops bitmaps to a circle and gives the directory where downloaded avatars are stored.
 */
package com.solletia.player.activity.tuitui.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solletia.player.tuitui.setting.AppSetting;

public class CircleBitmapUtil {

	public static Bitmap createCircleBitmap(Context context, Bitmap srcBitmap, 
								 float scale, Bitmap.Config config) {
		float density = context.getResources().getDisplayMetrics().density;
		int w = (int) (srcBitmap.getWidth() * scale);
		int h = (int) (srcBitmap.getHeight() * scale);
		
		float margin = 0.5f + 0.5f;
		// The radius is half the width minus 1dp, so width 116 at density 2 gives 58 - 2 = 56.
		// Only the width sets the radius, so a taller bitmap keeps empty bands above and below.
		float r = w / 2 - margin * density;
		
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		
		paint.setAntiAlias(true);
		Rect src = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		RectF dst = new RectF(0, 0, w, h);
		
		canvas.drawCircle(w / 2, h / 2, r, paint);
		// SRC_IN keeps the image only where the circle was drawn, so pixels outside it stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 先绘制圆形，再绘制图片
		canvas.drawBitmap(srcBitmap, src, dst, paint);
		return bitmap;
	}
	
	public static String getHeadPath() {
		return AppSetting.getTTResHeadPath();
	}
	
}
