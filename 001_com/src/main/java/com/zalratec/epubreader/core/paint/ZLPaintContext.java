package com.zalratec.epubreader.core.paint;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;

import java.util.ArrayList;

/**
 * Drawing surface used by page rendering: the Android implementation draws on a Canvas, and the
 * dummy one draws nothing. Sizes are in pixels.
 */
public abstract class ZLPaintContext {

	/**
	 * Protected: instances come only from subclasses.
	 */
	protected ZLPaintContext(){
	}
	
	public abstract int getWidth();

	public abstract int getHeight();

	
	/**
	  * @title:drawTitleInfo 
	  * @description: 绘制章节提示信息
	  * @param:@param marginLeft
	  * @param:@param marginTop
	  * @param:@param textPaint
	  * @param:@param chapterProgress
	  * @return:void
	  */
	public abstract void drawTitleInfo(int marginLeft, int marginTop,Paint textPaint, String chapterProgress);

	/**
	  * @title:drawTurnPageProgress 
	  * @description: 绘制当前进度
	  * @param:@param progressTxt
	  * @param:@param textPaint
	  * @return:void
	  */
	public abstract void drawTurnPageProgress(String progressTxt,Paint textPaint);
	/**
	  * @title:drawPage 
	  * @description: 绘制章节主要内容
	  * @param:@param pageContent
	  * @param:@param chooseAreaLineIndex
	  * @return:void
	  */
	public abstract void drawPage(PageContentInfo pageContent,ArrayList<Integer> chooseAreaLineIndex);
	
	/**
	  * @title:drawBatteryLevelAndTime 
	  * @description: 绘制电池电量信息
	  * @param:@param batteryLevelBmap
	  * @param:@param currentSystemTime
	  * @param:@param textPaint
	  * @return:void
	  */
	public abstract void drawBatteryLevelAndTime(Bitmap batteryLevelBmap,String currentSystemTime,Paint textPaint);
}
