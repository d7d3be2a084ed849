/*
 * Paint context that draws nothing: it reports a fixed size of 1 by 0 and ignores every drawing
 * call, so it can stand wherever a ZLPaintContext is required but no canvas output is wanted.
 */
package com.zalratec.epubreader.core.paint;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;

import java.util.ArrayList;

public final class DummyPaintContext extends ZLPaintContext {
	@Override
	public int getWidth() {
		return 1;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public void drawTitleInfo(int marginLeft, int marginTop, Paint textPaint,
			String chapterProgress) {
	}

	@Override
	public void drawTurnPageProgress(String progressTxt, Paint textPaint) {
	}

	@Override
	public void drawPage(PageContentInfo pageContent,
			ArrayList<Integer> chooseAreaLineIndex) {
	}

	@Override
	public void drawBatteryLevelAndTime(Bitmap batteryLevelBmap,
			String batteryTime, Paint textPaint) {
	}
}
