/*
 * Typesets plain paragraphs into positioned runs and lines within one page height. initContentData
 * cuts a paragraph into WordArea runs from LineBreaker data and spaces, with no run longer than
 * lineWordCount. paging measures the runs, places them line by line with coordinates, and records
 * each line's run range as a TextLineInfo. getPageContentInfo drives both for each paragraph,
 * passing one PageAndWordPoint along to carry the running page height and run count between
 * paragraphs.
 */
package com.zalratec.epubreader.core.application;

import android.graphics.Paint;

import com.zalratec.epubreader.utils.linebreaker.LineBreaker;
import com.zalratec.epubreader.vo.PageAndWordPoint;
import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.TextLineInfo;
import com.zalratec.epubreader.vo.epubvo.CssTagVo;
import com.zalratec.epubreader.vo.epubvo.StyleAttributeModel;
import com.zalratec.epubreader.vo.epubwordmap.WordArea;

import java.util.ArrayList;

public final class SettingPagingApp {

	private Paint textPaint;

    private int mHeight;
    private int mWidth;

	private LineBreaker myLineBreaker;

	private CssTagVo tagVo;

	private int indentationSpacing;//缩进
	private float lineSpacing;
	private float paragraphSpacing;

	private int textSpacing;

	/**
	 * 字间距是否有间距 0:无间距 1:有间距
	 */
	private static final int NO_SPACE = 0;
	private static final int HAVE_SPACE = 1;

	private int fontSize;
	private int lineWordCount;
	/**
	 * 初始化分页参数
	 * 
	 * @param width ：页面宽度
	 * @param height ：页面高度
	 * @param indentationSpacing ：缩进
	 * @param lineSpacing ：行间距
	 * @param paragraphSpacing ：段间距
	 * @param textSpacing ：自定义间距
	 */
	public SettingPagingApp(int width, int height, int indentationSpacing, float lineSpacing, float paragraphSpacing, int textSpacing) {
        this.mWidth=width;
        this.mHeight=height;

		this.indentationSpacing = indentationSpacing;
		this.lineSpacing = lineSpacing;
		this.paragraphSpacing = paragraphSpacing;
		this.textSpacing = textSpacing;


		tagVo=new CssTagVo();
		tagVo.setColor("black");
		tagVo.setFontSize(StyleAttributeModel.DEFAULT_FONT_SIZE_P);
		tagVo.setTextAlign("left");

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(StyleAttributeModel.DEFAULT_FONT_SIZE_P);

        // fontSize is the rounded width of one sample character at the default size and serves as
        // the unit for all spacing: an indentation of 2 with fontSize 30 indents by 60 pixels.
        fontSize=(int)(textPaint.measureText("\u4e2d")+0.5f);

		// Maximum characters in one run; with a width of 600 and fontSize 30 it is 20.
		lineWordCount= mWidth /fontSize;

		myLineBreaker = new LineBreaker("zh");


	}

	/**
	 * 将一个段落的WordArea分行并加入已分页的集合
	 * 
	 * @param startPageAndWordPoint
	 * @param arrayWordAreaToPage
	 * @param arrayWordAreaBePaging
	 * @param mPageLineInfos
	 * @param psT
	 */
	private void paging(PageAndWordPoint startPageAndWordPoint,
						ArrayList<WordArea> arrayWordAreaToPage,
						ArrayList<WordArea> arrayWordAreaBePaging, ArrayList<PageLineInfo> mPageLineInfos, CssTagVo psT) {
		// Line height comes from font metrics rounded to the nearest pixel; each line advances by
		// this height plus lineSpacing × fontSize.
		Paint.FontMetrics fm = textPaint.getFontMetrics();

		// 文字高
		int textHeight = (int) (fm.bottom - fm.top + 0.5F);
		int lineWordIndex = -1;
		int wordIndex;
		int tmpWordLeftXLOC;
		int layoutWordWidth;
		int wordAreaCount;
		
		TextLineInfo layoutTextLine;
		
		// 得到当前段落的字数
		wordAreaCount = arrayWordAreaToPage.size();

		// 本行第一个字的索引
		int charLeftLOC = 0;
		// lineWordIndex starts at -1 and otherwise holds the index of the last run already placed,
		// so the next line begins at lineWordIndex + 1.
		while (lineWordIndex < wordAreaCount) {

			tmpWordLeftXLOC = 0;

			// On the first pass charLeftLOC becomes 0, and that case alone adds the first-line
			// indent of indentationSpacing × fontSize plus textSpacing.
			if (lineWordIndex != 0) {
				charLeftLOC = lineWordIndex + 1;
				if (charLeftLOC == 0) {// 段落首行缩进
					tmpWordLeftXLOC += indentationSpacing * fontSize + textSpacing;
				}
			}

			// 换页完成
			if (startPageAndWordPoint.pageHeight + textHeight > mHeight) {
				// Stops when one more line of textHeight would pass mHeight.
				break;
			}
			wordIndex = lineWordIndex;
			// 一行所有字排满
			do {
				wordIndex++;
				// 取到一个字
				WordArea newWord = arrayWordAreaToPage.get(wordIndex);
				// Runs longer than one character are measured with the paint; a single character
				// is taken as exactly fontSize wide.
				if (newWord.length != 1) { // 如果长度不为1
					layoutWordWidth = (int) (textPaint.measureText(
							newWord.data, newWord.start, newWord.length) + 0.5F);
				} else {
					layoutWordWidth = fontSize;
				}
				newWord.wordWidth = layoutWordWidth;
				// 保存当前已取得且已编排的文字
				newWord.setWordCoordinate(tmpWordLeftXLOC, tmpWordLeftXLOC
						+ newWord.wordWidth, startPageAndWordPoint.pageHeight,
						startPageAndWordPoint.pageHeight + textHeight);

				arrayWordAreaBePaging.add(newWord);//已分页的章节集合

				// Counts every run placed on the page across paragraphs; the line ranges below are
				// derived from it.
				startPageAndWordPoint.wordIndex++;

				// 下一个字左边线坐标
				tmpWordLeftXLOC += layoutWordWidth + textSpacing;
			} while (
			// 行满
			tmpWordLeftXLOC < mWidth
			// 段落结束
					&& wordIndex < wordAreaCount - 1);

			// 该行排满，最后一个字留到下一行
			if (tmpWordLeftXLOC >= mWidth && wordIndex > lineWordIndex + 1) {
				// When the line overflowed and holds more than one run, the last run is taken back
				// for the next line; a lone run wider than the line stays where it is.
				wordIndex--;
				startPageAndWordPoint.wordIndex--;//因为删除了，索引必须减一
				arrayWordAreaBePaging.remove(arrayWordAreaBePaging.size() - 1);
			}

			// 设置当前位置
			if (wordIndex == wordAreaCount - 1) {
				// After the paragraph's last run, lineWordIndex becomes wordAreaCount, which ends
				// the outer loop.
				lineWordIndex = wordIndex + 1;
			} else {
				lineWordIndex = wordIndex;
			}

			TextLineInfo paragraph = new TextLineInfo();

			// 设定本行中本段的范围（从哪到哪）
			if (startPageAndWordPoint.wordIndex == 0) {
				paragraph.setStart(startPageAndWordPoint.wordIndex);
				paragraph.setEnd(wordIndex - charLeftLOC);
				startPageAndWordPoint.wordIndex = wordIndex - charLeftLOC
						+ 1 + startPageAndWordPoint.wordIndex;
			} else {
				// The range counts back from the running total: with a total of 12 after a line
				// holding runs 0 to 4 of its paragraph, start is 12 − 4 − 1 = 7 and end is 11.
				paragraph
						.setStart(startPageAndWordPoint.wordIndex
								- (wordIndex - charLeftLOC) - 1);
				paragraph.setEnd(startPageAndWordPoint.wordIndex - 1);
			}

			// 设定本段落中字体信息
			paragraph.setFontSize(psT.getFontSize());
			paragraph.setColor(psT.getColor());
			paragraph.setTextAlign(psT.getTextAlign());
			// 保存本行中的段落
			layoutTextLine = paragraph;

			// 累加到当前页的高度
			startPageAndWordPoint.pageHeight += textHeight;
			// With textHeight 35, lineSpacing 0.5 and fontSize 30, each line moves the page height
			// down by 35 + 15 = 50.
			startPageAndWordPoint.pageHeight += lineSpacing * fontSize;

			// 添加到当前页
			mPageLineInfos.add(layoutTextLine);
		}
		// 已经编排完成一段排版，需要处理数据
		arrayWordAreaToPage.clear();
	}

	/**
	 * 分页取得每页上需要展现的信息
	 * 
	 * @param paragraphs
	 * @return
	 */
	public PageContentInfo getPageContentInfo(ArrayList<String> paragraphs) {

		// 第一页起始页(0,0)
		PageAndWordPoint startPageAndWordPoint = new PageAndWordPoint();
		// 获取每页信息
		PageContentInfo pageContentInfo = new PageContentInfo();
		// 获得每页上每行的信息的ArrayList
		ArrayList<PageLineInfo> mPageLineInfos = new ArrayList<PageLineInfo>();
		// 获取每页上每段的信息的ArrayList
		ArrayList<WordArea> arrayWordAreaBePaging = new ArrayList<WordArea>();

		/******************************** 遍历读取段落，编排分页 *******************************/
		for (String paragraph : paragraphs) { // 遍历读取每一段

			// 取得自然段的信息
			ArrayList<WordArea> arrayWordAreaToPage = initContentData(paragraph, myLineBreaker, lineWordCount);
            //arrayWordAreaToPage分页
			paging(startPageAndWordPoint,arrayWordAreaToPage,arrayWordAreaBePaging,mPageLineInfos,tagVo);
			// The paragraph gap is added after every paragraph, the last one included, truncated
			// to whole pixels.
			startPageAndWordPoint.pageHeight += (int) (paragraphSpacing * fontSize);
		}
		// All lines and runs go into one PageContentInfo, because the same point object is carried
		// through every paragraph.
		pageContentInfo.setPageLineInfos(mPageLineInfos);
		pageContentInfo.setListWordAreas(arrayWordAreaBePaging);
		return pageContentInfo;
	}

	/**
	 * 将一个段落拆分为WordArea的集合
	 * *************数据初始化，以段落为单位*****************
	 * 
	 */
	public ArrayList<WordArea> initContentData(String paragraphPlain, LineBreaker myLineBreaker, int lineWordCount) {
		// Runs are index ranges into charPlaneData, not copies of the text.
		ArrayList<WordArea> tmpWordAreas = new ArrayList<WordArea>();
		int currentOffset = 0;

		// 放字的容器，即一个这样的char数组容器
		char[] charPlaneData = new char[paragraphPlain.length()];
		// 取得其Plane
		paragraphPlain.getChars(0, paragraphPlain.length(), charPlaneData, 0);

		// 存储每个字的断行信息
		byte[] breakAfter = new byte[charPlaneData.length];
		// 计算断行数据
		myLineBreaker.setLineBreaks(charPlaneData, currentOffset, paragraphPlain.length(), breakAfter);

		// Previous character, used so that no cut is made right after a hyphen.
		char preChar = 0;
		int wordAreaGetLength = 0;
		// Records whether spaces were seen since the last non-space character; each non-space
		// character clears it again.
		int wordAreaIsSpacestate = NO_SPACE;

		// 循环取得每段中每个字所对应的断行数据
		while (currentOffset < paragraphPlain.length()) {

			char thisChar = charPlaneData[currentOffset];
			// 如果当前字为空格
			if (Character.isSpace(thisChar)) {
				wordAreaIsSpacestate = HAVE_SPACE;
			} else {
				switch (wordAreaIsSpacestate) {
				case NO_SPACE: {

					// No run is cut at the paragraph start, directly after a hyphen, when the
					// pending run is empty, or when the LineBreaker entry for the previous
					// character is 2; otherwise the text since wordAreaGetLength is closed off as
					// a run.
					if (currentOffset <= 0 || breakAfter[currentOffset - 1] == 2 || preChar == '-'
							|| (currentOffset == wordAreaGetLength)) {
						break;
					}

					// A pending stretch longer than lineWordCount is cut into ceil(length /
					// lineWordCount) pieces: with 45 characters and lineWordCount 20 that is 2 + 1
					// = 3 runs of 20, 20 and 5.
					if (currentOffset - wordAreaGetLength > lineWordCount) {
						int length = currentOffset - wordAreaGetLength;
						int extraPartCount = (currentOffset - wordAreaGetLength) % lineWordCount;
						if (extraPartCount > 0) {
							extraPartCount = 1;

						}
						int remainder = (int) ((currentOffset - wordAreaGetLength) / lineWordCount)
								+ extraPartCount;

						for (int i = 0; i < remainder; i++) {
							WordArea wordAreaTmp;
							if (length > lineWordCount) {
								wordAreaTmp = new WordArea(charPlaneData, wordAreaGetLength
										+ i * (lineWordCount), lineWordCount);
								length = length - lineWordCount;
							} else {
								wordAreaTmp = new WordArea(charPlaneData, wordAreaGetLength
										+ i * (lineWordCount), length);
							}
							tmpWordAreas.add(wordAreaTmp);
						}

					} else {
						// 保存此段数据
						WordArea wordAreaTmp = new WordArea(charPlaneData, wordAreaGetLength,
								currentOffset - wordAreaGetLength);

						tmpWordAreas.add(wordAreaTmp);

					}

                    // The next run starts at the current character.
                    wordAreaGetLength = currentOffset;

                    break;
				}
				// After spaces, the pending run is closed just before this character, so any
				// spaces stay at the end of the previous run.
				case HAVE_SPACE: { // 如果有上一个空格
					// 保存此段数据
					WordArea wordAreaTmp = new WordArea(charPlaneData, wordAreaGetLength,
							currentOffset - wordAreaGetLength);

					tmpWordAreas.add(wordAreaTmp);
					// 开始从当前空格开始取数据
					wordAreaGetLength = currentOffset;
					break;
				}
				}
				// 重置空格状态
				wordAreaIsSpacestate = NO_SPACE;
			}
			currentOffset = currentOffset + 1;
			preChar = thisChar;
		}

		// Both states emit the tail the same way, using the same splitting as above, so an empty
		// paragraph still yields one zero-length run.
		switch (wordAreaIsSpacestate) {
		case HAVE_SPACE:
		case NO_SPACE: {
			if ((paragraphPlain.length() - wordAreaGetLength) > lineWordCount) {

				int length = paragraphPlain.length() - wordAreaGetLength;
				int extraPartCount = (paragraphPlain.length() - wordAreaGetLength)
						% lineWordCount;
				if (extraPartCount > 0) {
					extraPartCount = 1;
				}
				int remainder = (paragraphPlain.length() - wordAreaGetLength)
						/ lineWordCount + extraPartCount;
				for (int i = 0; i < remainder; i++) {
					WordArea wordAreaTmp;
					if (length > lineWordCount) {
						wordAreaTmp = new WordArea(charPlaneData, wordAreaGetLength
								+ i * (lineWordCount), lineWordCount);
						length = length - lineWordCount;
					} else {
						wordAreaTmp = new WordArea(charPlaneData, wordAreaGetLength
								+ i * (lineWordCount), length);
					}
					tmpWordAreas.add(wordAreaTmp);
				}

			} else {
				// 保存此段数据
				WordArea wordAreaTmp = new WordArea(charPlaneData, wordAreaGetLength,
						paragraphPlain.length() - wordAreaGetLength);
				tmpWordAreas.add(wordAreaTmp);
			}

			break;
		}
		default:
			break;
		}

		return tmpWordAreas;
	}

	public void setIndentationSpacing(int indentationSpacing) {
		this.indentationSpacing =indentationSpacing;
	}

	public void setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public void setParagraphSpacing(float paragraphSpacing) {
		this.paragraphSpacing = paragraphSpacing;
	}
}
