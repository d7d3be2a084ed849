/*
 * Simulates page layout to count how many screen pages each chapter needs. parseChapater extracts
 * the chapter file from the archive if it is absent, parses it into a ChapterModel and hands it to
 * caculatePages. caculatePages walks each paragraph's text and image items and keeps a running
 * page height in a PageAndWordPoint; text is cut into WordArea chunks by initContentData and laid
 * into lines by paging, and images are scaled by getCanvasBitmapWidthAndHeight. When the height
 * would overflow, beginNextPage advances chapaterPageIndex, and bookmarks already passed are
 * stored through the DAO with that page. The fields chapaterPageIndex and totalCount are shared
 * across calls, so chapters must be processed one at a time and in order.
 */
package com.zalratec.epubreader.core.application;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.zalratec.epubreader.core.action.BkMarkDaoInterface;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.utils.htmlparser.HtmlParser;
import com.zalratec.epubreader.utils.linebreaker.LineBreaker;
import com.zalratec.epubreader.utils.minizip.Unzip;
import com.zalratec.epubreader.vo.BookmarkVo;
import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.PageAndWordPoint;
import com.zalratec.epubreader.vo.epubvo.ChapterModel;
import com.zalratec.epubreader.vo.epubvo.ContentModel;
import com.zalratec.epubreader.vo.epubvo.CssTagVo;
import com.zalratec.epubreader.vo.epubvo.ImageModel;
import com.zalratec.epubreader.vo.epubvo.ParagraphModel;
import com.zalratec.epubreader.vo.epubvo.StyleAttributeModel;
import com.zalratec.epubreader.vo.epubvo.TextModel;
import com.zalratec.epubreader.vo.epubwordmap.WordArea;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class EpubPagingApp {

	/**
	 * While true, each chapter's page count and start page are recorded and broadcast; once
	 * stopAddCount clears it, pages are still simulated and bookmarks still updated, but no counts
	 * are added.
	 */
	private boolean isAddCount = true;
	private ArrayList<NavPoint> navPoints;
	private ZLApplication fbReaderApp;
	private int mWidth;
	private int mHeight;
	private int marginWidth = 15;
	private int marginHeight = 20;
	private int bottomStatusBarHeight = 40;
	private int statusBarHeight;
	/**
	 * Only the side margins are taken off the width; the height keeps top margin and bottom bar
	 * room, because paging and caculatePages add marginHeight and bottomStatusBarHeight in their
	 * own overflow tests.
	 */
	private float mVisibleWidth;
	private float mVisibleHeight;
	private Unzip zip;
	private String rootPath;
	private String textDirecName;
	private String epubRootPathName;
	private HtmlParser parser;
	private HashMap<String, HashMap<String, CssTagVo>> cssMap = new HashMap<String, HashMap<String, CssTagVo>>();
	private int indentationSpacing;
	private float lineSpacing;
	private float paragraphSpacing;
	private int textSpacing;
	private int spacingReference;

	private String m_strCharsetName = "zh";
	private BkMarkDaoInterface daoInterface;
	/**
	 * Zero-based index of the page being filled in the current chapter, reset by parseChapater and
	 * advanced by beginNextPage; it is also the page number handed to the DAO for bookmarks.
	 */
	private int chapaterPageIndex;
	/**
	 * One-based global page number where the next counted chapter starts: chapters of 5 and 3
	 * pages get start pages 1 and 6, after which this holds 9.
	 */
	private int totalCount = 1;
	/**
	 * Case labels for the switches on isSpace in initContentData.
	 */
	private static final int NO_SPACE = 0;
	private static final int HAVE_SPACE = 1;

	/**
	 * Layout options are copied once here, so later changes in FBReaderAppOptions or fbReaderApp
	 * do not reach this instance; with w = 720 and a side margin of 15, mVisibleWidth is 690.
	 */
	public EpubPagingApp(int w, int h, ArrayList<NavPoint> navPoints, String epubRootPathName,
			String rootPath, String textDirecName, ZLApplication fbReaderApp, BkMarkDaoInterface daoInterface) {
		this.navPoints = navPoints;
		this.fbReaderApp = fbReaderApp;
		this.mWidth = w;
		this.mHeight = h;
		marginWidth = FBReaderAppOptions.marginWidth;
		marginHeight = FBReaderAppOptions.marginHeight;
		bottomStatusBarHeight = FBReaderAppOptions.bottomStatusBarHeight;
		statusBarHeight = fbReaderApp.getStatusBarHeight();
		mVisibleWidth = mWidth - (marginWidth * 2);
		mVisibleHeight = mHeight - statusBarHeight;
		zip = new Unzip();
		this.rootPath = rootPath;
		this.textDirecName = textDirecName;
		this.epubRootPathName = epubRootPathName;
		parser = new HtmlParser();
		indentationSpacing = fbReaderApp.getIndentationSpacing();
		lineSpacing = fbReaderApp.getLineSpacing();
		paragraphSpacing = fbReaderApp.getParagraphSpacing();
		textSpacing = fbReaderApp.getTextSpacing();
		spacingReference = fbReaderApp.getSpacingReference();
		this.daoInterface = daoInterface;
	}

	/**
	 * A fresh page starts at the title area's height rather than zero, so every page reserves
	 * titleTextHeight at its top.
	 */
	private void beginNextPage(PageAndWordPoint pWord) {
		chapaterPageIndex++;
		pWord.pageHeight = FBReaderAppOptions.titleTextHeight;
		pWord.wordIndex = 0;
	}

	/**
	 * Reads only the image header to get its size, then returns the height it would be drawn at;
	 * the width is computed only to choose the scale.
	 */
	private int getCanvasBitmapWidthAndHeight(String path) {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
		BitmapFactory.decodeFile(path, bitmapOptions); // 此时返回的bitmap为null
		// 图片宽高
		int imageHeight = bitmapOptions.outHeight;
		int imageWidth = bitmapOptions.outWidth;

		// 获取屏幕对应的宽高
		int screenHeight = mHeight - marginHeight * 2
				- bottomStatusBarHeight - FBReaderAppOptions.titleTextHeight - statusBarHeight;
		int screenWidth = mWidth - marginWidth * 2;

		// 优化后的图片大小
		int canvasHeight = imageHeight;
		int canvasWidth = imageWidth;

		// 图片高或宽超出可绘制区域时按比例缩小
		if (!(imageHeight <= screenHeight && imageWidth <= screenWidth)) {
			float ratio = (float) screenHeight / imageHeight;
			float ratioWidth = (float) screenWidth / imageWidth;
			if (ratioWidth > ratio) {
				canvasHeight = (int) (imageHeight * ratio);
				canvasWidth = (int) (imageWidth * ratio);
			} else {
				ratio = ratioWidth;
				canvasHeight = (int) (imageHeight * ratio);
				canvasWidth = (int) (imageWidth * ratio);
			}
			// Truncation to int can leave a side just over the limit, so the ratio shrinks in
			// steps of 0.1 until both sides fit.
			while (canvasHeight > screenHeight || canvasWidth > screenWidth) {
				ratio -= 0.1;
				canvasHeight = (int) (imageHeight * ratio);
				canvasWidth = (int) (imageWidth * ratio);
			}
		}
		return canvasHeight;
	}

	/**
	 * Heading tags h1 to h6 multiply the integer part of fontH by a per-level constant; any other
	 * tag returns the paragraph default and ignores fontH.
	 */
	private static int getFontSize(String fontWay, float fontH) {
		int size = 0;
		if ("h1".equals(fontWay)) {
			size = (int) fontH * StyleAttributeModel.DEFAULT_FONT_SIZE_H1;
		} else if ("h2".equals(fontWay)) {
			size = (int) fontH * StyleAttributeModel.DEFAULT_FONT_SIZE_H2;
		} else if ("h3".equals(fontWay)) {
			size = (int) fontH * StyleAttributeModel.DEFAULT_FONT_SIZE_H3;
		} else if ("h4".equals(fontWay)) {
			size = (int) fontH * StyleAttributeModel.DEFAULT_FONT_SIZE_H4;
		} else if ("h5".equals(fontWay)) {
			size = (int) fontH * StyleAttributeModel.DEFAULT_FONT_SIZE_H5;
		} else if ("h6".equals(fontWay)) {
			size = (int) fontH * StyleAttributeModel.DEFAULT_FONT_SIZE_H6;
		} else {
			size = StyleAttributeModel.DEFAULT_FONT_SIZE_P;
		}
		return size;
	}

	/**
	 * Each listed stylesheet path is moved under textDirecName: a path with a slash keeps
	 * everything from its first slash, so "../Styles/a.css" becomes textDirecName +
	 * "/Styles/a.css", and one without a slash is simply appended. Paths already present as keys
	 * in cssMap are skipped, and a missing file is first extracted from the archive.
	 */
	private void initChapaterModelCssAttribute(ChapterModel chapaterModel) {
		if (chapaterModel.getCssFilePathList() != null && chapaterModel.getCssFilePathList().size() > 0) {
			for (String cssRelativePath : chapaterModel.getCssFilePathList()) {
				String cssTopDirect = "";
				if (cssRelativePath.contains("/")) {
					cssTopDirect = textDirecName
							+ cssRelativePath.substring(cssRelativePath.indexOf("/"), cssRelativePath.length());
				} else {
					cssTopDirect = textDirecName + "/" + cssRelativePath;
				}
				String cssPathUrl = "file://" + rootPath + "/" + cssTopDirect;
				String absoluteCssPath = rootPath + "/" + cssTopDirect;
				if (!cssMap.containsKey(cssRelativePath)) {
					File cssFile = new File(absoluteCssPath);
					if (!cssFile.exists()) {
						zip.unzipByFilePath(epubRootPathName, rootPath, cssTopDirect);
					}
					parserCssFromFilePath(cssRelativePath, absoluteCssPath, cssPathUrl);
				}
			}
		}
	}

	/**
	 * Lays one list of words into lines and pages, starting from the state left in pWord, so
	 * successive text items of one paragraph continue the same line. The list must not be empty,
	 * because the first pass reads index 0 before len is checked. i starts at -1 so the do-while's
	 * first increment lands on index 0.
	 */
	private void paging(Paint pt, TextModel textModel, CssTagVo cssVo,
			ArrayList<WordArea> contentList, PageAndWordPoint pWord,
			int wordWidth, int groupParagraphIndex, int groupItemIndex,
			ArrayList<BookmarkVo> bookmarks) {
		Paint.FontMetrics fm = pt.getFontMetrics();
		int size = (int) (fm.bottom - fm.top + 0.5f);
		pWord.lastWordHeight = size;
		int i = -1;
		int len = contentList.size();
		while (i < len) {
			pWord.isChangeLine = false;
			// A page break happens when one more line, plus the bottom margin and bottom bar,
			// would exceed the visible height.
			if (pWord.pageHeight + size + marginHeight + bottomStatusBarHeight > mVisibleHeight) {
				// Before the break, each text bookmark not yet paged is stored with the page now
				// ending if it lies in an earlier paragraph, or in this same item at or before
				// word i.
				for (BookmarkVo bookMark : bookmarks) {
					if (bookMark.getType() == 0 && !bookMark.isHasPaged()
							&& groupParagraphIndex > bookMark.getChapaterParagraphModelIndex()) {
						bookMark.setHasPaged(true);
						daoInterface.updateBookMark(bookMark, chapaterPageIndex);
					} else if (bookMark.getType() == 0
							&& groupParagraphIndex == bookMark.getChapaterParagraphModelIndex()
							&& groupItemIndex == bookMark.getParagraphSectionIndex()
							&& i >= bookMark.getStartCharIndex()
							&& !bookMark.isHasPaged()) {
						bookMark.setHasPaged(true);
						daoInterface.updateBookMark(bookMark, chapaterPageIndex);
					}
				}
				beginNextPage(pWord);
			}
			WordArea word;
			/**
			 * 逐个增加i,直到本行放满或没有更多的词
			 */
			do {
				i++;
				word = contentList.get(i);
				// Single-character words take the width passed in, measured once from one wide
				// glyph, instead of being measured again.
				if (word.length != 1) {
					word.wordWidth = (int) (pt.measureText(word.data, word.start,
							word.length) + 0.5f);
				} else {
					word.wordWidth = wordWidth;
				}
				pWord.wordIndex++;
				pWord.wordLength += word.wordWidth;
				// Each word also consumes textSpacing. With a 700 px line and 30 px words, 23
				// words reach 690, the 24th reaches 720 and stops the loop, and the i-- below puts
				// it back, so the line holds 23 words.
				pWord.wordLength += textSpacing;
			} while (pWord.wordLength < mVisibleWidth && i < len - 1);
			/**
			 * a word wider than the line takes a line of its own; otherwise the
			 * word that overflowed is reset with i-- and computed again on the
			 * next line
			 */
			if (word.wordWidth + textSpacing > mVisibleWidth) {
				pWord.wordLength = 0;
				pWord.isChangeLine = true;
				pWord.pageHeight += size;
				pWord.pageHeight += (lineSpacing * spacingReference);
			} else if (pWord.wordLength >= mVisibleWidth) {
				i--;
				pWord.wordIndex--;
				pWord.wordLength = 0;
				pWord.isChangeLine = true;
				pWord.pageHeight += size;
				pWord.pageHeight += (lineSpacing * spacingReference);
			}
			// When the last word has been placed, i jumps to len to end the loop; if that word was
			// pushed back, i is len - 2 and another pass places it. The unfinished last line stays
			// open with isChangeLine false, and its height is added later by the caller.
			if (i == len - 1) {
				i++;
			}
		}
		// Empties the caller's list once its words are laid out.
		contentList.clear();
	}

	/**
	 * Runs one chapter: the height starts at the title area, and paragraph spacing goes before
	 * every counted paragraph except the first. Type-1 items are images; all others are treated as
	 * text.
	 */
	public void caculatePages(ChapterModel chapaterModel,
			String filePathInLocalUrl, String magid, NavPoint navPoint, int position, ArrayList<BookmarkVo> bookmarks) {
		PageAndWordPoint pageAndWordPoint = new PageAndWordPoint();
		pageAndWordPoint.pageHeight = FBReaderAppOptions.titleTextHeight;
		LineBreaker lineBreaker = new LineBreaker(m_strCharsetName);

		/**
		 * 初始化解析html时的css初始值
		 */
		initChapaterModelCssAttribute(chapaterModel);
		ArrayList<ParagraphModel> paragraphModels = chapaterModel.getParagraphArray();
		boolean isChapaterFirstParagraph = true;
		for (int contentCount = 0; contentCount < paragraphModels.size(); contentCount++) {
			ArrayList<ContentModel> groupList = paragraphModels.get(contentCount).getContentModels();
			boolean needFormat = true;
			pageAndWordPoint.wordLength = 0;
			pageAndWordPoint.isChangeLine = true;
			if (!isChapaterFirstParagraph) {
				pageAndWordPoint.pageHeight += (paragraphSpacing * spacingReference);
			}
			isChapaterFirstParagraph = false;
			int groupListSize = groupList.size();
			for (int groupContentCount = 0; groupContentCount < groupListSize; groupContentCount++) {
				ContentModel cModel = groupList.get(groupContentCount);
				if (cModel.getType() == 1) {
					// A text line still open before an image is closed first by adding its height
					// and line spacing.
					if (!pageAndWordPoint.isChangeLine) {
						pageAndWordPoint.pageHeight += pageAndWordPoint.lastWordHeight;
						pageAndWordPoint.pageHeight += (lineSpacing * spacingReference);
					}
					String filePath = ((ImageModel) cModel).getImageFilePath();
					String imageRelativePath = "";
					// Remote images map to local files under magid + "/articlemisc": with no
					// chapter path, to the cover image; otherwise to the file named in the URL.
					// Relative paths containing ".." keep everything from their first slash under
					// textDirecName.
					if (filePath.contains("img:http")) {
						if (StringUtil.isEmpty(filePathInLocalUrl)) {
							imageRelativePath = magid + "/articlemisc/cover/" + magid + ".jpg";
						} else {
							// Appends the file name from the last "/" through ".jpg", or to the end for
							// other formats. For example, ".../pics/a1.jpg" adds "/a1.jpg".
							int nameStart = filePath.lastIndexOf("/");
							int jpgEnd = filePath.lastIndexOf(".jpg") + 4;
							imageRelativePath = magid + "/articlemisc/" + filePathInLocalUrl
									+ filePath.substring(nameStart, jpgEnd > nameStart ? jpgEnd : filePath.length());
						}
					} else if (filePath.contains("..")) {
						imageRelativePath = textDirecName
								+ filePath
										.substring(filePath.indexOf("/"), filePath.length());
					} else {
						imageRelativePath = textDirecName + "/" + filePath;
					}
					String imgPath = rootPath + "/" + imageRelativePath;
					File imgFile = new File(imgPath);
					if (!imgFile.exists()) {
						zip.unzipByFilePath(epubRootPathName, rootPath, imageRelativePath);
					}
					int bitmapPaintResult = getCanvasBitmapWidthAndHeight(imgPath);
					pageAndWordPoint.pageHeight += marginHeight;
					// An image that does not fully fit, including an exact fit, moves to a new
					// page. Text bookmarks not yet paged that lie before this item get the page
					// now ending, and the image's own bookmark gets the new page.
					if (pageAndWordPoint.pageHeight + bitmapPaintResult
							+ bottomStatusBarHeight >= mVisibleHeight) {
						for (BookmarkVo bookMark : bookmarks) {
							if (bookMark.getType() == 0 && !bookMark.isHasPaged()
									&& (contentCount > bookMark.getChapaterParagraphModelIndex()
									|| (contentCount == bookMark.getChapaterParagraphModelIndex()
									&& groupContentCount > bookMark.getParagraphSectionIndex()))) {
								bookMark.setHasPaged(true);
								daoInterface.updateBookMark(bookMark, chapaterPageIndex);
							}
						}
						beginNextPage(pageAndWordPoint);
						for (BookmarkVo bookMark : bookmarks) {
							if (bookMark.getType() == 1
									&& contentCount == bookMark.getChapaterParagraphModelIndex()
									&& groupContentCount == bookMark.getParagraphSectionIndex()
									&& imgPath.equals(bookMark.getMarkString())) {
								bookMark.setHasPaged(true);
								daoInterface.updateBookMark(bookMark, chapaterPageIndex);
							}
						}
					}
					// A type-1 bookmark matches only on the same paragraph, the same item and an
					// identical absolute image path.
					for (BookmarkVo bookMark : bookmarks) {
						if (bookMark.getType() == 1
								&& contentCount == bookMark.getChapaterParagraphModelIndex()
								&& groupContentCount == bookMark.getParagraphSectionIndex()
								&& imgPath.equals(bookMark.getMarkString())) {
							bookMark.setHasPaged(true);
							daoInterface.updateBookMark(bookMark, chapaterPageIndex);
						}
					}
					// A page break reset the height to the title height and dropped the margin
					// added above, so an image at the top of a page gets the margin again.
					if (pageAndWordPoint.pageHeight == FBReaderAppOptions.titleTextHeight) {
						pageAndWordPoint.pageHeight += marginHeight;
					}
					pageAndWordPoint.pageHeight += bitmapPaintResult;
					pageAndWordPoint.pageHeight += (lineSpacing * spacingReference);
				} else {
					TextModel textModel = (TextModel) cModel;
					// All whitespace is removed before splitting, so the text reaches
					// initContentData with no spaces in it.
					String content = textModel.getContentText().replaceAll("\\s*", "");
					if (StringUtil.isEmpty(content)) {
						// 只含空白的段落不计段落间距
						if (groupListSize == 1) {
							// The paragraph spacing was already added above for this paragraph, so
							// setting the flag only stops spacing from being added before the next
							// paragraph.
							isChapaterFirstParagraph = true;
						}
						continue;
					}
					CssTagVo cssAttributeVo = new CssTagVo();
					StyleAttributeModel style = textModel.getStyle();
					cssAttributeVo.setFontSize(style.getFontSize() + FBReaderAppOptions.sizeChange);
					cssAttributeVo.setTextAlign(style.getTextAlign());
					Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
					paintText.setTextAlign(Paint.Align.LEFT);
					paintText.setTextSize(cssAttributeVo.getFontSize());
					// perRowWordCount is how many wide glyphs fit in a line, for example 690 / 30
					// = 23; initContentData never builds a chunk longer than that.
					int wordWidth = (int) (paintText.measureText("中") + 0.5f);
					int perRowWordCount = (mWidth - marginWidth * 2) / wordWidth;
					String textModelTagName = textModel.getTagName();
					// Indentation is added only to the first text item of a paragraph whose tag
					// name has no "h"; it equals indentationSpacing × (spacingReference +
					// textSpacing), for example 2 × (30 + 0) = 60.
					if (!StringUtil.isEmpty(textModelTagName) && !textModelTagName.contains("h") && needFormat) {
						pageAndWordPoint.wordLength += (indentationSpacing
								* spacingReference + (indentationSpacing * textSpacing));
					}
					ArrayList<WordArea> contentWordsList = initContentData(content, lineBreaker, perRowWordCount);
					paging(paintText, textModel, cssAttributeVo, contentWordsList, pageAndWordPoint, wordWidth,
							contentCount, groupContentCount, bookmarks);
					needFormat = false;
				}
			}
			// Closes the paragraph's last partial line so the next paragraph starts lower.
			if (!pageAndWordPoint.isChangeLine) {
				pageAndWordPoint.pageHeight += pageAndWordPoint.lastWordHeight;
				pageAndWordPoint.pageHeight += (lineSpacing * spacingReference);
			}
		}
		// Bookmarks never reached are stored with the last page's zero-based index.
		for (BookmarkVo bookmark : bookmarks) {
			if (!bookmark.isHasPaged()) {
				daoInterface.updateBookMark(bookmark, chapaterPageIndex);
			}
		}
		// This final increment turns the zero-based index into a page count; a one-page chapter
		// goes from 0 to 1.
		beginNextPage(pageAndWordPoint);
		if (isAddCount) {
			fbReaderApp.getChapaterPageCount().add(chapaterPageIndex);
			navPoint.setCount(chapaterPageIndex);
			navPoint.setPageBeingIndex(totalCount);
			fbReaderApp.updatePagingProgress(position);
			// position is one-based, so the page-count broadcast goes out on every tenth chapter
			// and on the last one.
			if (position % 10 == 0 || position == navPoints.size()) {
				Intent intent = new Intent("send_chpater_page_count");
				intent.putParcelableArrayListExtra("epubTreeList", navPoints);
				fbReaderApp.runAction("getContext");
				FBReaderAppOptions.context.sendBroadcast(intent);
			}
			totalCount += chapaterPageIndex;
		}
	}

	/**
	 * Cuts text into WordArea chunks that all point into one shared char array, with break flags
	 * for each character filled in by the LineBreaker. A new chunk starts before character p when
	 * p is past start, the previous character's break value is not 2 and that character is not
	 * '-'. A chunk longer than perRowWordCount is split into rows: 50 characters with 23 per row
	 * gives 50 / 23 = 2 plus 1 for the remainder 4, so pieces of 23, 23 and 4.
	 */
	public ArrayList<WordArea> initContentData(String content, LineBreaker lineBreaker, int perRowWordCount) {
		boolean isSpace = false;
		char preCh = 0;
		int p = 0;
		int start = 0;
		int stop = 0;
		ArrayList<WordArea> contentList = new ArrayList<WordArea>();
		stop = content.length();
		char[] dataBuffer = new char[stop];
		content.getChars(0, stop, dataBuffer, 0);
		byte[] dataBreaks = new byte[dataBuffer.length];
		lineBreaker.setLineBreaks(dataBuffer, start, stop, dataBreaks);
		for (p = start; p < stop; p++) {
			final char ch = dataBuffer[p];
			if (Character.isSpace(ch)) {
				isSpace = true;
			} else {
				switch (isSpace ? 1 : 0) {
				case NO_SPACE:
					if (p > 0 && dataBreaks[p - 1] != 2
							&& preCh != '-' && p != start) {
						if (p - start > perRowWordCount) {
							int len = (p - start) / perRowWordCount
									+ (((p - start) % perRowWordCount | 0) > 0 ? 1
											: 0);
							int lenWord = p - start;
							for (int i = 0; i < len; i++) {
								WordArea word;
								if (lenWord > perRowWordCount) {
									word = new WordArea(dataBuffer, start + i
											* perRowWordCount, perRowWordCount);

								} else {
									word = new WordArea(dataBuffer, start + i
											* perRowWordCount, lenWord);
								}
								contentList.add(word);
								lenWord -= perRowWordCount;
							}
						} else {
							WordArea word = new WordArea(dataBuffer, start, p
									- start);
							contentList.add(word);
						}
						start = p;
					}
					break;
				case HAVE_SPACE:
					// After whitespace, the run so far, trailing spaces included, becomes a single
					// chunk and is not split into rows.
					WordArea word = new WordArea(dataBuffer, start, p - start);
					contentList.add(word);
					start = p;
					break;
				default:
					break;
				}
				isSpace = false;
			}
			preCh = ch;
		}
		// Both cases flush the tail from start to stop with the same row splitting; an empty
		// string yields one chunk of length zero.
		switch (isSpace ? 1 : 0) {
		case NO_SPACE:
		case HAVE_SPACE:
			final int len = stop - start;
			if (len > perRowWordCount) {
				int lenTotal = stop - start;
				int lenOfEpsoid = (stop - start) / perRowWordCount
						+ (((stop - start) % perRowWordCount | 0) > 0 ? 1 : 0);
				for (int t = 0; t < lenOfEpsoid; t++) {
					WordArea wordArea;
					if (lenTotal > perRowWordCount) {
						wordArea = new WordArea(dataBuffer, start + t
								* perRowWordCount, perRowWordCount);
					} else {
						wordArea = new WordArea(dataBuffer, start + t
								* perRowWordCount, lenTotal);
					}
					contentList.add(wordArea);
					lenTotal -= perRowWordCount;
				}
			} else {
				WordArea wordArea = new WordArea(dataBuffer, start, stop - start);
				contentList.add(wordArea);
			}
		}
		return contentList;
	}

	/**
	 * index is one-based into navPoints; bookmarks are fetched by tag and index before the page
	 * index is reset.
	 */
	public void parseChapater(int index, String tag) {
		ArrayList<BookmarkVo> bookmarks = daoInterface.getBookMarkByChapaterInfo(tag, index);
		chapaterPageIndex = 0;
		NavPoint navP = navPoints.get(index - 1);
		String filePathInLocalUrl = navP.getContentPath();
		String magid = navP.getMagid();
		// An empty content path means the cover, whose model is built directly without reading a
		// file.
		if (StringUtil.isEmpty(filePathInLocalUrl)) {
			ChapterModel chapaterModel = ChapterModel.getZcomReaderCoverChapaterModel(magid, index);
			caculatePages(chapaterModel, filePathInLocalUrl, magid, navP, index, bookmarks);
		} else {
			String zipRelativePath;
			// Paths without "html" name an XML file under magid + "/" + textDirecName, and these
			// are parsed with parseZcomReaderHtml; HTML paths sit directly under textDirecName.
			if (!filePathInLocalUrl.contains("html")) {
				zipRelativePath = magid + "/" + textDirecName
						+ "/" + filePathInLocalUrl + ".xml";
			} else {
				zipRelativePath = textDirecName + "/" + filePathInLocalUrl;
			}
			String absoluteZipRelativePath = rootPath + "/" + zipRelativePath;
			File chapaterFile = new File(absoluteZipRelativePath);
			if (!chapaterFile.exists()) {
				zip.unzipByFilePath(epubRootPathName, rootPath, zipRelativePath);
			}
			ChapterModel chapaterModel;
			if (filePathInLocalUrl.contains("html")) {
				chapaterModel = parser.parseHtmlByFilePath(absoluteZipRelativePath);
			} else {
				chapaterModel = parser.parseZcomReaderHtml(filePathInLocalUrl, absoluteZipRelativePath);
			}
			// A chapter that fails to parse counts as one page and is broadcast at once while
			// counting is enabled; with counting off, nothing is recorded.
			if (chapaterModel != null) {
				caculatePages(chapaterModel, filePathInLocalUrl, magid, navP, index, bookmarks);
			} else if (isAddCount) {
				fbReaderApp.getChapaterPageCount().add(1);
				navP.setCount(1);
				navP.setPageBeingIndex(totalCount);
				fbReaderApp.updatePagingProgress(index);
				Intent intent = new Intent("send_chpater_page_count");
				intent.putParcelableArrayListExtra("epubTreeList", navPoints);
				fbReaderApp.runAction("getContext");
				FBReaderAppOptions.context.sendBroadcast(intent);
				totalCount += 1;
			}
		}
	}

	public synchronized void parserCssFromFilePath(String cssFilePath, String absoluteCssPath, String cssPathUrl) {
		File cssFile = new File(absoluteCssPath);
		if (cssFile.exists()) {
			HashMap<String, CssTagVo> cssTags = new HashMap<String, CssTagVo>();
		}
	}

	private int totalPageCount;
	private int currentPageIndex;

	/** The total is the sum of the chapter page counts known so far. */
	public void addTotalPageCount(ArrayList<Integer> chapaterPageCounts) {
		int total = 0;
		for (Integer count : chapaterPageCounts) {
			total += count;
		}
		totalPageCount = total;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	/**
	 * Nothing in this class sets isAddCount back to true, so counting stays off for the rest of
	 * this instance.
	 */
	public void stopAddCount() {
		isAddCount = false;
	}
}
