/*
 * Splits EPUB chapter content into screen pages for the reader view. parseChapater finds a
 * chapter's source file, extracting it from the archive if it is not on disk, and parses it into a
 * ChapterModel. caculatePages then walks its paragraphs: images are scaled and placed directly,
 * and text goes through initContentData, which splits it into word runs, and then paging, which
 * measures and positions those words line by line. The shared PageAndWordPoint cursor, lineMarks
 * and bufferWords hold the page being built; beginNextPage saves them as a PageContentInfo and
 * resets them. Finished chapters are cached in bookInfo by chapter index, and when isCMType is
 * set, bookmarks get their page index written through daoInterface as the layout passes them.
 */
package com.zalratec.epubreader.core.application;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;

import com.zalratec.coreepubreader.activity.cm.CMEpubReaderActivity;
import com.zalratec.epubreader.cm.config.PageStrConfig;
import com.zalratec.epubreader.core.action.BkMarkDaoInterface;
import com.zalratec.epubreader.core.action.TurnPageAction;
import com.zalratec.epubreader.core.viewlogic.FBView;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.utils.htmlparser.CMHtmlParser;
import com.zalratec.epubreader.utils.htmlparser.HtmlParser;
import com.zalratec.epubreader.utils.linebreaker.LineBreaker;
import com.zalratec.epubreader.utils.minizip.Unzip;
import com.zalratec.epubreader.vo.BookMarkIndex;
import com.zalratec.epubreader.vo.BookmarkVo;
import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.PageAndWordPoint;
import com.zalratec.epubreader.vo.epubtodrawvo.BookInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.ChapterInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.ImageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.TextLineInfo;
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

public final class FBReaderApp extends FBReaderAppBase {

	/**
	 * Must run before any layout: it sets the screen sizes, the spacing unit and the title metrics
	 * that every later height check reads. It also creates an empty chapter cache, so the first
	 * parseChapater call for any chapter does a full layout.
	 */
	public FBReaderApp(int screenWidth, int screenHeight, int chapaterIndex,
			ArrayList<NavPoint> navPoints, String epubRootPathName,
			String rootPath, String textDirecName,
			JumpToAdvertisingnterface jumpToAdvertisingnterface,
			BkMarkDaoInterface daoInterface, int diffHeight) {
		this.diffHeight = diffHeight;
		setView(new FBView(this));
		bookInfo = new BookInfo();
		cssMap = new HashMap<String, HashMap<String, CssTagVo>>();
		bookInfo.setChapaterPageContentMap(new HashMap<Integer, ChapterInfo>());
		this.getCurrentView().setBookInfo(bookInfo);
		this.getCurrentView().setChapaterIndex(chapaterIndex);
		this.getCurrentView().setEpubTree(navPoints);
		this.navPoints = navPoints;
		this.mWidth = screenWidth;
		this.mHeight = screenHeight;
		// Only the left and right margins are taken off the width. The bottom margin and status
		// bar are subtracted later, in each height check in paging and caculatePages.
		mVisibleWidth = mWidth - FBReaderAppOptions.marginWidth * 2;
		mVisibleHeight = mHeight;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextAlign(Paint.Align.LEFT);
		p.setTextSize(StyleAttributeModel.DEFAULT_FONT_SIZE_P);
		p.setColor(Color.parseColor(FBReaderAppOptions.textColor));
		// spacingReference is the width of one CJK character at the default paragraph size,
		// rounded to nearest (31.6 becomes 32). Line, paragraph and indentation spacing are all
		// multiples of it.
		spacingReference = (int) (p.measureText("中") + 0.5F);
		// 正文字体高度
		Paint.FontMetrics fm = p.getFontMetrics();
		// Body line height from the font metrics (bottom minus top, rounded), stored in
		// FBReaderAppOptions. Every fresh page starts its cursor at this height plus diffHeight.
		FBReaderAppOptions.titleTextHeight = (int) (fm.bottom - fm.top + 0.5F);
		// 重新设置为标题字体大小
		p.setTextSize(FBReaderAppOptions.titleTextFontSize);
		fm = p.getFontMetrics();
		// The Paint now carries the title font size and is handed to the view together with the
		// title height for drawing the title area.
		int titleHeight = (int) (fm.bottom - fm.top + 0.5F);
		// 标题区域
		this.getCurrentView().setTitleDrawInfo(FBReaderAppOptions.marginWidth,
				titleHeight + diffHeight, (int) mVisibleWidth, p);
		// The same action class is registered twice: with true under "nextPage" and with false
		// under "previousPage".
		TurnPageAction turnPagerAction = new TurnPageAction(this, true);
		addAction("nextPage", turnPagerAction);
		turnPagerAction = new TurnPageAction(this, false);
		addAction("previousPage", turnPagerAction);
		zip = new Unzip();
		this.rootPath = rootPath;
		this.textDirecName = textDirecName;
		this.epubRootPathName = epubRootPathName;
		parser = new HtmlParser();
		this.jumpToAdvertisingnterface = jumpToAdvertisingnterface;
		this.daoInterface = daoInterface;
	}

	private void beginNextPage(ArrayList<PageContentInfo> pageContentInfos,
			ArrayList<PageLineInfo> lineMarks, ArrayList<WordArea> bufferWords,
			PageAndWordPoint pageAndWordPoint, BookMarkIndex bookMarkIndex) {
		// The counter goes up first, so bookmark updates made before this call record the
		// zero-based index of the page being closed. Updates made after it record the index of the
		// new page.
		chapaterPageIndex++;
		// The copies are needed because both source lists are cleared at the end of this method
		// and reused for the next page.
		ArrayList<PageLineInfo> tempLineInfos = new ArrayList<PageLineInfo>(
				lineMarks);
		ArrayList<WordArea> tempWords = new ArrayList<WordArea>(bufferWords);
		PageContentInfo pcf = new PageContentInfo();
		pcf.setPageLineInfos(tempLineInfos);
		pcf.setListWordAreas(tempWords);
		pageContentAddLine(tempWords, tempLineInfos, pcf);
		// bookMarkIndex still holds where the closing page began. Callers overwrite it with the
		// next page's start only after this call returns.
		pcf.setStartParagraphIndex(bookMarkIndex.paragraphIndex);
		pcf.setStartContentModelIndex(bookMarkIndex.sectionIndex);
		pcf.setStartCharIndex(bookMarkIndex.charStartIndex);
		pageContentInfos.add(pcf);
		// Resets the cursor to just below the title. wordIndex goes back to 0 because word indices
		// count positions in the per-page bufferWords list.
		pageAndWordPoint.pageHeight = FBReaderAppOptions.titleTextHeight + diffHeight;
		pageAndWordPoint.wordIndex = 0;
		lineMarks.clear();
		bufferWords.clear();
		tempLineInfos = new ArrayList<PageLineInfo>();
		tempWords = new ArrayList<WordArea>();
	}

	/**
	 * 加载图片前计算图片的高和宽
	 */
	private ImageLineInfo getCanvasBitmapWidthAndHeight(String filePath) {
		// Reads only the image bounds, without loading pixels. The available height leaves out
		// both vertical margins, the bottom status bar, the title and statusBarHeight.
		ImageLineInfo imageInfo = new ImageLineInfo();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int bitmapHeight = opts.outHeight;
		int bitmapWidth = opts.outWidth;
		int canvasHeight = mHeight - FBReaderAppOptions.marginHeight * 2
				- FBReaderAppOptions.bottomStatusBarHeight
				- FBReaderAppOptions.titleTextHeight - statusBarHeight;
		int canvasWidth = mWidth - FBReaderAppOptions.marginWidth * 2;
		if (bitmapHeight > canvasHeight || bitmapWidth > canvasWidth) {
			float ratioH = (float) canvasHeight / (float) bitmapHeight;
			float ratioW = (float) canvasWidth / (float) bitmapWidth;
			int tempBitmapWidth = 0;
			int tempBitmapHeight = 0;
			float ratio = 0;
			// Scales by the smaller ratio to keep the aspect ratio. Example: canvas 600x900 and
			// bitmap 1200x1200 give ratioW 0.5 and ratioH 0.75, so ratioW is used and the result
			// is 600x600. Images that already fit keep their natural size and are never enlarged.
			if (ratioW > ratioH) {
				tempBitmapWidth = (int) (bitmapWidth * ratioH);
				tempBitmapHeight = (int) (bitmapHeight * ratioH);
				ratio = ratioH;
			} else {
				tempBitmapWidth = (int) (bitmapWidth * ratioW);
				tempBitmapHeight = (int) (bitmapHeight * ratioW);
				ratio = ratioW;
			}
			// If the cast sizes still exceed the canvas, the ratio drops by 0.1 each pass until
			// both dimensions fit.
			while (true) {
				if (tempBitmapWidth > canvasWidth
						|| tempBitmapHeight > canvasHeight) {
					ratio = (float) (ratio - 0.1);
					tempBitmapWidth = (int) (bitmapWidth * ratio);
					tempBitmapHeight = (int) (bitmapHeight * ratio);
				} else {
					break;
				}
			}
			imageInfo.setImageHeight(tempBitmapHeight);
			imageInfo.setImageWidth(tempBitmapWidth);
		} else {
			imageInfo.setImageHeight(bitmapHeight);
			imageInfo.setImageWidth(bitmapWidth);
		}
		return imageInfo;
	}

	/**
	 * 加入一行文本
	 * 
	 * @param lineMarks
	 * @param pageAndWordPoint
	 * @param wordTotalNumber
	 * @param lastIndex
	 * @param cssTagVo
	 * @param tagName
	 * @param textModel
	 */
	private void pageContentAddBlok(ArrayList<PageLineInfo> lineMarks,
			PageAndWordPoint pageAndWordPoint, int wordTotalNumber,
			int lastIndex, CssTagVo cssTagVo, String tagName,
			TextModel textModel) {
		// Records one styled run as the word-index range start..end in the page's bufferWords,
		// carrying the paragraph's size, colours and alignment. Tag "b" adds bold; tag "a" forces
		// blue, marks the run as a link and copies its URL text.
		TextLineInfo textLineInfo = new TextLineInfo();
		textLineInfo.setStart(wordTotalNumber);
		textLineInfo.setEnd(lastIndex);
		textLineInfo.setFontSize(cssTagVo.getFontSize());
		textLineInfo.setBgColor(cssTagVo.getBgColor());
		textLineInfo.setColor(cssTagVo.getColor());
		textLineInfo.setTextAlign(cssTagVo.getTextAlign());
		if ("b".equals(tagName)) {
			textLineInfo.setBold(true);
		} else if ("a".equals(tagName)) {
			textLineInfo.setColor("blue");
			textLineInfo.setHref(true);
			textLineInfo.setUrlText(textModel.getUrlText());
		}
		lineMarks.add(textLineInfo);
	}

	private void pageContentAddLine(ArrayList<WordArea> tempBufferWords,
			ArrayList<PageLineInfo> lineMarks, PageContentInfo pcf) {
		// Rebuilds the page's lines in top-to-bottom order from the word coordinates. Only the
		// image entries (type 1) of lineMarks are reused here; the styled runs are kept separately
		// through setPageLineInfos.
		if (tempBufferWords != null && tempBufferWords.size() > 0) {
			ArrayList<PageLineInfo> tempLineMarks = new ArrayList<PageLineInfo>();
			int tempBufferWordLen = tempBufferWords.size();
			// 第一句
			int tempLastEndY = tempBufferWords.get(0).mEndY;
			int tempStartY = tempBufferWords.get(0).mStartY;
			int lastTextEndY = tempBufferWords.get(tempBufferWordLen - 1).mEndY;
			// 所有文字以上的图片
			for (PageLineInfo pageLineInfo : lineMarks) {
				if (pageLineInfo.getType() == 1) {
					float imageStarty = ((ImageLineInfo) pageLineInfo)
							.getStarty();
					if (imageStarty
							+ ((ImageLineInfo) pageLineInfo).getImageHeight() < tempStartY) {
						tempLineMarks.add(pageLineInfo);
					}
				}
			}
			int begin = 0;
			for (int i = 0; i < tempBufferWordLen; i++) {
				WordArea tempWordArea = tempBufferWords.get(i);
				if (tempLastEndY != tempWordArea.mEndY) {
					// 一行文字
					TextLineInfo textLineInfo = new TextLineInfo();
					textLineInfo.setStart(begin);
					textLineInfo.setEnd(i - 1);
					tempLineMarks.add(textLineInfo);
					// 插入一行的图片
					for (PageLineInfo pageLineInfo : lineMarks) {
						if (pageLineInfo.getType() == 1) {
							float startImageY = ((ImageLineInfo) pageLineInfo)
									.getStarty();
							float endImageY = ((ImageLineInfo) pageLineInfo)
									.getStarty()
									+ ((ImageLineInfo) pageLineInfo)
											.getImageHeight();
							// An image goes between two rows only when it lies strictly between
							// the previous row's bottom and the next row's top.
							if (startImageY > tempLastEndY
									&& endImageY < tempWordArea.mStartY) {
								tempLineMarks.add(pageLineInfo);
							}
						}
					}
					tempLastEndY = tempWordArea.mEndY;
					begin = i;
				}
			}
			// 最后一行
			TextLineInfo textLineInfo = new TextLineInfo();
			textLineInfo.setStart(begin);
			textLineInfo.setEnd(tempBufferWordLen - 1);
			tempLineMarks.add(textLineInfo);
			// 所有文字之后的图片
			for (PageLineInfo pageLineInfo : lineMarks) {
				if (pageLineInfo.getType() == 1
						&& ((ImageLineInfo) pageLineInfo).getStarty() > lastTextEndY) {
					tempLineMarks.add(pageLineInfo);
				}
			}
			pcf.setPageLines(tempLineMarks);
		} else {
			pcf.setPageLines(new ArrayList<PageLineInfo>(lineMarks));
		}

	}

	private void paging(Paint p, TextModel textModel,
			ArrayList<PageContentInfo> pageContentInfos, CssTagVo cssTagVo,
			ArrayList<PageLineInfo> lineMarks,
			ArrayList<WordArea> bufferWords, ArrayList<WordArea> tempWords,
			PageAndWordPoint pageAndWordPoint, int wordWidth,
			int paragraphIndex, int sectionIndex, BookMarkIndex bookMarkIndex,
			ArrayList<BookmarkVo> bookmarks) {
		Paint.FontMetrics fm = p.getFontMetrics();
		// Line height for this font size. It is kept in lastWordHeight so caculatePages can move
		// past a row left open at the end of this text.
		int wordHeight = (int) (fm.bottom - fm.top + 0.5F);
		pageAndWordPoint.lastWordHeight = wordHeight;
		// 当前处理到的单词索引
		int tempWordIndex = -1;
		int wordsLen = tempWords.size();
		// 一段中的文本行，每行的起始
		int wordTotalNumber = 0;
		String tagName = textModel.getTagName();
		// 逐行排版，写满一页后生成一页内容
		while (tempWordIndex < wordsLen) {
			// 初始化isChangeLine值
			pageAndWordPoint.isChangeLine = false;
			// 页面1.填满篇幅
			if (pageAndWordPoint.pageHeight + wordHeight
					+ FBReaderAppOptions.marginHeight
					+ FBReaderAppOptions.bottomStatusBarHeight > mVisibleHeight
					+ diffHeight) {
				// The page is full partway through this text, so the words already placed are
				// recorded as a run. For the first run of this text on the page (wordTotalNumber
				// 0), the start is the page index of its first word: wordIndex 12 and
				// tempWordIndex 4 give 12 - 5 = 7. A continuation run starts at 0 on the new page.
				if (tempWordIndex != -1) {
					int lastIndex = pageAndWordPoint.wordIndex - 1;
					int startIndex = 0;
					if (wordTotalNumber == 0) {
						startIndex = pageAndWordPoint.wordIndex
								- (1 + tempWordIndex);
					}
					pageContentAddBlok(lineMarks, pageAndWordPoint, startIndex,
							lastIndex, cssTagVo, tagName, textModel);
					wordTotalNumber = tempWordIndex + 1;
				}
				// A text bookmark (type 0) not yet assigned is given the closing page's index in
				// two cases. One is when its paragraph comes earlier than this one. The other is
				// same paragraph and section with a start index no greater than the index of the
				// last word placed.
				if (isCMType) {
					for (BookmarkVo bookmarkVo : bookmarks) {
						/* 写下一页时存含有标签文字 */
						if (bookmarkVo.getType() == 0) {
							if (bookmarkVo.isHasPaged() == false) {
								if (paragraphIndex > bookmarkVo
										.getChapaterParagraphModelIndex()) {
									bookmarkVo.setHasPaged(true);
									daoInterface.updateBookMark(bookmarkVo,
											chapaterPageIndex);
								} else if ((paragraphIndex == bookmarkVo
										.getChapaterParagraphModelIndex())
										&& (sectionIndex == bookmarkVo
										.getParagraphSectionIndex())
										&& (tempWordIndex >= bookmarkVo
										.getStartCharIndex())) {
									bookmarkVo.setHasPaged(true);
									daoInterface.updateBookMark(bookmarkVo,
											chapaterPageIndex);

								}
							}
						}
					}
				}
				beginNextPage(pageContentInfos, lineMarks, bufferWords,
						pageAndWordPoint, bookMarkIndex);

				// The next page begins at the word after tempWordIndex in this paragraph and
				// section; beginNextPage stores this as that page's start.
				bookMarkIndex.paragraphIndex = paragraphIndex;
				bookMarkIndex.sectionIndex = sectionIndex;
				bookMarkIndex.charStartIndex = tempWordIndex + 1;
			}
			// ＝＝＝＝＝上面是分页，下面是分行＝＝＝＝

			// 2.1产生单词的宽度(普通单词和空白填充)
			WordArea tempWa;
			// The do-while always places at least one word, so a word wider than the line still
			// moves the layout forward.
			do {
				tempWordIndex++;
				tempWa = tempWords.get(tempWordIndex);
				// Single-character words get the fixed CJK width. Longer runs are measured and
				// rounded.
				if (tempWa.length != 1) {
					tempWa.wordWidth = (int) (p.measureText(tempWa.data,
							tempWa.start, tempWa.length) + 0.5F);
				} else {
					tempWa.wordWidth = wordWidth;
				}
				// 2,2产生单词的坐标
				int visibleStartX = FBReaderAppOptions.marginWidth
						+ pageAndWordPoint.wordLength;
				int visibleEndX = tempWa.wordWidth + visibleStartX;
				int visibleStartY = pageAndWordPoint.pageHeight;
				int visibleEndY = visibleStartY + wordHeight;
				tempWa.setWordCoordinate(visibleStartX, visibleEndX,
						visibleStartY, visibleEndY);
				bufferWords.add(tempWa);
				// 2,3 word 编号递增，和 行长度递增直到充满一行
				pageAndWordPoint.wordIndex++;
				pageAndWordPoint.wordLength += tempWa.wordWidth;
				pageAndWordPoint.wordLength += textSpacing;
			} while (pageAndWordPoint.wordLength < mVisibleWidth
					&& tempWordIndex < wordsLen - 1);
			// A word wider than the whole line keeps its own row, and the row is closed at once.
			if (tempWa.wordWidth + textSpacing > mVisibleWidth) {
				// 一个字占满了一行
				pageAndWordPoint.wordLength = 0;
				pageAndWordPoint.isChangeLine = true;
				pageAndWordPoint.pageHeight += wordHeight;
				pageAndWordPoint.pageHeight += lineSpacing * spacingReference;
			} else if (!(pageAndWordPoint.wordLength < mVisibleWidth)) {
				// 最后一个字放不下，留到下一行
				tempWordIndex--;
				pageAndWordPoint.wordIndex--;
				bufferWords.remove(bufferWords.size() - 1);
				pageAndWordPoint.wordLength = 0;
				pageAndWordPoint.isChangeLine = true;
				// 行高累加
				pageAndWordPoint.pageHeight += wordHeight;
				// 加上行间距
				pageAndWordPoint.pageHeight += lineSpacing * spacingReference;
			}
			// After this text's last word the index moves past the end to stop the loop. If the
			// row is not full, wordLength and isChangeLine stay as they are, so the next text in
			// the paragraph continues on the same row.
			if (tempWordIndex == wordsLen - 1) {
				tempWordIndex++;
			}
		}
		// Closes the final run on the current page. Example: 10 words split after 5 gives
		// wordTotalNumber 5, and with wordIndex 5 on the new page the run is 0..4. Without a split
		// the start is wordIndex minus wordsLen.
		pageContentAddBlok(lineMarks, pageAndWordPoint,
				pageAndWordPoint.wordIndex - (wordsLen - wordTotalNumber),
				pageAndWordPoint.wordIndex - 1, cssTagVo, tagName, textModel);
		// Empties the caller's list.
		tempWords.clear();
	}

	public void caculatePages(int chapaterIndex, ChapterModel chapterModel,
			String contentUrl, String magid, ArrayList<BookmarkVo> bookmarks) {

		// 记录当前排版位置
		PageAndWordPoint pageAndWordPoint = new PageAndWordPoint();
		// Layout state lives only in these locals plus chapaterPageIndex, which parseChapater
		// resets before each chapter.
		pageAndWordPoint.pageHeight = FBReaderAppOptions.titleTextHeight + diffHeight;
		// 当前页的行和字的缓存
		ArrayList<PageLineInfo> lineMarks = new ArrayList<PageLineInfo>();
		ArrayList<WordArea> bufferWords = new ArrayList<WordArea>();
		LineBreaker breaker = new LineBreaker(m_strCharsetName);
		ChapterInfo chapterInfo = new ChapterInfo();
		chapterInfo.setChapterIndex(chapterModel.getChapterIndex());
		chapterInfo.setChapterTitle(chapterModel.getChapterTitle());

		ArrayList<PageContentInfo> pageContentInfos = new ArrayList<PageContentInfo>();

		// 段落列表
		ArrayList<ParagraphModel> paragraphArray = chapterModel
				.getParagraphArray();
		BookMarkIndex bookMarkIndex = new BookMarkIndex();
		bookMarkIndex.paragraphIndex = 0;
		bookMarkIndex.sectionIndex = 0;
		// Stays true after a paragraph whose only content was blank text, so the next paragraph
		// gets no paragraph spacing. It also starts true, so the first paragraph gets none.
		boolean isEmptyView = true;
		for (int i = 0; i < paragraphArray.size(); i++) {
			ParagraphModel paragraphModel = paragraphArray.get(i);
			// 获得该段落的所有内容
			ArrayList<ContentModel> contentModels = paragraphModel
					.getContentModels();
			// 初始化
			pageAndWordPoint.wordLength = 0;
			pageAndWordPoint.isChangeLine = true;

			// p的行间
			if (isEmptyView == false) {
				// 加入段间距
				pageAndWordPoint.pageHeight += paragraphSpacing
						* spacingReference;
			}
			isEmptyView = false;
			int len = contentModels.size();
			// 第一行缩进
			boolean isHead = true;
			for (int k = 0; k < len; k++) {
				ContentModel contentModel = contentModels.get(k);
				// Image content. A text row left open is closed first, by adding its height and
				// the line spacing, so the image starts below it.
				if (contentModel.getType() == 1) {
					// 加载图片
					if (pageAndWordPoint.isChangeLine == false) {
						pageAndWordPoint.pageHeight += pageAndWordPoint.lastWordHeight;
						pageAndWordPoint.pageHeight += lineSpacing
								* spacingReference;
						pageAndWordPoint.isChangeLine = true;
					}
					String imageUrl = ((ImageModel) contentModel)
							.getImageFilePath();
					String parseImageUrl = "";
					// Links marked "img:http" map to a local path built from magid. With no
					// contentUrl this is the cover image; otherwise the file name runs from the
					// last "/" through ".jpg", or to the end, so ".../pic.jpg?v" gives "/pic.jpg".
					if (imageUrl.contains("img:http")) {
						if (StringUtil.isEmpty(contentUrl)) {
							parseImageUrl = magid + "/articlemisc/cover/"
									+ magid + ".jpg";
						} else {
							parseImageUrl = magid
									+ "/articlemisc/"
									+ contentUrl
									+ imageUrl
											.substring(
													imageUrl.lastIndexOf("/"),
													imageUrl.lastIndexOf(".jpg") >= 0 ? imageUrl
															.lastIndexOf(".jpg") + 4
															: imageUrl.length());
						}

					} else if (imageUrl.contains("..")) {
						// A relative path with ".." is rebased from its first "/":
						// "../Images/a.png" becomes textDirecName + "/Images/a.png".
						parseImageUrl = textDirecName
								+ imageUrl.substring(imageUrl.indexOf("/"),
										imageUrl.length());
					} else {
						parseImageUrl = textDirecName + "/" + imageUrl;
					}
					// An image whose path climbs above the root is skipped completely and adds no
					// height.
					if (!isWithinRoot(parseImageUrl)) {
						continue;
					}
					String filePath = rootPath + "/" + parseImageUrl;

					if (!new File(filePath).exists()) {
						zip.unzipByFilePath(epubRootPathName, rootPath,
								parseImageUrl);
					}
					ImageLineInfo imageInfo = getCanvasBitmapWidthAndHeight(filePath);
					imageInfo.setImageFilePath(filePath);
					int canvasHeight = imageInfo.getImageHeight();
					// 图片上边距
					pageAndWordPoint.pageHeight += FBReaderAppOptions.marginHeight;

					// The fit check is made after the top margin is added. Unlike the text check,
					// it compares against mVisibleHeight without adding diffHeight.
					if (pageAndWordPoint.pageHeight + canvasHeight
							+ FBReaderAppOptions.bottomStatusBarHeight >= mVisibleHeight) {
						beginNextPage(pageContentInfos, lineMarks, bufferWords,
								pageAndWordPoint, bookMarkIndex);
						// The new page starts at this image's paragraph and section.
						bookMarkIndex.paragraphIndex = i;
						bookMarkIndex.sectionIndex = k;
						// An image bookmark matched by paragraph, section and file path gets the
						// index of the new page, which beginNextPage has already incremented.
						if (isCMType) {
							for (BookmarkVo bookmarkVo : bookmarks) {
								/* 标签图片存下一页 */
								if (bookmarkVo.getType() == 1) {
									if (i == bookmarkVo
											.getChapaterParagraphModelIndex()) {
										if (k == bookmarkVo
												.getParagraphSectionIndex()) {
											if (filePath.equals(bookmarkVo
													.getMarkString())) {
												bookmarkVo.setHasPaged(true);
												daoInterface.updateBookMark(
														bookmarkVo,
														chapaterPageIndex);
											}
										}
									}
								}
							}
						}
					}
					// This runs whether or not a page break just happened. Without a break it
					// gives matching image bookmarks the current page's index; after a break it
					// writes the same index again.
					if (isCMType) {
						for (BookmarkVo bookmarkVo : bookmarks) {
							/* 标签图片存当前页 */
							if (bookmarkVo.getType() == 1) {
								if (i == bookmarkVo
										.getChapaterParagraphModelIndex()) {
									if (k == bookmarkVo
											.getParagraphSectionIndex()) {
										if (filePath.equals(bookmarkVo
												.getMarkString())) {
											bookmarkVo.setHasPaged(true);
											daoInterface
													.updateBookMark(bookmarkVo,
															chapaterPageIndex);
										}
									}
								}
							}
						}
					}
					// The image is the first item on the page, since the cursor is at its starting
					// height and the margin added before the break was lost in the reset. It gets
					// the margin plus diffHeight.
					if (pageAndWordPoint.pageHeight == FBReaderAppOptions.titleTextHeight
							+ diffHeight) {
						pageAndWordPoint.pageHeight += FBReaderAppOptions.marginHeight
								+ diffHeight;
					}
					// Centres the image between the side margins.
					imageInfo
							.setStartx((mVisibleWidth - imageInfo
									.getImageWidth()) / 2f
									+ FBReaderAppOptions.marginWidth);
					imageInfo.setStarty(pageAndWordPoint.pageHeight);
					pageAndWordPoint.pageHeight += canvasHeight;
					pageAndWordPoint.pageHeight += lineSpacing
							* spacingReference;
					lineMarks.add(imageInfo);
				} else {
					TextModel textModel = (TextModel) contentModel;
					// 拿到去掉空白的内容
					String text = textModel.getContentText().replaceAll("\\s*",
							"");
					// The regex takes out all whitespace, not just the ends, before breaking.
					// Blank text is skipped, and if it was the paragraph's only content the next
					// paragraph gets no spacing.
					if (StringUtil.isEmpty(text)) {
						if (len == 1) {
							isEmptyView = true;
						}
						continue;
					}
					CssTagVo cssTagVo = new CssTagVo();
					StyleAttributeModel style = textModel.getStyle();
					// sizeChange is added on top of the parsed size for every text run.
					cssTagVo.setFontSize(style.getFontSize()
							+ FBReaderAppOptions.sizeChange);
					cssTagVo.setColor(style.getColor());
					cssTagVo.setTextAlign(style.getTextAlign());
					// 绘制段落文本相关
					Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
					// 设置原点
					p.setTextAlign(Paint.Align.LEFT);
					// 设置字体大小
					p.setTextSize(cssTagVo.getFontSize());
					// 用一个中文字的宽度作为单字宽度
					int wordWidth = (int) (p.measureText("中") + 0.5F);
					// 一行可容纳的中文字符数
					int wordCount = (mWidth - FBReaderAppOptions.marginWidth * 2)
							/ wordWidth;
					String tagName = textModel.getTagName();
					// Only the paragraph's first non-blank text is indented, and only if its tag
					// is non-empty and contains no "h". Example: indentation 2, reference 32,
					// textSpacing 2, sizeChange 0 gives 2*32 + 2*2 = 68.
					if (!StringUtil.isEmpty(tagName) && !tagName.contains("h")
							&& isHead) {
						// 第一行缩进
						pageAndWordPoint.wordLength += indentationSpacing
								* spacingReference + indentationSpacing
								* (textSpacing + FBReaderAppOptions.sizeChange);
					}
					// Cleared after the first non-blank text even when no indent was applied.
					isHead = false;

					ArrayList<WordArea> tempWords = initContentData(text,
							breaker, wordCount);
					paging(p, textModel, pageContentInfos, cssTagVo, lineMarks,
							bufferWords, tempWords, pageAndWordPoint,
							wordWidth, i, k, bookMarkIndex, bookmarks);

				}
			}
			// A row still open at the paragraph's end is closed here, so the next paragraph starts
			// on a new row.
			if (pageAndWordPoint.isChangeLine == false) {
				pageAndWordPoint.pageHeight += pageAndWordPoint.lastWordHeight;
				pageAndWordPoint.pageHeight += lineSpacing * spacingReference;
			}
		}
		// Bookmarks the layout never reached get the current index, which is the last page's index
		// because the final beginNextPage has not run yet.
		if (isCMType) {
			for (BookmarkVo bookmarkVo : bookmarks) {
				/* 段末标签提前存 */
				if (bookmarkVo.isHasPaged() == false) {
					daoInterface.updateBookMark(bookmarkVo, chapaterPageIndex);
				}
			}
		}

		// The content still pending becomes the chapter's last page.
		beginNextPage(pageContentInfos, lineMarks, bufferWords,
				pageAndWordPoint, bookMarkIndex);
		// 将按页组织的内容存入章节中
		chapterInfo.setPageContentInfos(pageContentInfos);
		// The cache map is created again if it has been cleared since construction.
		if (this.bookInfo.getChapaterPageContentMap() == null) {
			this.bookInfo
					.setChapaterPageContentMap(new HashMap<Integer, ChapterInfo>());
		}
		// 将本章节内容放入书籍的Map缓存中
		this.bookInfo.getChapaterPageContentMap()
				.put(chapaterIndex, chapterInfo);
	}

	/**
	 * 判断相对路径是否仍位于根目录之内
	 */
	private static boolean isWithinRoot(String relativePath) {
		// Tracks directory depth while walking segments split on "/" or "\"; empty and "."
		// segments are ignored. Example: "a/../../b" goes 1, 0, -1 and returns false, and "../x"
		// fails at once.
		int depth = 0;
		for (String segment : relativePath.split("[/\\\\]")) {
			if (segment.length() == 0 || ".".equals(segment)) {
				continue;
			}
			if ("..".equals(segment)) {
				depth--;
				if (depth < 0) {
					return false;
				}
			} else {
				depth++;
			}
		}
		return true;
	}

	public ArrayList<WordArea> initContentData(String originalText,
			LineBreaker breaker, int wordCount) {
		ArrayList<WordArea> tempWords = new ArrayList<WordArea>();
		// Works on a char array so that each WordArea can refer to a start and length inside it.
		char[] chars = new char[originalText.length()];
		originalText.getChars(0, originalText.length(), chars, 0);

		final byte[] breaks = new byte[chars.length];
		// 上一个字符
		char prev = 0;
		// 上一个是否为空格
		boolean isNonBreakableSpace = false;
		// 当前单词的起始位置
		int startIndex = 0;
		// Fills breaks with one code per character. The loop below uses them to decide where word
		// runs start.
		breaker.setLineBreaks(chars, 0, chars.length, breaks);
		int nextIndex, temp;
		for (nextIndex = 0; nextIndex < chars.length; nextIndex++) {
			char ch = chars[nextIndex];
			// 是否为空格
			if (Character.isSpace(ch)) {
				isNonBreakableSpace = true;
			} else {
				switch (isNonBreakableSpace ? 1 : 0) {
				case NO_SPACE:
					// In the NO_SPACE case a run ends before this character unless the previous
					// character's code is 2, the previous character is '-', or the run would be
					// empty.
					if (nextIndex > 0
							&& ((breaks[nextIndex - 1] != 2)
									&& // line breaker
									(prev != '-') // soft hyphenation
									&& (nextIndex != startIndex))) {
						// A run longer than one line is cut into wordCount-sized pieces. Example:
						// length 25 with wordCount 10 gives temp = 2 + 1 = 3 pieces of 10, 10 and
						// 5.
						if (nextIndex - startIndex > wordCount) {
							temp = (nextIndex - startIndex) / wordCount
									+ ((nextIndex - startIndex) % wordCount > 0 ? 1
											: 0);
							int tempWordCount = nextIndex - startIndex;
							for (int i = 0; i < temp; i++) {
								tempWords
										.add(new WordArea(chars, startIndex
												+ i
												* wordCount,
												tempWordCount
														- wordCount > 0 ? wordCount
														: tempWordCount));
								tempWordCount = tempWordCount - wordCount;
							}
						} else {
							tempWords.add(new WordArea(chars, startIndex,
									nextIndex - startIndex));
						}
						startIndex = nextIndex;
					}
					break;
				// The HAVE_SPACE case ends the run right before this character, so any spaces
				// before it belong to the preceding run; long runs are not cut in this case.
				case HAVE_SPACE:
					tempWords.add(new WordArea(chars, startIndex, nextIndex
							- startIndex));
					startIndex = nextIndex;
					break;
				}
				isNonBreakableSpace = false;
			}
			prev = ch;
		}
		// Both labels share one body: whatever is left from startIndex to the end becomes the last
		// run, cut the same way.
		switch (isNonBreakableSpace ? 1 : 0) {
		case NO_SPACE:
		case HAVE_SPACE:
			if (nextIndex - startIndex > wordCount) {
				temp = (nextIndex - startIndex) / wordCount
						+ ((nextIndex - startIndex) % wordCount > 0 ? 1 : 0);
				int tempWordCount = nextIndex - startIndex;
				for (int i = 0; i < temp; i++) {
					tempWords.add(new WordArea(chars, startIndex + i
							* wordCount, tempWordCount - wordCount > 0 ? wordCount
							: tempWordCount));
					tempWordCount = tempWordCount - wordCount;
				}
			} else {
				tempWords.add(new WordArea(chars, startIndex, nextIndex
						- startIndex));
			}
			break;
		}
		return tempWords;
	}

	@Override
	public boolean parseChapater(int chapaterIndex) {
		// 记录本章节翻页的索引，每切换到一个章节，该从0开始
		chapaterPageIndex = 0;
		ArrayList<BookmarkVo> bookmarks = null;
		if (isCMType) {
			bookmarks = daoInterface.getBookMarkByChapaterInfo(textDirecName,
					chapaterIndex);
		}
		// Layout runs only when this chapter index is not in the cache. A cached chapter returns
		// true without being parsed again.
		if (bookInfo == null
				|| bookInfo.getChapaterPageContentMap() == null
				|| !(bookInfo.getChapaterPageContentMap().size() > 0)
				|| bookInfo.getChapaterPageContentMap().get(chapaterIndex) == null) {
			if (StringUtil.isEmpty(epubRootPathName)) {
				// navPoints is indexed from chapaterIndex - 1, so chapter numbers start at 1.
				NavPoint navPoint = navPoints.get(chapaterIndex - 1);
				// With no archive path, the chapter comes from a local HTML file named
				// textDirecName + "_c" + index + ".html", parsed between the configured start and
				// end marks.
				String filePath = rootPath + File.separator + textDirecName
						+ "_c" + (chapaterIndex) + ".html";
				PageStrConfig instences = PageStrConfig
						.getInstences(((CMEpubReaderActivity) jumpToAdvertisingnterface)
								.getApplicationContext());
				String startMark = instences.getProperty("cmParseStartMark");
				String endMark = instences.getProperty("cmParseEndMark");
				CMHtmlParser parser = new CMHtmlParser();
				ChapterModel chapterModel = parser.parseByHtmlString(filePath,
						startMark, endMark);
				// a chapter not cached yet (or not bought) is not laid out
				if (chapterModel == null) {
					return false;
				}
				caculatePages(chapaterIndex, chapterModel,
						navPoint.getContentPath(), navPoint.getMagid(), bookmarks);
			} else {
				NavPoint navPoint = navPoints.get(chapaterIndex - 1);
				String contentUrl = navPoint.getContentPath();
				String magid = navPoint.getMagid();
				// An empty contentUrl means the cover chapter, built from magid alone.
				if (StringUtil.isEmpty(contentUrl)) {
					// 封面章节
					caculatePages(chapaterIndex,
							ChapterModel.getZcomReaderCoverChapaterModel(magid,
									chapaterIndex), contentUrl, magid,
							bookmarks);
				} else {

					// The default source is magid/textDirecName/contentUrl.xml. When contentUrl
					// contains "html" it becomes textDirecName/contentUrl instead, so "ch1.html"
					// gives textDirecName + "/ch1.html".
					String needParseHtmlPath = magid + "/" + textDirecName
							+ "/" + contentUrl + ".xml";
					if (contentUrl.contains("html")) {
						needParseHtmlPath = textDirecName + "/" + contentUrl;
					}
					String filePath = rootPath + "/" + needParseHtmlPath;
					// A path outside the root is neither extracted nor parsed, so it ends in the
					// empty-chapter branch below.
					boolean withinRoot = isWithinRoot(needParseHtmlPath);
					if (withinRoot && !new File(filePath).exists()) {
						zip.unzipByFilePath(epubRootPathName, rootPath,
								needParseHtmlPath);
					}
					ChapterModel chapterModel = null;
					if (withinRoot) {
						if (contentUrl.contains("html")) {
							chapterModel = parser.parseHtmlByFilePath(filePath);
						} else {
							chapterModel = parser.parseZcomReaderHtml(contentUrl,
									filePath);
						}
					}
					// If parsing fails or the path is refused, an empty placeholder chapter is
					// laid out, so the cache still gets an entry and the method returns true.
					if (chapterModel == null) {
						chapterModel = ChapterModel
								.getEpubReaderEmptyChapaterModel(chapaterIndex);
						caculatePages(chapaterIndex, chapterModel, contentUrl,
								magid, bookmarks);
					} else {
						// A parsed chapter's own title is replaced with "第N章" built from the
						// index.
						chapterModel.setChapterTitle("第" + chapaterIndex + "章");
						chapterModel.setChapterIndex(chapaterIndex);
						caculatePages(chapaterIndex, chapterModel, contentUrl,
								magid, bookmarks);
					}
				}
			}
		}
		return true;
	}

}
