/*
 * Abstract base of the reader application. It holds the page size, the typesetting spacings and
 * the book and chapter data, and passes display settings on to the current view and the widget.
 * Tap x-positions become page-turn or menu action codes, and UI updates such as brightness and
 * progress go out through runAction as named actions. Some setters also write shared static layout
 * values in FBReaderAppOptions that other code reads. setViewWidget must run before viewReset,
 * viewRepaint or the menu-layout setters, because those dereference widget without a null check.
 */
package com.zalratec.epubreader.core.application;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalratec.coreepubreader.R;
import com.zalratec.epubreader.core.action.BkMarkDaoInterface;
import com.zalratec.epubreader.core.viewlogic.ZLView;
import com.zalratec.epubreader.core.widget.ZLAndroidWidget;
import com.zalratec.epubreader.utils.htmlparser.HtmlParser;
import com.zalratec.epubreader.utils.minizip.Unzip;
import com.zalratec.epubreader.vo.BookmarkVo;
import com.zalratec.epubreader.vo.EpubPayedInfo;
import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.ReadBookVO;
import com.zalratec.epubreader.vo.epubtodrawvo.BookInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.ChapterInfo;
import com.zalratec.epubreader.vo.epubwordmap.WordArea;
import com.zalratec.epubreader.vo.epubvo.CssTagVo;
import com.zalratec.epubreader.vo.epubvo.StyleAttributeModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提供显示BookPage的对象，同时可以获得页面总数和当前页面的PageIndex
 */
public abstract class FBReaderAppBase extends ZLApplication {

    /**
     * Injected through setViewWidget; only setStatusBarHeight and updateCMCatalogue guard against
     * it still being null.
     */
    public ZLAndroidWidget widget;
    protected int mWidth;
    protected int mHeight;

    protected BookInfo bookInfo;
    /**
     * 章节内容集合
     */
    protected ArrayList<NavPoint> navPoints;
    /**
     * 当前书本即当前epub包。
     */
    private ReadBookVO readBookVO;

    /**
     * 书籍路径。
     */
    protected String rootPath;

    /**
     * 当前文章内容文件夹的父目录
     */
    protected String textDirecName;
    /**
     * 可见区域的宽和高
     */
    protected float mVisibleWidth;
    /**
     * Recomputed by setStatusBarHeight as mHeight minus the status bar height, so mHeight has to
     * be set before that call.
     */
    protected float mVisibleHeight;
    /**
     * 当前epub包在一本书的顺序标记
     */
    protected String epubRootPathName;

    /**
     * 每个章节的页数的集合
     */
    public ArrayList<Integer> chapaterPageCount = new ArrayList<Integer>();

    /**
     * Index of the page within the current chapter; chapaterPageCount above holds one page count
     * per chapter, and ParseEpubThread sums that list into the book total.
     */
    protected int chapaterPageIndex;//当前章节的页的index

    protected JumpToAdvertisingnterface jumpToAdvertisingnterface;
    Unzip zip;
    /**
     * Outer key selects a style group and the inner map holds CssTagVo entries; both are filled by
     * subclasses.
     */
    protected HashMap<String, HashMap<String, CssTagVo>> cssMap;
    protected HtmlParser parser;//解析单篇文章的html实体类

    protected int indentationSpacing;//文章的缩进（如果为2缩进2个字符）
    protected float lineSpacing;//文章的行间距
    protected float paragraphSpacing;//文章的段落间距
    protected int diffHeight;
    protected int spacingReference;
    protected int textSpacing;//自定义间距

    protected BkMarkDaoInterface daoInterface;

    protected int statusBarHeight;

    private ZLView.Animation animation;

    private int drawableId;

    /**
     * 字间距是否有间距类型 无-0 有-1
     */
    protected static final int NO_SPACE = 0;
    protected static final int HAVE_SPACE = 1;
    protected String m_strCharsetName = "zh";

    protected boolean isCMType = false;

    public FBReaderAppBase() {

    }

    @Override
    public void clear() {
        // Only the per-chapter page map is emptied; bookInfo, navPoints and chapaterPageCount are
        // kept, and nothing happens while no book is loaded.
        if (bookInfo != null && bookInfo.getChapaterPageContentMap() != null)
            bookInfo.getChapaterPageContentMap().clear();
    }

    /**
     * @return Action code
     */
    @Override
    public String getActionCode(int x) {

        // The screen is split into thirds by integer division: with mWidth 900, x up to 300 is
        // previousPage, 600 to 900 is nextPage, and 301 to 599 gives menu. Any x beyond mWidth
        // also falls through to menu.
        if (x <= mWidth / 3) {
            return "previousPage";
        }
        if (mWidth / 3 * 2 <= x && x <= mWidth) {
            return "nextPage";
        }
        return "menu";
    }

    @Override
    public void setTypeSettingArgs(int indentationSpacing, float lineSpacing, float paragraphSpacing) {
        this.indentationSpacing = indentationSpacing;
        this.lineSpacing = lineSpacing;
        this.paragraphSpacing = paragraphSpacing;
    }

    @Override
    public int getIndentationSpacing() {
        return indentationSpacing;
    }

    @Override
    public float getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public float getParagraphSpacing() {
        return paragraphSpacing;
    }

    @Override
    public void setViewWidget(ZLAndroidWidget widget) {
        this.widget = widget;
    }

    @Override
    public void setShowReadingState(boolean isShow) {
        getCurrentView().setShowReadingState(isShow);
        // The bottom bar takes twice the vertical margin, which is 40 with the default
        // marginHeight of 20, and it collapses to 0 when hidden.
        if (isShow) {
            FBReaderAppOptions.bottomStatusBarHeight = FBReaderAppOptions.marginHeight * 2;
        } else {
            FBReaderAppOptions.bottomStatusBarHeight = 0;
        }
    }

    @Override
    public void setIsCMType(Boolean type) {
        isCMType = type;
        getCurrentView().setReadType(type);
    }

    @Override
    public void setEpubPayedInfo(EpubPayedInfo payedInfo) {
        getCurrentView().setEpubPayedInfo(payedInfo);
    }

    @Override
    public void setCurrentSystemTime(String currentSystemTime) {
        if (getCurrentView() != null) {
            getCurrentView().setCurrentSystemTime(currentSystemTime);
        }
    }

    @Override
    public void setShowBookName(boolean isShow) {
        getCurrentView().setShowBookName(isShow);
        if (isShow) {
            // The title height is measured with the default paragraph font size, as font-metric
            // bottom minus top rounded to the nearest pixel.
            Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            statusPaint.setTextAlign(Paint.Align.LEFT);
            statusPaint.setTextSize(StyleAttributeModel.DEFAULT_FONT_SIZE_P);
            statusPaint.setColor(R.color.rd_gray);
            Paint.FontMetrics fm = statusPaint.getFontMetrics();
            FBReaderAppOptions.titleTextHeight = (int) (fm.bottom - fm.top + 0.5F);
        } else {
            FBReaderAppOptions.titleTextHeight = 0;
        }
    }

    @Override
    public void setBookName(String bookName) {

        getCurrentView().setBookName(bookName);

    }

    @Override
    public ZLAndroidWidget getViewWidget() {
        return widget;
    }

    @Override
    public void viewReset() {
        widget.reset();
    }

    @Override
    public void viewRepaint() {
        widget.repaint();
    }

    @Override
    public void setViewMenuLayout(LinearLayout menuLayout) {
        widget.setMenuLayout(menuLayout);
    }

    @Override
    public void setTopMenuLayout(RelativeLayout topMenuLayout) {
        widget.setTopMenuLayout(topMenuLayout);
    }

    @Override
    public void setScrollTipMenuLayout(LinearLayout  scrollTipLayout){
        widget.setScrollTipLayout(scrollTipLayout);
    }

    @Override
    public void updateViewLight(float light) {
        // Display updates are not applied here; they are dispatched as named actions with the
        // values as arguments.
        runAction("updateScreenLight", light);
    }

    @Override
    public void updateReadProgress(int currentIndex, int totalSize) {
        runAction("updateReadProgress", currentIndex, totalSize);
    }
    @Override
    public void updatePagingProgress(int readProgress) {
        runAction("updatePagingProgress", readProgress);
    }
    @Override
    public void updateTopMenuBookMark(int currentIndex, int totalSize) {
        runAction("updateTopMenu", currentIndex, totalSize);
    }
    @Override
    public int getViewLight() {
        // The result is read from the static FBReaderAppOptions.screenLight after the
        // getScreenLight action has run.
        runAction("getScreenLight");
        return FBReaderAppOptions.screenLight;
    }

    @Override
    public void setReadBookInfo(ReadBookVO readBookVO) {
        this.readBookVO = readBookVO;
    }

    @Override
    public ReadBookVO getReadBookInfo() {
        return readBookVO;
    }

    @Override
    public String getRootPath() {
        return rootPath;
    }

    @Override
    public int getSpacingReference() {
        return spacingReference;
    }

    @Override
    public int getTextSpacing() {
        return textSpacing;
    }

    @Override
    public void setTextSpacing(int textSpacing) {
        this.textSpacing = textSpacing;
    }

    @Override
    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        // A status bar taller than mHeight leaves a negative visible height; the widget is told
        // about it only once it exists.
        mVisibleHeight = mHeight - statusBarHeight;
        if (widget != null) {
            widget.setViewHeight((int) mVisibleHeight);
        }
    }

    @Override
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * @param position the value to set Animation
     */
    @Override
    public void setAnimationType(int position) {
        // Positions 0 to 3 choose slide, shift, none and curl; any other value, negative ones
        // included, falls back to slide.
        switch (position) {
            case 0:
                this.animation = ZLView.Animation.slide;
                break;
            case 1:
                this.animation = ZLView.Animation.shift;
                break;
            case 2:
                this.animation = ZLView.Animation.none;
                break;
            case 3:
                this.animation = ZLView.Animation.curl;
                break;
            default:
                this.animation = ZLView.Animation.slide;
                break;
        }
    }

    @Override
    public ZLView.Animation getAnimation() {
        return animation;
    }

    public Bitmap createRepeater(Bitmap buffer) {

        // Fills a full mWidth by mHeight ARGB bitmap with copies of buffer. The counts are ceiling
        // divisions, so with mWidth 1080 and a 100-pixel tile there are 11 columns and the last
        // one is clipped at the edge. The buffer must have a positive width and height.
        Bitmap repeated = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(repeated);
        // 平铺图片
        int count_x = 0;
        int count_y = 0;
        if (mWidth % buffer.getWidth() != 0) {
            count_x = mWidth / buffer.getWidth() + 1;
        } else {
            count_x = mWidth / buffer.getWidth();
        }
        if (mHeight % buffer.getHeight() != 0) {
            count_y = mHeight / buffer.getHeight() + 1;
        } else {
            count_y = mHeight / buffer.getHeight();
        }
        for (int i = 0; i < count_x; i++) {
            for (int j = 0; j < count_y; j++) {
                canvas.drawBitmap(buffer, i * buffer.getWidth(), j * buffer.getHeight(), null);
            }
        }
        return repeated;
    }

    @Override
    public int getmWidth() {
        return mWidth;
    }

    @Override
    public int getmHeight() {
        return mHeight;
    }

    @Override
    public void setBackgroundDrawableId(int drawableId) {
        this.drawableId=drawableId;
    }

    @Override
    public int getBackgroundDrawableId() {
        return drawableId;
    }

    @Override
    public BookInfo getBookInfo() {
        return bookInfo;
    }

    @Override
    public String getTextDirecName() {
        return textDirecName;
    }

    public int getDiffHeight() {
        return diffHeight;
    }

    @Override
    public void setDiffHeight(int diffHeight) {
        this.diffHeight = diffHeight;
    }

    @Override
    public ArrayList<Integer> getChapaterPageCount() {
        return chapaterPageCount;
    }

    @Override
    public String getEpubRootPathName() {
        return epubRootPathName;
    }

    @Override
    public ArrayList<WordArea> getFirstPageWords() {
        if (bookInfo == null || bookInfo.getChapaterPageContentMap() == null) {
            return null;
        }
        // The current chapter index is the map key; the method returns null when there is no book,
        // no chapter map, no such chapter or no pages.
        ChapterInfo chapter = bookInfo.getChapaterPageContentMap().get(getCurrentView().getCurrentChapaterIndex());
        if (chapter == null || chapter.getPageContentInfos() == null || chapter.getPageContentInfos().isEmpty()) {
            return null;
        }
        return chapter.getPageContentInfos().get(0).getListWordAreas();
    }

    @Override
    public void resetNavPoint(ArrayList<NavPoint> navPoints) {
        this.navPoints = navPoints;
        getCurrentView().setEpubTree(navPoints);
    }

    @Override
    public void resetParseChapater(HashMap<Integer, ChapterInfo> chapaterMap) {
        // bookInfo must already exist; the given map replaces the chapter contents wholesale.
        bookInfo.setChapaterPageContentMap(chapaterMap);
    }

    @Override
    public void turnBookMarkPage() {
        int chapater = getCurrentView().getCurrentChapaterIndex();
        // Bookmarks are looked up by the content folder name and the chapter index, and only the
        // first match is used; without a match the page and the view stay as they are.
        ArrayList<BookmarkVo> marks = daoInterface.getBookMarkByChapaterInfo(textDirecName, chapater);
        if (marks != null && !marks.isEmpty()) {
            getCurrentView().setMyCurrentPageIndex(marks.get(0).getChaptaterPageIndex());
            viewRepaint();
        }
    }

    @Override
    public void updateCMCatalogue() {
        // Reapplies the stored navPoints to the view; the repaint is skipped while no widget is
        // attached.
        getCurrentView().setEpubTree(navPoints);
        if (widget != null) {
            viewRepaint();
        }
    }

    @Override
    public JumpToAdvertisingnterface getJumpToAdvertisingnterface() {
        return jumpToAdvertisingnterface;
    }

}
