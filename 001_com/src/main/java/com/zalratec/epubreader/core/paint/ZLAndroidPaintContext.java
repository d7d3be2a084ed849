/*
 * Canvas-backed ZLPaintContext that renders a laid-out page. drawPage walks the page's lines and
 * paints text lines word by word from shared WordArea coordinates, adding optional line background
 * fills and link underlines, and it draws image lines decoded from file. Afterwards it overlays a
 * translucent blue selection highlight through drawWordBackground. The header and footer helpers
 * draw the chapter title, the page progress at the bottom right, and the battery icon with the
 * time at the bottom left, all placed from the FBReaderAppOptions margins.
 */
package com.zalratec.epubreader.core.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zalratec.epubreader.core.application.FBReaderAppOptions;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.vo.epubtodrawvo.ImageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.TextLineInfo;
import com.zalratec.epubreader.vo.epubwordmap.WordArea;

import java.util.ArrayList;

/**
 * 绘制上下文
 */
public final class ZLAndroidPaintContext extends ZLPaintContext {
	/**
	 * Canvas width net of leftMargin; for example width 1080 with leftMargin 40 gives 1040, and
	 * the progress text and line background fills are placed from this reduced width.
	 */
	private final int myWidth;
	private final int myHeight;

	private final Canvas myCanvas;

	/**
	 * @param canvas  绘制的画布
	 * @param width   画布的大小
	 * @param height  画布的大小
	 * @param leftMargin  除去border的空白
	 */
	public ZLAndroidPaintContext(Canvas canvas, int width, int height,
			int leftMargin) {
		myCanvas = canvas;
		myWidth = width - leftMargin;
		myHeight = height;
	}

	@Override
	public int getWidth() {
		return myWidth;
	}

	@Override
	public int getHeight() {
		return myHeight;
	}

	/** 
	  * @title:drawWordBackground 
	  * @description: 给选择区域加上背景颜色
	  * @param:@param canvas
	  * @param:@param highlightPaint
	  * @param:@param pageContent
	  * @param:@param chooseAreaLineIndex 选中字符的索引
	  * @param:@param lineBottom  本行的bottom
	  * @return:void
	  */ 
	private void drawWordBackground(Canvas canvas, Paint highlightPaint,
			PageContentInfo pageContent, ArrayList<Integer> chooseAreaLineIndex,int lineBottom) {
		// Only the first and last entries are used, as start and end WordArea indices, and entries
		// in between are ignored; the list must be non-empty, which drawPage checks before
		// calling.
		int startIndex=chooseAreaLineIndex.get(0);
		int endIndex=chooseAreaLineIndex.get(chooseAreaLineIndex.size()-1);
		
		Rect backgroundRect;
		
		
		// Single-word selection: the text line containing the index supplies its own descent
		// offset; if no text line contains it, the lineBottom passed in from drawPage is kept.
		if(startIndex==endIndex){
			WordArea wordAreaMap = pageContent.getListWordAreas().get(endIndex);
			for (PageLineInfo lineInfo : pageContent.getPageLines()) {
				if (lineInfo.getType() == 0
						&& ((TextLineInfo) lineInfo).getStart() <= endIndex
						&& endIndex <= ((TextLineInfo) lineInfo).getEnd()) {
					lineBottom = getLineBottom((TextLineInfo) lineInfo);
					break;
				}
			}
			backgroundRect = new Rect(
					(int) (wordAreaMap.mStartX + 0.5f),
					wordAreaMap.mStartY+lineBottom,
					(int) (wordAreaMap.mEndX + 0.5f),
					wordAreaMap.mEndY+lineBottom);
			canvas.drawRect(backgroundRect, highlightPaint);
		}else{
			ArrayList<WordArea> listWordAreas = pageContent.getListWordAreas();
			ArrayList<PageLineInfo> pageLineInfos = pageContent.getPageLines();
			
			int boxStartIndex, boxEndIndex;
			// Multi-word selection fills one rectangle per text line the range touches. Example:
			// with lines covering words 0..9 and 10..19, a selection of 5..14 fills 5..9 on the
			// first line through the second branch and continues, then fills 10..14 on the second
			// line and stops.
			for (int i = 0; i < pageContent.getPageLines().size(); i++) {
				// 类型1为图片行
				if(pageLineInfos.get(i).getType()==1){
					continue;
				}
				boxStartIndex = ((TextLineInfo)(pageLineInfos.get(i))).getStart();
				boxEndIndex = ((TextLineInfo)(pageLineInfos.get(i))).getEnd();
				lineBottom = getLineBottom((TextLineInfo)(pageLineInfos.get(i)));
				
				// Selection starts at or before this line: if it ends inside the line, fill up to
				// the selection end and stop; otherwise fill the whole line and keep going unless
				// the end falls exactly on the line's last word.
				if (startIndex <= boxStartIndex) {
					if (endIndex < boxEndIndex) {// 选中区域包含半个段落
						WordArea wordMapstart = listWordAreas.get(boxStartIndex);
						WordArea wordMapEnd = listWordAreas.get(endIndex);
						backgroundRect = new Rect(
								wordMapstart.mStartX,
								wordMapEnd.mStartY + lineBottom,(int)(wordMapEnd.mEndX + 0.5f),
								wordMapEnd.mEndY + lineBottom);
						canvas.drawRect(backgroundRect, highlightPaint);
						break;
					} else {// 选中区域包含一个段落 继续遍历
						WordArea wordMapstart = listWordAreas.get(boxStartIndex);
						WordArea wordMapEnd = listWordAreas.get(boxEndIndex);
						backgroundRect = new Rect(
								wordMapstart.mStartX,
								(wordMapEnd.mStartY+lineBottom),
								wordMapEnd.mEndX,
								wordMapEnd.mEndY+lineBottom);
						canvas.drawRect(backgroundRect, highlightPaint);
						if(endIndex == boxEndIndex){
							break;
						}else{
							continue;
						}
					}
				} else if (startIndex > boxStartIndex
						&& startIndex <= boxEndIndex) {
					if (endIndex < boxEndIndex) {
						WordArea wordMapstart = listWordAreas.get(startIndex);
						WordArea wordMapEnd = listWordAreas.get(endIndex);
						backgroundRect = new Rect(
								wordMapstart.mStartX,
								wordMapEnd.mStartY+ lineBottom,
								wordMapEnd.mEndX,
								wordMapEnd.mEndY+lineBottom);
						canvas.drawRect(backgroundRect, highlightPaint);
						break;
					} else {
						WordArea wordMapstart = listWordAreas.get(startIndex);
						WordArea wordMapEnd = listWordAreas.get(boxEndIndex);
						backgroundRect = new Rect(
								wordMapstart.mStartX,
								wordMapstart.mStartY+ lineBottom,
								wordMapEnd.mEndX,
								wordMapstart.mEndY+ lineBottom);
						canvas.drawRect(backgroundRect, highlightPaint);
						if(endIndex == boxEndIndex){
							break;
						}else{
							continue;
						}
					}
				}
			}			
		}
	}

	/**
	 * Descent below the baseline for this line's font size, computed as FontMetrics.bottom minus
	 * leading and truncated, using the same formula as drawPage.
	 */
	private int getLineBottom(TextLineInfo textLineInfo) {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textLineInfo.getFontSize());
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		return (int) (fm.bottom - fm.leading);
	}

	/**
	  * @title:getBmap 
	  * @description: 通过路径获取图片
	  * @param:@param path 图片路径
	  * @param:@return
	  * @return:Bitmap
	  */
	private Bitmap getBmap(String path) {
		// BitmapFactory.decodeFile returns null when the file cannot be decoded; drawPage checks
		// for that.
		return BitmapFactory.decodeFile(path);
	}


	/**
	  * @title:getUrlBgRange 
	  * @description: 弄一个连接的背景
	  * @param:@param areas 字符信息
	  * @param:@param textLine 本行的字符开始
	  * @param:@param statIndex 字符结束
	  * @param:@param lineBottom
	  * @param:@return
	  * @return:ArrayList<WordArea>
	  */
	private ArrayList<WordArea> getUrlBgRange(ArrayList<WordArea> areas, int textLine, int statIndex, int lineBottom) {
		
		// Splits the word indices textLine through statIndex, inclusive, into one segment per
		// visual row. A word whose mStartX lies left of the previous word's mEndX closes the
		// current segment. Example: words spanning x 10-30, 35-60 and 5-25 give segments 10..60
		// and 5..25, each with mEndY shifted down by lineBottom to serve as the underline
		// position.
		ArrayList<WordArea> urlLines=new ArrayList<WordArea>();
		WordArea wordArea=new WordArea();
		int beforeX=0;
		int beforeBeginX=0;
		for(int k=textLine;k<=statIndex;k++){
			WordArea NwordArea=areas.get(k);
			if((NwordArea.mStartX<beforeX)){
				WordArea nWordArea=new WordArea();
				nWordArea.mEndY=wordArea.mEndY+lineBottom;
				nWordArea.mEndX=beforeX;
				nWordArea.mStartX=wordArea.mStartX;
				nWordArea.mStartY=wordArea.mStartY;
				beforeBeginX=0;
				urlLines.add(nWordArea);
			}
			if(beforeBeginX==0){
				beforeBeginX=NwordArea.mStartX;
				wordArea.setWordCoordinate(NwordArea.mStartX, NwordArea.mEndX, NwordArea.mStartY, NwordArea.mEndY);
			}
			beforeX=NwordArea.mEndX;
		}
		if(beforeBeginX!=0){
			WordArea nWordArea=new WordArea();
			nWordArea.mEndY=wordArea.mEndY+lineBottom;
			nWordArea.mEndX=beforeX;
			nWordArea.mStartX=wordArea.mStartX;
			nWordArea.mStartY=wordArea.mStartY;
			urlLines.add(nWordArea);
		}
		return urlLines;
	}
	
	/**
	 * The starting factor is the shorter side divided by its requested size, rounded. It is then
	 * raised until the pixels per sample fit within twice the requested area. Example: 4000x3000
	 * with a request of 1000x750 gives round(3000/750)=4, and 12,000,000/16 = 750,000 is within
	 * 1,500,000, so the result is 4.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);  
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);  
	        }
	        final float totalPixels = width * height;  
	        final float totalReqPixelsCap = reqWidth * reqHeight * 2;  
	        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {  
	            inSampleSize++;  
	        }  
	    }
	    return inSampleSize;
	}
	
	/**
	 * 通过路径获取合适的图片
	 * @param path		图片路径
	 * @param reqWidth	目标宽度
	 * @param reqHeight	目标高度
	 * @return  图片信息
	 */
	public Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass only fills outWidth and outHeight without allocating pixels; the second
	    // pass decodes the image with the chosen inSampleSize.
	    options.inJustDecodeBounds = true;
	    // 按照在内存中的比例大小把图片信息读取出来
	    BitmapFactory.decodeFile(path, options);
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    if (height <= reqHeight && width <= reqWidth) {
	    	inSampleSize = 1;
	    }else{
	    	inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    }
	    // Calculate inSampleSize
	    options.inSampleSize = inSampleSize;
	    Bitmap mBitmap = null;
	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    mBitmap = BitmapFactory.decodeFile(path, options);
	    return mBitmap;
	}
	
	/**
	 * The icon's bottom edge and the time's baseline share the line myHeight minus marginHeight;
	 * the time starts right after the icon, with a leading space as the gap.
	 */
	@Override
	public void drawBatteryLevelAndTime(Bitmap bitmapBL,
			String currentSystemTime, Paint paint) {
		/** 绘制电池图标 */
		myCanvas.drawBitmap(bitmapBL, FBReaderAppOptions.marginWidth,
				(myHeight - FBReaderAppOptions.marginHeight
						- bitmapBL.getHeight()), paint);

		/** 当前系统时间 */
		myCanvas.drawText(" " + currentSystemTime,
				FBReaderAppOptions.marginWidth + bitmapBL.getWidth(),
				myHeight - FBReaderAppOptions.marginHeight, paint);
	}

	@Override
	public void drawTitleInfo(int marginLeft, int marginTop, Paint textPaint,
			String chapterProgress) {
		myCanvas.drawText(chapterProgress, marginLeft, marginTop, textPaint);
	}

	/**
	 * Right-aligns the text by subtracting its measured width from the usable width minus
	 * marginWidth, with the baseline at myHeight minus marginHeight.
	 */
	@Override
	public void drawTurnPageProgress(String progressTxt, Paint textPaint) {
		float progressTxttextWidth = textPaint.measureText(progressTxt);
		myCanvas.drawText(progressTxt, myWidth - FBReaderAppOptions.marginWidth
				- progressTxttextWidth, myHeight
				- FBReaderAppOptions.marginHeight, textPaint);
	}

	@Override
	public void drawPage(PageContentInfo pageContent,
			ArrayList<Integer> chooseAreaLineIndex) {
		{
			// lineBottom is recomputed for each text line. The selection highlight after the loop
			// computes the offset of each line it covers.
			int lineBottom = 0;
			final ArrayList<WordArea> listWordAreas = pageContent
					.getListWordAreas();
			Bitmap bitmap = null;
			for (PageLineInfo pageLineInfo : pageContent.getPageLineInfos()) {
				if (pageLineInfo.getType() == 0) {
					// 绘制文本
					final TextLineInfo textLineInfo = (TextLineInfo) pageLineInfo;
					Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					textPaint.setTextSize(textLineInfo.getFontSize());// 设文字大小
					Paint.FontMetrics fm = textPaint.getFontMetrics();
					lineBottom =(int)(fm.bottom-fm.leading);
					textPaint.setTextAlign(Paint.Align.LEFT);// 对齐方式
					if(!StringUtil.isEmpty(textLineInfo.getBgColor())){//行级别样式
						String bgColor=textLineInfo.getBgColor();
						// For rgb(229,50,44), splitting on commas gives "rgb(229", "50" and "44)";
						// the first piece drops its four-character prefix, the second is trimmed,
						// and the third is trimmed and loses its closing parenthesis. Other
						// strings go to Color.parseColor.
						if(bgColor.startsWith("rgb")){
							String[] rgbSplit = bgColor.split(",");//如rgb(229,50,44)
							int[] rgb=new int[rgbSplit.length];
							for(int i=0;i<rgbSplit.length;i++){
								if(i==0){
									rgb[i]=Integer.parseInt(rgbSplit[i].substring(4));
								}else if(i==1){
									rgb[i]=Integer.parseInt(rgbSplit[i].trim());
								}else if(i==2){
									String trim = rgbSplit[i].trim();
									rgb[i]=Integer.parseInt(trim.substring(0,trim.length()-1));
								}
							}
							textPaint.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
						}else{
							textPaint.setColor(Color.parseColor(textLineInfo.getBgColor()));// 设置color
						}
						
						
						Path path=new Path();
						WordArea startWord = listWordAreas.get(textLineInfo.getStart());
						WordArea endWord = listWordAreas.get(textLineInfo.getEnd());
						path.addRect(new RectF(FBReaderAppOptions.marginWidth, startWord.mStartY+ lineBottom, 
								this.myWidth - FBReaderAppOptions.marginWidth, endWord.mEndY+lineBottom), Path.Direction.CCW);
						textPaint.setStrokeWidth(textLineInfo.getFontSize());
						textPaint.setStyle(Paint.Style.FILL);
						myCanvas.drawPath(path, textPaint);
					}
					// The paint is switched back to the configured text color after the background
					// fill, so the words are not drawn in the fill color.
					textPaint.setColor(Color.parseColor(FBReaderAppOptions.textColor));// 设置color
					textPaint.setStyle(Paint.Style.FILL);// 设置填充
					if (TextUtils.isEmpty(textLineInfo.getTextAlign())) {// 未设对齐方式时左对齐
						textPaint.setTextAlign(Paint.Align.LEFT);
					} else {
						// Align.valueOf needs an exact enum name such as LEFT, CENTER or RIGHT,
						// and throws IllegalArgumentException for anything else.
						textPaint.setTextAlign(Paint.Align
								.valueOf(textLineInfo.getTextAlign()));
					}
					// Bold and link styling exclude each other here: a bold line never gets the
					// link underline.
					if (textLineInfo.isBold()) {
						textPaint.setTypeface(Typeface.create(Typeface.DEFAULT,
								Typeface.BOLD));
					} else if(textLineInfo.isHref ()){
						// Link lines get a 2-pixel blue line under each row segment from
						// getUrlBgRange; the words themselves keep the text color.
						Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(2);
						paint.setColor(Color.BLUE);
						ArrayList<WordArea> urlBgRange = getUrlBgRange(listWordAreas,textLineInfo
								.getStart(), textLineInfo.getEnd(),lineBottom );
						for (WordArea wordArea : urlBgRange) {
							myCanvas.drawLine(wordArea.mStartX,(wordArea.mEndY), wordArea.mEndX,
									(wordArea.mEndY), paint);
						}
						urlBgRange.clear();
					}
					for (int i = textLineInfo.getStart(); i <= textLineInfo
							.getEnd(); i++) {// 在这一段中的每一个单词来进行绘制
						final WordArea wordArea = listWordAreas.get(i);
						// Each WordArea names a slice of its data array by start and length, and
						// the word is drawn with its baseline at mEndY.
						String word =new String(wordArea.data, wordArea.start, wordArea.length);// 使用这个wordArea中的start和length
						myCanvas.drawText(word, wordArea.mStartX,
								wordArea.mEndY, textPaint);// 在相应的位置进行绘制	
					}
				} else {// 绘制图片
					final ImageLineInfo imageLineInfo = (ImageLineInfo) pageLineInfo;
					Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					// The image is decoded at full size on every draw and is downscaled to the
					// line's box only when a side exceeds it. After drawing, the bitmap is
					// recycled right away to release its pixel memory.
					bitmap = getBmap(imageLineInfo.getImageFilePath());
					if (bitmap != null && !bitmap.isRecycled()) {
						if(bitmap.getWidth() > imageLineInfo.getImageWidth() || bitmap.getHeight() > imageLineInfo.getImageHeight()) {
							bitmap = Bitmap.createScaledBitmap(bitmap, imageLineInfo.getImageWidth(), imageLineInfo.getImageHeight(), true);
						}
						myCanvas.drawBitmap(bitmap, imageLineInfo.getStartx(),
								imageLineInfo.getStarty(), imagePaint);
					}
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}

				}
			}
			// The highlight is drawn last so it lies over text and images; alpha 100 out of 255
			// keeps the text visible under the blue.
			if (chooseAreaLineIndex.size() > 0) {
				Paint myBlueHighlightPaint1 = new Paint();
				myBlueHighlightPaint1.setColor(Color.BLUE);
				myBlueHighlightPaint1.setAlpha(100);
				drawWordBackground(myCanvas, myBlueHighlightPaint1, pageContent,
						chooseAreaLineIndex, lineBottom);
			}
		}
	}
}
