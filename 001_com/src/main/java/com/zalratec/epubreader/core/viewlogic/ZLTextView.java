/*
 * Holds the reading position of a paginated EPUB and turns it into painting, page turning and
 * touch hit-testing over the pre-laid-out pages in BookInfo. The position is a 1-based chapter, a
 * 0-based page within that chapter and a 1-based page across the book. paint and canScroll resolve
 * a current/next/previous request through getPageIndex and getChapaterIndex, which roll over to
 * the neighbouring chapter when the page index reaches -1 or the chapter's page count;
 * onScrollingFinished then commits the move and both start ZLTextViewParseChapterThread near a
 * chapter edge. Hit-testing for selection, links and regions reads the shared pageContentInfo
 * field, which paint replaces with whichever page it last drew. bookInfo, navPoints, epubPayedInfo
 * and the title Paint must be set before painting or scrolling, as those paths read them directly.
 */
package com.zalratec.epubreader.core.viewlogic;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.zalratec.epubreader.core.application.ZLApplication;
import com.zalratec.epubreader.core.paint.ZLPaintContext;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.vo.EpubPayedInfo;
import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.epubtodrawvo.BookInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.ChapterInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.ImageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.TextLineInfo;
import com.zalratec.epubreader.vo.epubwordmap.WordArea;

import java.util.ArrayList;

public  abstract class ZLTextView  extends  ZLTextViewBase {

	/**
	 * Global indices into the current page's word-area list that are selected; filled by
	 * updateListTouch without duplicates and passed to drawPage for highlighting.
	 */
	protected ArrayList<Integer> listTouch = new  ArrayList<Integer>();

	/**
	 * WordArea objects resolved from listTouch by getSelectWordAreaList; initSelectString
	 * concatenates their text into selectString.
	 */
	protected ArrayList<WordArea> listSelectWordAreas = new ArrayList<WordArea>();
	protected String selectString = "";

	/** 长点击图片的坐标 **/
	protected ZLTextViewPoint longPressImageSelectedPoint;

	protected android.content.Context mContext = null;

	ZLTextViewPoint startPoint = new  ZLTextViewPoint(this);
	ZLTextViewPoint endPoint = new  ZLTextViewPoint(this);
	/**
	 * Selects CM reading mode: chapter crossings go through the cmScrollTo and cmJumpToNav actions
	 * and bookmark updates are unconditional, while the other mode applies the free-chapter limit
	 * and ad rules from epubPayedInfo.
	 */
	boolean isCMType = false;
	/**
	 * Written by ZLTextViewParseChapterThread: false while a parse runs, then the result of
	 * parseChapater.
	 */
	boolean parseChapaterEnd = true;
	private Bitmap levelBitmap;
	private String timeText;
	private boolean showBookName;
	private String bookName;
	private int drawTitleX;
	private int drawTitleY;
	private Paint drawTitlePaint;
	private int drawTitleMaxWidth;
	private boolean showReadingState;
	private BookInfo bookInfo;

	/**
	 * 1-based chapter number; used as the key into the chapter page map and, minus one, as the
	 * navPoints index.
	 */
	private int myCurrentChapaterIndex = 1;
	/**
	 * 0-based page within the current chapter; during onScrollingFinished it briefly holds -1 or
	 * the page count, which setCurrentChapaterIndexAndPageIndex turns into a chapter move.
	 */
	private int myCurrentPageIndex = 0;
	/**
	 * 1-based page number across the whole book, shown over myCurrentBookPageCount outside CM
	 * mode.
	 */
	private int myCurrentBookPageIndex = 1;
	private int myCurrentBookPageCount = 0;
	private EpubPayedInfo epubPayedInfo;

	/** 章节列表信息 **/
	private ArrayList<NavPoint> navPoints;
	/**
	 * The page that the hit-testing methods read; set by onScrollingFinished and replaced by paint
	 * with the page it draws, including next/previous previews.
	 */
	PageContentInfo pageContentInfo = null;
	/**
	 * Counts blocked attempts to cross a chapter boundary so the purchase screen or the cmScrollTo
	 * action runs only on the first one; setAlertEBookAdverCount resets it.
	 */
	private int alertEBookAdverCount = 0;




	public ZLTextView(ZLApplication application) {
		super(application);
	}


	/**
	 * Chapter that a candidate page index belongs to. For next, an index equal to the current
	 * chapter's page count (one past its last page) moves to the following chapter unless this is
	 * the last; for previous, -1 moves to the preceding chapter unless this is chapter 1. Example:
	 * chapter 3 has 10 pages, candidate 10 with next gives chapter 4, candidate 9 stays in chapter
	 * 3.
	 */
	private int getChapaterIndex(PageIndex index, int pageIndex) {
		int retChapaterIndex = myCurrentChapaterIndex;

		switch (index) {
			case current:
				retChapaterIndex = myCurrentChapaterIndex;
				break;
			case next:
				if (pageIndex == getCurrentChapaterPageCount() && myCurrentChapaterIndex < getTotalChapaterCount() ){
					retChapaterIndex = myCurrentChapaterIndex + 1;
				}
				break;
			case previous:
				if (pageIndex == -1 && myCurrentChapaterIndex > 1) {
					retChapaterIndex = myCurrentChapaterIndex - 1;
				}
				break;
		}

		return retChapaterIndex;
	}

	/**
	 * Needs the current chapter to be present in the chapter page map.
	 */
	private int getCurrentChapaterPageCount() {
		return bookInfo.getChapaterPageContentMap().get(myCurrentChapaterIndex).getPageContentInfos().size();
	}


	/**
	 * The parameters shadow the fields of the same name; the loaded page replaces pageContentInfo.
	 */
	private void getCurrentPageContent(int myCurrentChapaterIndex, int myCurrentPageIndex) {
		pageContentInfo = bookInfo.getChapaterPageContentMap().get(myCurrentChapaterIndex)
				.getPageContentInfos().get(myCurrentPageIndex);
	}

	/**
	 * Splits the words nStart..nEnd (inclusive) of one logical line into horizontal runs, one per
	 * visual row. A word starting left of where the previous word ended marks a wrap: the open run
	 * is emitted with its bottom extended by lineSpacing and a new run starts at that word. The
	 * last run is added without that extension. Example: words spanning x 10-20, 22-30 then 5-15
	 * give a run 10..30 and a run starting at 5. A start x of 0 serves as the marker for no open
	 * run.
	 */
	private ArrayList<WordArea> getLineRange(ArrayList<WordArea> listWordAreas,
											 int nStart,  int nEnd,  int lineSpacing) {
		ArrayList<WordArea>  listRange = new  ArrayList<WordArea>();


		 int lastWordAreaEndX = 0;
		 int firstWordAreaStartX = 0;


		WordArea lineRange = new WordArea();

		for ( int i = nStart; i <= nEnd; ++i) {
			 WordArea wordArea = (WordArea)listWordAreas.get(i);

			if (wordArea.mStartX < lastWordAreaEndX ) {


				 WordArea rangeNew = new WordArea();
				rangeNew.mEndY = lineRange.mEndY + lineSpacing;
				rangeNew.mEndX = lastWordAreaEndX;
				rangeNew.mStartX = lineRange.mStartX;
				rangeNew.mStartY = lineRange.mStartY;

				listRange.add(rangeNew);

				firstWordAreaStartX = 0;
			}

			if (firstWordAreaStartX == 0) {
				firstWordAreaStartX = wordArea.mStartX;
				// A run takes its top, left edge and vertical extent from its first word; later
				// words only move lastWordAreaEndX.
				lineRange.setWordCoordinate(wordArea.mStartX, wordArea.mEndX, wordArea.mStartY, wordArea.mEndY);
			}

			lastWordAreaEndX = wordArea.mEndX;
		}


		if (firstWordAreaStartX != 0){
			 WordArea definitelyRange = new WordArea();

			definitelyRange.mEndY = lineRange.mEndY;
			definitelyRange.mEndX = lastWordAreaEndX;
			definitelyRange.mStartX = lineRange.mStartX;
			definitelyRange.mStartY = lineRange.mStartY;

			listRange.add(definitelyRange);
		}

		return listRange;
	}

	/**
	 * Page index paired with getChapaterIndex for the same candidate: crossing forward gives page
	 * 0 of the next chapter, crossing back gives the last page of the previous chapter if that
	 * chapter is already in the map, otherwise -1 is returned unchanged.
	 */
	private int getPageIndex(PageIndex index, int pageIndex) {
		int retPageIndex = pageIndex;
		switch (index) {
			case current:
				break;
			case next:
				if (pageIndex == getCurrentChapaterPageCount() && myCurrentChapaterIndex < getTotalChapaterCount() ){
					retPageIndex = 0;
				}
				break;
			case previous:
				if (pageIndex == -1 && myCurrentChapaterIndex > 1) {
					ChapterInfo preChapaterInfo = bookInfo.getChapaterPageContentMap().get(myCurrentChapaterIndex - 1);
					if (preChapaterInfo != null) {
						retPageIndex = preChapaterInfo.getPageContentInfos().size() - 1;
					}
				}
				break;
		}

		return retPageIndex;
	}

	/**
	 * The chapter count comes from the navigation list, not from the chapter page map, so it
	 * includes chapters not yet parsed.
	 */
	private int getTotalChapaterCount() {
		return navPoints.size();
	}

	/**
	 * Appends the selected words' text to the existing selectString rather than replacing it, so
	 * assertSelectString clears it before a new selection is built.
	 */
	private String initSelectString() {

		if (listSelectWordAreas != null) {
			for ( int i = 0; i < listSelectWordAreas.size(); i++) {
				WordArea word = (WordArea)listSelectWordAreas.get(i);
				selectString += new String(word.data, word.start, word.length);
			}
		}


		return selectString;
	}

	/**
	 * nClick is passed through to pick the nearest text line when the point lands on an image or
	 * between lines.
	 */
	private int matchEndWordArea(int endTouchX, int endTouchY, int nClick) {
	    ZLTextViewPoint endPoint = new  ZLTextViewPoint(this);

	    endPoint.x = endTouchX;
	    endPoint.y = endTouchY;

		return (int)BinarySearchEndWordArea(pageContentInfo.getListWordAreas(), 0 , pageContentInfo.getListWordAreas().size(), endPoint, nClick);
	}

	private int matchStartWordArea(int startTouchX,int startTouchY) {
	    ZLTextViewPoint startPoint = new  ZLTextViewPoint(this);

	    startPoint.x = startTouchX;
	    startPoint.y = startTouchY;

		return (int)BinarySearchStarWordArea(pageContentInfo.getListWordAreas(), 0 , pageContentInfo.getListWordAreas().size(), startPoint);
	}


	/**
	 * Commits a chapter rollover after onScrollingFinished has moved myCurrentPageIndex to -1 or
	 * to the page count, with the same rules as getChapaterIndex and getPageIndex. If the previous
	 * chapter is not yet in the map, the chapter number still decreases but the page index stays
	 * -1.
	 */
	private void setCurrentChapaterIndexAndPageIndex(PageIndex index) {
		switch (index) {
			case current:
				break;
			case next:
				if (myCurrentPageIndex == getCurrentChapaterPageCount() && myCurrentChapaterIndex < getTotalChapaterCount()) {
					++myCurrentChapaterIndex;
					myCurrentPageIndex = 0;
				}
				break;
			case previous:
				if (myCurrentPageIndex == -1 && myCurrentChapaterIndex > 1) {
					--myCurrentChapaterIndex;
					ChapterInfo preChapaterInfo = bookInfo.getChapaterPageContentMap().get(myCurrentChapaterIndex);

					if (preChapaterInfo != null) {
						myCurrentPageIndex = preChapaterInfo.getPageContentInfos().size() - 1;
					}
				}
				break;
		}
	}



	 /**
	  * Maps a drag end point to a global word index on pageContentInfo by scanning its lines from
	  * the bottom up. Each line owns a vertical band from its top to its bottom plus lineSpacing.
	  * Points above the first line give 0 and points below the last line give the last index.
	  * nClick is 1 for a downward drag and decides which neighbouring text line answers when the
	  * point is on an image or in a gap. Returns -1 when no word matches.
	  */
	 int BinarySearchEndWordArea(ArrayList<WordArea> listWordAreas, int nStart, int nEnd, ZLTextViewPoint endPoint, int nClick) {

		ArrayList<PageLineInfo> listPageLineInfos = pageContentInfo.getPageLines();
		ArrayList<WordArea>  listWordAreas1 = pageContentInfo.getListWordAreas();
		int nLineCount = listPageLineInfos.size();
		// Line spacing in pixels: the spacing factor scaled by the reference size, truncated to
		// int.
		int lineSpacing = (int)(Application.getLineSpacing() * Application.getSpacingReference());
		int wordSpacing = Application.getTextSpacing();
		// 先判断靠近y轴
		for (int i = nLineCount - 1; i >= 0; --i) {

			if (listPageLineInfos.get(i).getType() == 1) {
				 ImageLineInfo imageLineInfo = (ImageLineInfo)listPageLineInfos.get(i);

				float imageEndY = imageLineInfo.getStarty() + imageLineInfo.getImageHeight();

				if ( imageLineInfo.getStarty() > endPoint.y && i == 0) {
					return 0;
				}

				if ( imageEndY + lineSpacing < endPoint.y && i == nLineCount - 1) {
					return listWordAreas1.size() - 1;
				}

				// Point on an image: a downward drag ends at the last word of the nearest text
				// line above, an upward drag at the first word of the nearest text line below; -1
				// if there is no such line.
				if (imageLineInfo.getStarty() <= endPoint.y && endPoint.y  <= imageEndY + lineSpacing) {
					if (nClick == 1){//上一个选择的单字信息 即点击initial的下一个 应为该点坐标的起始节点
						--i;
						if (i < 0) {
							return -1;
						}
						PageLineInfo preInfo = listPageLineInfos.get(i);
						while (preInfo.getType() == 1) {
							--i;
							if (i < 0) {
								return -1;
							}
							preInfo = listPageLineInfos.get(i);
						}

						TextLineInfo preTextLineInfo = (TextLineInfo) listPageLineInfos.get(i);
						return preTextLineInfo.getEnd();

					} else if (nClick == 0){//下一个选择的单字信息 即点击end的上一个 应为该点坐标的结束节点
						++i;
						if (i >= nLineCount) {
							return -1;
						}
						PageLineInfo afterInfo = listPageLineInfos.get(i);
						while (afterInfo.getType() == 1) {
							++i;
							if (i >= nLineCount) {
								return -1;
							}
							afterInfo = listPageLineInfos.get(i);
						}

						TextLineInfo afterTextLineInfo = (TextLineInfo) listPageLineInfos.get(i);
						return afterTextLineInfo.getStart();
					}

				}

			} else {
				 TextLineInfo textLineInfo = (TextLineInfo) listPageLineInfos.get(i);
				int nStart1 = textLineInfo.getStart();
				int nEnd1  = textLineInfo.getEnd();

				 WordArea startWordArea = listWordAreas1.get(nStart1);
				 WordArea endWordArea = listWordAreas1.get(nEnd1);

				if ( endWordArea.mStartY > endPoint.y && i == 0) {
					return 0;
				}

				// 临界范围处点word
				if ( endWordArea.mEndY + lineSpacing < endPoint.y && i == nLineCount - 1) {
					return listWordAreas1.size() - 1;
				}

				if (endWordArea.mStartY <= endPoint.y && endWordArea.mEndY + lineSpacing >= endPoint.y) {
					// Within the band, x left of the line snaps to its first word and x past its
					// last word plus wordSpacing snaps to the last word; otherwise the word whose
					// span, widened on the right by wordSpacing, contains x is searched right to
					// left.
					if (startWordArea.mStartX  > endPoint.x){
						return nStart1;
					} else if (endWordArea.mEndX + wordSpacing < endPoint.x){
						return nEnd1;
					}
					for (int j = textLineInfo.getEnd(); j >= textLineInfo.getStart(); --j) {
					    WordArea wordArea =  listWordAreas1.get(j);

						if (wordArea.mStartX <= endPoint.x && (wordArea.mEndX + wordSpacing ) >= endPoint.x) {
							return j;
						}
					}
					return -1;

				}
			}
		}

		// 点击区域位于文章顶部之外,返回行头全局nStart
		for (int i = nLineCount - 1; i >= 0; --i) {

			if (listPageLineInfos.get(i).getType() == 1) {
				 ImageLineInfo imageLineInfo = (ImageLineInfo)listPageLineInfos.get(i);

				float lastWordAreaEndY =  imageLineInfo.getStarty() ;
				float firstWordAreaStartY = lastWordAreaEndY + imageLineInfo.getImageHeight();
				if (endPoint.y < firstWordAreaStartY ) {


				} else {

					if (nClick == 1){//上一个选择的单字信息 即点击initial的下一个 应为该点坐标的起始节点
						--i;
						if (i < 0) {
							return -1;
						}
						PageLineInfo preInfo = listPageLineInfos.get(i);
						while (preInfo.getType() == 1) {
							--i;
							if (i < 0) {
								return -1;
							}
							preInfo = listPageLineInfos.get(i);
						}

						TextLineInfo preTextLineInfo = (TextLineInfo) listPageLineInfos.get(i);
						return preTextLineInfo.getEnd();

					} else if (nClick == 0) {//下一个选择的单字信息 即点击end的上一个 应为该点坐标的结束节点
						++i;
						if (i >= nLineCount) {
							return -1;
						}
						PageLineInfo afterInfo = listPageLineInfos.get(i);
						while (afterInfo.getType() == 1) {
							++i;
							if (i >= nLineCount) {
								return -1;
							}
							afterInfo = listPageLineInfos.get(i);
						}

						TextLineInfo afterTextLineInfo = (TextLineInfo) listPageLineInfos.get(i);
						return afterTextLineInfo.getStart();
					}



				}



			} else {

				 TextLineInfo textLineInfo = (TextLineInfo) listPageLineInfos.get(i);
				int nStart1 = textLineInfo.getStart();
				int nEnd1 = textLineInfo.getEnd();
				 WordArea startWordArea = listWordAreas1.get(nStart1);

				float firstWordAreaStartY = startWordArea.mEndY;



				if (endPoint.y  < firstWordAreaStartY ) {


				} else {

					if (nClick == 1){
						return nEnd1;
					} else if (nClick == 0){
						++i;
						if (i >= nLineCount) {
							return -1;
						}
						PageLineInfo pageLineInfo = listPageLineInfos.get(i);
						while (pageLineInfo.getType() == 1) {
							++i;
							if (i >= nLineCount) {
								return -1;
							}
							pageLineInfo = listPageLineInfos.get(i);
						}

						TextLineInfo textLineInfo1 = (TextLineInfo) listPageLineInfos.get(i);
						return textLineInfo1.getStart();

					}

				}
			}

		}

		return -1;
	}


	 /**
	  * Maps a drag start point to a global word index. It finds the text line whose band (last
	  * word's top to its bottom plus lineSpacing) holds y, skipping image lines, then scans that
	  * line right to left for the first word lying wholly left of x or strictly containing x. The
	  * result is the rightmost word at or before x; -1 if x is left of every word or no band holds
	  * y.
	  */
	 int BinarySearchStarWordArea(ArrayList<WordArea> listWordAreas, int nStart, int nEnd, ZLTextViewPoint startPoint) {

		ArrayList<PageLineInfo> listPageLineInfos = pageContentInfo.getPageLines();
		ArrayList<WordArea>  listWordAreas1 = pageContentInfo.getListWordAreas();
		int nLineCount = listPageLineInfos.size();
		int lineSpacing = (int)(Application.getLineSpacing() * Application.getSpacingReference());
		int wordSpacing = Application.getTextSpacing();

		// 先判断靠近y轴
		for (int i = nLineCount - 1; i >= 0; --i) {
			if (listPageLineInfos.get(i).getType() == 1) {
				continue;
			}

			 TextLineInfo textLineInfo = (TextLineInfo) listPageLineInfos.get(i);
			int nEnd1  = textLineInfo.getEnd();
			 WordArea startWordArea = listWordAreas1.get(nEnd1);

			if (startWordArea.mStartY <= startPoint.y &&  (startWordArea.mEndY + lineSpacing) >= startPoint.y) {
				for (int j = textLineInfo.getEnd(); j >= textLineInfo.getStart(); --j) {
					 WordArea wordArea =  listWordAreas1.get(j);



					if (wordArea.mEndX + wordSpacing < startPoint.x || (wordArea.mStartX < startPoint.x && (wordArea.mEndX + wordSpacing ) > startPoint.x)) {
						return j;
					}
				}
				return -1;
			}

		}

		return -1;
	}

	/**
	 * Clears only the resolved word areas; listTouch and selectString are cleared through
	 * assertListTouch and assertSelectString.
	 */
	protected void assertListSelectWordArea() {
		if (listSelectWordAreas != null)
			listSelectWordAreas.clear();
	}

	/**
	 * Clears the list passed in, which shadows the listTouch field.
	 */
	protected void assertListTouch(ArrayList<?> listTouch) {
		listTouch.clear();
	}

	protected void assertSelectString() {
		selectString = "";
	}

	/**
	 * Decides whether a turn to the requested page is possible. The first and last page of the
	 * book are hard stops. In CM mode a move into an unloaded chapter returns false and fires
	 * cmScrollTo on the first attempt, with page 0 when moving forward; moves within the chapter
	 * return true. Otherwise a forward move past the free-chapter limit of an unpaid book returns
	 * false, and any other target returns true only if its chapter is already in the map.
	 */
	@Override
	 public  boolean canScroll(PageIndex index) {
		int tempPageIndex = 0;
		switch (index) {
			case current: {
				tempPageIndex = myCurrentPageIndex;
				break;
			}
			case next: {
				tempPageIndex = myCurrentPageIndex + 1;

				if (myCurrentChapaterIndex == getTotalChapaterCount() && myCurrentPageIndex == getCurrentChapaterPageCount() - 1) {
					return false;
				}
				break;
			}
			case previous: {
				tempPageIndex = myCurrentPageIndex - 1;

				if (myCurrentChapaterIndex == 1 && myCurrentPageIndex == 0) {
					return false;
				}
				break;
			}
		}

		int caluTempPageIndex = getPageIndex(index, tempPageIndex);
		int calTempChapaterIndex = getChapaterIndex(index, tempPageIndex);

		if (isCMType) {
			if (calTempChapaterIndex != myCurrentChapaterIndex) {
				ChapterInfo caculateChapaterInfo = bookInfo.getChapaterPageContentMap().get(calTempChapaterIndex);
				if (caculateChapaterInfo != null) {
					ArrayList<PageContentInfo> listPageContentInfos = caculateChapaterInfo.getPageContentInfos();
					if (listPageContentInfos != null && listPageContentInfos.size() > 0) {
						return true;
					}
				}


				++alertEBookAdverCount;
				if (alertEBookAdverCount == 1) {
					if (calTempChapaterIndex > myCurrentChapaterIndex) {
						// 往下一章读
						Application.runAction("cmScrollTo", calTempChapaterIndex, 0);
					} else {
						Application.runAction("cmScrollTo", calTempChapaterIndex, 1000000000);
					}
				}

				return false;

			}
		} else {


			if (index == PageIndex.next) {
				if (!epubPayedInfo.isPayed()) {
					int nextChapaterIndex = getChapaterIndex(index, tempPageIndex);
					// Chapters numbered above getMaxFreeReadChapaterIndex need purchase; the
					// purchase screen opens only while isAlertEBookAdver holds and only on the
					// first blocked attempt.
					if (nextChapaterIndex > epubPayedInfo.getMaxFreeReadChapaterIndex()) {
						if (epubPayedInfo.isAlertEBookAdver()) {
							++alertEBookAdverCount;
							if (alertEBookAdverCount == 1) {
								jumpToBuyBookActivity();
							}
						}
						return false;
					}
				}
			}



			ChapterInfo caculateChapaterInfo = bookInfo.getChapaterPageContentMap().get(calTempChapaterIndex);
			if (caculateChapaterInfo != null) {

				PageContentInfo caculatePageContentInfo = caculateChapaterInfo.getPageContentInfos().get(caluTempPageIndex);
				if (caculatePageContentInfo != null) {
					return true;
				}
			}
			return false;
		}


		return true;
	}



	 /**
	  * Runs at the start of every paint: clamps the page index to the chapter's last page, since
	  * re-pagination can shrink the chapter, then prefetches neighbours. The previous chapter is
	  * parsed when on page 0 or 1, the next when within the last two pages, limited to free
	  * chapters outside CM mode. Example: in a 12-page chapter, page 10 or 11 starts parsing the
	  * next chapter. The thread itself does no parsing in CM mode.
	  */
	 synchronized public void enlargeOrNarrowTextSize() {



		if (myCurrentPageIndex >= getCurrentChapaterPageCount() - 1) {
			myCurrentPageIndex = getCurrentChapaterPageCount() - 1;
		}


		if (myCurrentChapaterIndex > 1 && myCurrentPageIndex <= 1) {
			new  ZLTextViewParseChapterThread(this, myCurrentChapaterIndex - 1).start();
		}

		if (myCurrentChapaterIndex < getTotalChapaterCount() && myCurrentPageIndex >= getCurrentChapaterPageCount() - 2) {
			if (isCMType) {
				new  ZLTextViewParseChapterThread(this, myCurrentChapaterIndex + 1).start();
			} else {
				if (myCurrentChapaterIndex + 1 <= epubPayedInfo.getMaxFreeReadChapaterIndex()) {
					new  ZLTextViewParseChapterThread(this, myCurrentChapaterIndex + 1).start();
				}
			}
		}
	}

	 /**
	  * Classifies a touch on pageContentInfo: an image line's file path when the point is inside
	  * the image, "1" when it is inside a text line's band and horizontal extent, and "0"
	  * otherwise, including a point below the last line or beside an image.
	  */
	 protected String findRegion(int x, int y) {
		ArrayList<PageLineInfo> listPageLines = pageContentInfo.getPageLines();
		ArrayList<WordArea> listWordAreas = pageContentInfo.getListWordAreas();
		int nLineCount = listPageLines.size();
		int nStart = 0, nEnd = 0;
		int lineSpacing = (int)(Application.getLineSpacing() * Application.getSpacingReference());
		int wordSpacing = Application.getTextSpacing();

		// 先判断靠近y轴
		for (int i = nLineCount - 1; i >= 0; --i) {

			PageLineInfo pageLineInfo = listPageLines.get(i);

			if (pageLineInfo.getType() == 1) {
				 ImageLineInfo imageLineInfo = (ImageLineInfo)pageLineInfo;

				float imageEndY = imageLineInfo.getStarty() + imageLineInfo.getImageHeight();

				if (imageEndY + lineSpacing < y && i == nLineCount - 1) {
					return "0";
				}

				if (imageLineInfo.getStarty() <= y && y <= imageEndY + lineSpacing) {
					float imageEndX = imageLineInfo.getStartx() + imageLineInfo.getImageWidth();
					if (imageLineInfo.getStartx() <= x && x <= imageEndX) {
						return imageLineInfo.getImageFilePath();
					} else {
						return "0";
					}

				}

			} else {
				 TextLineInfo textLineInfo = (TextLineInfo)pageLineInfo;
				nStart = textLineInfo.getStart();
				nEnd  = textLineInfo.getEnd();

				WordArea startWordArea = listWordAreas.get(nStart);
				WordArea endWordArea = listWordAreas.get(nEnd);


				if (endWordArea.mEndY + lineSpacing < y && i == nLineCount - 1) {
					return "0";
				}

				if (endWordArea.mStartY <= y && endWordArea.mEndY + lineSpacing >= y
						&& startWordArea.mStartX <= x && endWordArea.mEndX + wordSpacing >= x) {
					return "1";
				}
			}
		}

		return "0";
	}


	@Override
	 synchronized public  Bitmap getBatteryLevelBitmap() {
		return levelBitmap;
	}

	public BookInfo getBookInfo() {
		return bookInfo;
	}

	/**
	 * Returns the URL of a link line under the point, or null. Only lines flagged by isHref are
	 * tested, against the visual runs from getLineRange, so a wrapped link matches on each of its
	 * rows; the x test is strict. Image hits and points above the first or below the last line
	 * give null.
	 */
	protected String getClickUrl(int x, int y){
		int lineSpacing = (int)(Application.getLineSpacing() * Application.getSpacingReference());

		if (pageContentInfo == null){
			return null;
		}

		 WordArea endWordArea = null;
		int nLineCount = pageContentInfo.getPageLineInfos().size();
		int nStart1 = 0;
		int nEnd1 = 0;

		// 先判断靠近y轴
		for (int i = nLineCount - 1; i >= 0; --i) {


            if (pageContentInfo.getPageLineInfos().get(i).getType() == 1) {
                 ImageLineInfo imageLineInfo = (ImageLineInfo)pageContentInfo.getPageLineInfos().get(i);

                float imageEndY = imageLineInfo.getStarty() + imageLineInfo.getImageHeight();

                if (imageEndY < y && i == nLineCount - 1) {
                    return null;
                }

                if (imageLineInfo.getStarty() <= y && y <= imageEndY) {
                    return null;
                }

            } else {
                 TextLineInfo textLineInfo = (TextLineInfo) pageContentInfo.getPageLineInfos().get(i);
                nStart1 = textLineInfo.getStart();
                nEnd1 = textLineInfo.getEnd();

                 ArrayList<WordArea> listWordAreas = pageContentInfo.getListWordAreas();

                 WordArea startWordArea = listWordAreas.get(nStart1);
                endWordArea = listWordAreas.get(nEnd1);
                if (startWordArea.mStartY > y && i == 0) {
                    return null;
                }

                if (endWordArea.mEndY < y && i == nLineCount - 1) {
                    return null;
                }

                if (startWordArea.mStartY <= y && endWordArea.mEndY >= y && textLineInfo.isHref()) {
                    ArrayList<WordArea> listLineWordAreaToLine = getLineRange(listWordAreas, textLineInfo.getStart(), textLineInfo.getEnd(), lineSpacing);

                    for (WordArea wordAreaSelect : listLineWordAreaToLine) {
                        if (wordAreaSelect.mStartX < x && wordAreaSelect.mEndX > x && wordAreaSelect.mStartY <= y && wordAreaSelect.mEndY >= y) {
                            return textLineInfo.getUrlText();
                        }
                    }

                    listLineWordAreaToLine.clear();
                }
            }
		}

		return null;
	}

	@Override
	 public int getCurrentChapaterIndex() {
		return myCurrentChapaterIndex;
	}

	@Override
	 public int getCurrentChapaterPageIndex() {
		return myCurrentPageIndex;
	}

	@Override
	 public PageContentInfo getCurrentPageContentInfo() {
		return pageContentInfo;
	}

	/**
	 * Resolves each index in listTouch into its WordArea on the current page, skipping ones
	 * already present; with nSelectType 1 it also appends their text to selectString.
	 */
	protected void getSelectWordAreaList( int nSelectType) {
		if (listTouch.size() > 0) {
			for ( int i = 0; i < listTouch.size(); ++i) {
				WordArea listWord = pageContentInfo.getListWordAreas().get(listTouch.get(i));
				if ( !listSelectWordAreas.contains(listWord)){
					listSelectWordAreas.add(listWord);
				}
			}
		}




		if (1 == nSelectType) {
			initSelectString();
		}

		return;
	}

	@Override
	 public boolean onFingerMove(int x, int y) {
		return false;
	}

	@Override
	 public boolean onFingerRelease(int x, int y) {
		return false;
	}


	/**
	 * Commits a finished page turn: moves both page counters, rolls over to the adjacent chapter
	 * when needed and loads the new page into pageContentInfo. It then prefetches neighbouring
	 * chapters with the same thresholds as enlargeOrNarrowTextSize and updates bookmark and
	 * reading progress.
	 */
	@Override
	 synchronized public void onScrollingFinished(PageIndex index) {

		switch (index) {
			case current:
				break;
			case next:
				++myCurrentPageIndex;
				++myCurrentBookPageIndex;
				break;
			case previous:
				--myCurrentPageIndex;
				--myCurrentBookPageIndex;
				break;
		}
		setCurrentChapaterIndexAndPageIndex(index);
		getCurrentPageContent(myCurrentChapaterIndex, myCurrentPageIndex);





		switch (index) {
			case previous:
				if (myCurrentChapaterIndex > 1 && myCurrentPageIndex <= 1) {
					new  ZLTextViewParseChapterThread(this, myCurrentChapaterIndex - 1).start();
				}
				break;
			case next:

				// Reaching the last navigation chapter in CM mode asks the application to jump to
				// chapter count plus one.
				if (isCMType && myCurrentChapaterIndex == navPoints.size()){
					Application.runAction("cmJumpToNav", myCurrentChapaterIndex + 1);
				}

				if (myCurrentChapaterIndex < getTotalChapaterCount() && myCurrentPageIndex >= getCurrentChapaterPageCount() - 2) {
					if (isCMType) {
						new  ZLTextViewParseChapterThread(this, myCurrentChapaterIndex + 1).start();
					} else {
						if (myCurrentChapaterIndex + 1 <= epubPayedInfo.getMaxFreeReadChapaterIndex()) {
							new  ZLTextViewParseChapterThread(this, myCurrentChapaterIndex + 1).start();
						}
					}
				}
				break;
		}

		if (isCMType) {
			Application.updateTopMenuBookMark(myCurrentChapaterIndex, myCurrentPageIndex);
		} else {
			// Outside CM mode bookmark and progress are updated only when the navigation entry of
			// the read book's chapter (getZhang, 1-based) has a nonzero getPageBeingIndex.
			if ((navPoints.get(Application.getReadBookInfo().getZhang() -1).getPageBeingIndex()) != 0) {
				Application.updateTopMenuBookMark(myCurrentChapaterIndex, myCurrentPageIndex);
				Application.updateReadProgress(myCurrentChapaterIndex, myCurrentPageIndex);
			}

			// The ad screen opens when a forward turn lands on page 0 of chapter 4 or later.
			if (epubPayedInfo.isAlertPagerBookAdver() && index == PageIndex.next && myCurrentPageIndex == 0 && myCurrentChapaterIndex > 3) {
				jumpToAdvertisingActivity();
			}
		}

	}

	/**
	 * Draws the current, next or previous page, resolving the target through getPageIndex and
	 * getChapaterIndex. The drawn page becomes pageContentInfo. If enabled, it then draws turn
	 * progress and the battery/time strip, followed by the header title. Nothing is drawn when the
	 * target chapter is not in the map yet.
	 */
	@Override
	 synchronized public void paint(ZLPaintContext context, PageIndex index) {
		int pageIndex = 0;
		int bookPageIndex = 0;
		enlargeOrNarrowTextSize();

		switch (index) {
			case current: {
				pageIndex = myCurrentPageIndex;
				bookPageIndex = myCurrentBookPageIndex;
				break;
			}
			case next:
				pageIndex = myCurrentPageIndex + 1;
				bookPageIndex = myCurrentBookPageIndex + 1;
				break;
			case previous:
				pageIndex = myCurrentPageIndex - 1;
				bookPageIndex = myCurrentBookPageIndex - 1;
				break;
		}

		int caluTempPageIndex = getPageIndex(index, pageIndex);
		int calTempChapaterIndex = getChapaterIndex(index, pageIndex);


		ChapterInfo caculateChapaterInfo = bookInfo.getChapaterPageContentMap().get(calTempChapaterIndex);
		if (caculateChapaterInfo != null) {

			
			int nPageCount = caculateChapaterInfo.getPageContentInfos().size();
			// Re-pagination can leave fewer pages than the computed index; the chapter's last page
			// is used instead.
			if (caluTempPageIndex >= nPageCount) {
				caluTempPageIndex = nPageCount - 1;
			}
			
			pageContentInfo = caculateChapaterInfo.getPageContentInfos().get(caluTempPageIndex);
			if (pageContentInfo != null) {
				context.drawPage(pageContentInfo, listTouch);

				if (showReadingState) {
					if (isCMType) {
						// CM progress counts pages within the chapter, so page index 2 of 12 shows
						// "3/12"; the other mode shows the book-wide page over
						// myCurrentBookPageCount and is hidden while that count is 0.
						context.drawTurnPageProgress((caluTempPageIndex + 1) + "/" +  nPageCount,drawTitlePaint);
					} else {
						if (myCurrentBookPageCount != 0) {
							context.drawTurnPageProgress(bookPageIndex + "/"+ myCurrentBookPageCount,drawTitlePaint);
						}

					}
					if (timeText != null && levelBitmap != null && !levelBitmap.isRecycled()){
						context.drawBatteryLevelAndTime(levelBitmap, timeText,drawTitlePaint);
					}
				}

				if (showBookName && navPoints != null && navPoints.size() > 0) {
					NavPoint navPoint = navPoints.get(calTempChapaterIndex -1);
					if (navPoint == null){
						return;
					}

					// The first page of a multi-page chapter shows the book name; other pages show
					// the chapter title.
					if ( caluTempPageIndex == 0 && !StringUtil.isEmpty(bookName) && caculateChapaterInfo.getPageContentInfos().size() > 1) {

						// breakText gives how many characters fit in drawTitleMaxWidth; if not all
						// fit, one fewer is kept before the ellipsis. Example: a 20-character name
						// of which 12 fit becomes 11 characters plus "...".
						int count = drawTitlePaint.breakText(bookName, true, drawTitleMaxWidth, null);
						int length = bookName.length();

						String newBookName = bookName;
						if (count < length && length > 1) {
							newBookName = bookName.substring(0, count - 1) + "...";
						}



						context.drawTitleInfo(drawTitleX, drawTitleY,drawTitlePaint, newBookName);
					} else {

						// The trimmed, truncated chapter title is cached on the NavPoint, so later
						// pages reuse it without measuring again.
						String drawTitleText = navPoint.getDrawTitleText();
						if (!StringUtil.isEmpty(drawTitleText)) {
							context.drawTitleInfo(drawTitleX, drawTitleY,drawTitlePaint, drawTitleText);
						} else {
							String text = navPoint.getText();
							if (!StringUtil.isEmpty(text)
									&& !StringUtil.isEmpty(text.trim())) {
								text = text.trim();


								int count = drawTitlePaint.breakText(text, true, drawTitleMaxWidth, null);
								int length = text.length();

								if (count < length && length > 1) {
									text = text.substring(0, count - 1) + "...";
								}

								navPoint.setDrawTitleText(text);

								context.drawTitleInfo(drawTitleX, drawTitleY,drawTitlePaint, text);
							}


						}

					}

				}


			}
		}
	}

	/**
	 * Only stores the paint context for later use.
	 */
	@Override
	 synchronized public void preparePage(ZLPaintContext context, PageIndex index) {

		myContext = context;

	}

	@Override
	public void setAlertEBookAdverCount(int alertEBookAdverCount) {
		this.alertEBookAdverCount = alertEBookAdverCount;
	}

	@Override
	 synchronized public void setBatteryLevelBitmap(Bitmap levelBitmap) {
		this.levelBitmap = levelBitmap;
	}

	@Override
	 synchronized public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

	@Override
	 public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	@Override
	 synchronized public void setChapaterIndex(int chapaterIndex) {
		myCurrentChapaterIndex = chapaterIndex;
	}

	@Override
	 synchronized public void setCurrentSystemTime(String time) {
		this.timeText = time;
	}

	@Override
	 public void setEpubPayedInfo(EpubPayedInfo epubPayedInfo) {
		this.epubPayedInfo = epubPayedInfo;
	}

	@Override
	 synchronized public void setEpubTree(ArrayList<NavPoint> navPoints) {
		this.navPoints = navPoints;
	}

	@Override
	 synchronized public void setMyCurrentBookPageCount(int myCurrentBookPageCount) {
		this.myCurrentBookPageCount = myCurrentBookPageCount;
	}

	@Override
	 synchronized public void setMyCurrentBookPageIndex(int myCurrentBookPageIndex) {
		this.myCurrentBookPageIndex = myCurrentBookPageIndex;
	}

	/**
	 * Derives the book-wide 1-based page from per-chapter page counts: pages of all earlier
	 * chapters plus the in-chapter index plus one. Example: counts 10 and 8 for chapters 1 and 2,
	 * chapter 3 page 2 gives 10+8+2+1 = 21. Left unchanged when the chapter lies beyond the list.
	 */
	@Override
	 synchronized public void setMyCurrentBookPageIndex(ArrayList<Integer> listPageCount) {
		if (myCurrentChapaterIndex == 1){
			this.myCurrentBookPageIndex = 0 + myCurrentPageIndex + 1;
		} else if (myCurrentChapaterIndex <= listPageCount.size()) {
			int pageCount = 0;
			for (int i = 0; i < myCurrentChapaterIndex - 1; i++) {
				pageCount += listPageCount.get(i);
			}

			this.myCurrentBookPageIndex = pageCount + myCurrentPageIndex + 1;
		}
	}

	@Override
	 synchronized public void setMyCurrentPageIndex(int myCurrentPageIndex) {
		this.myCurrentPageIndex = myCurrentPageIndex;
	}

	@Override
	 public void setReadType(Boolean bool) {
		this.isCMType = bool;
	}

	@Override
	 public void setShowBookName(boolean showBookName) {
		this.showBookName = showBookName;
	}

	@Override
	 public void setShowReadingState(boolean showReadingState) {
		this.showReadingState = showReadingState;
	}

	/**
	 * Requires setTitleDrawInfo to have supplied the Paint first; Color.parseColor throws on an
	 * unrecognised color string.
	 */
	@Override
	synchronized public void setTitleDrawColor(String color) {
		drawTitlePaint.setColor(Color.parseColor(color));
	}

	@Override
	 synchronized public void setTitleDrawInfo(int drawTitleX, int drawTitleY,int drawTitleMaxWidth, Paint drawTitlePaint) {
		this.drawTitleX = drawTitleX;
		this.drawTitleY = drawTitleY;
		this.drawTitlePaint = drawTitlePaint;
		this.drawTitleMaxWidth = drawTitleMaxWidth;
	}

	/**
	 * Adds every word index between the matched start and end of a drag to listTouch, in ascending
	 * order whatever the drag direction, skipping indices already selected. A drag whose end y is
	 * greater than its start y sets nClick to 1 for the end-point search. Nothing is added if
	 * either end fails to match.
	 */
	protected void updateListTouch(ZLTextViewPoint startPoint, ZLTextViewPoint endPoint) {

		int nClick = 0;
		if (endPoint.y - startPoint.y > 0) {//向下选择时
			nClick = 1;
		}

		int nStartTouch = matchStartWordArea(startPoint.x, startPoint.y);
		int nEndTouch  = matchEndWordArea(endPoint.x, endPoint.y, nClick);

		if (nStartTouch == -1 || nEndTouch == -1){
			return;
		}

		if (nStartTouch > nEndTouch) {
			for ( int i = nEndTouch; i <= nStartTouch; ++i) {
				if ( !listTouch.contains(i)){
					listTouch.add(i);
				}
			}
		} else {
			for ( int i = nStartTouch; i <= nEndTouch; ++i) {
				if ( !listTouch.contains(i)){
					listTouch.add(i);
				}
			}
		}
	}


}
