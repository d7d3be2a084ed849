/*
 * Base for a paged reader view: it keeps the owning application and a paint context, and it gives
 * every finger and trackball handler a default that returns false. Subclasses supply painting,
 * page preparation, scroll checks and the book, chapter and page state through the abstract
 * methods. PageIndex names the previous, current and next pages and steps between them.
 */
package com.zalratec.epubreader.core.viewlogic;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.zalratec.epubreader.core.application.ZLApplication;
import com.zalratec.epubreader.core.paint.DummyPaintContext;
import com.zalratec.epubreader.core.paint.ZLPaintContext;
import com.zalratec.epubreader.vo.EpubPayedInfo;
import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.epubtodrawvo.BookInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;

import java.util.ArrayList;

public abstract class ZLView {

    public enum Animation {
        none,
        curl,
        slide,
        shift,
    }

    public enum Direction {
        /**
         * The flag separates left and right movement from up and down, so callers can test the
         * axis without listing each constant.
         */
        leftToRight(true),
        rightToLeft(true),
        up(false),
        down(false);

        public final boolean IsHorizontal;

        private Direction(boolean horizontal) {
            IsHorizontal = horizontal;
        }
    }

    public enum PageIndex {
        previous, current, next;

        /**
         * Stepping stops at the ends: next has no following page and yields null, so callers must
         * check for null before using the result.
         */
        public PageIndex getNext() {
            switch (this) {
                case previous:
                    return current;
                case current:
                    return next;
                default:
                    return null;
            }
        }

        /**
         * previous has no earlier page and yields null, mirroring getNext.
         */
        public PageIndex getPrevious() {
            switch (this) {
                case current:
                    return previous;
                case next:
                    return current;
                default:
                    return null;
            }
        }
    }

    /**
     * Set once in the constructor and never reassigned, so every view stays tied to the
     * application it was built with.
     */
    public final ZLApplication Application;

    public interface FooterArea {
        public void paint(ZLPaintContext context);
        public int getHeight();
    }

    /**
     * Starts as a DummyPaintContext so getContext returns a context even before a subclass assigns
     * a real one.
     */
    protected ZLPaintContext myContext = new DummyPaintContext();
    public final ZLPaintContext getContext() {
        return myContext;
    }

    public abstract int getBackgroundBitmap();

    protected ZLView(ZLApplication application) {
        Application = application;
    }

    /**
     * Defaults to false; a subclass returns true when it acts on onFingerDoubleTap.
     */
    public boolean isDoubleTapSupported() {
        return false;
    }

    /**
     * This and each following touch and trackball handler return false here, so a subclass
     * overrides only the gestures it reacts to.
     */
    public boolean onFingerPress(int x, int y) {
        return false;
    }

    public boolean onFingerRelease(int x, int y) {
        return false;
    }

    public boolean onFingerMove(int x, int y) {
        return false;
    }

    public boolean onFingerSingleTap(int x, int y) {
        return false;
    }

    public boolean onFingerDoubleTap(int x, int y) {
        return false;
    }

    public boolean onFingerLongPress(int x, int y) {
        return false;
    }

    public boolean onFingerMoveAfterLongPress(int x, int y) {
        return false;
    }

    public boolean onFingerReleaseAfterLongPress(int x, int y) {
        return false;
    }

    /**
     * Takes the rotation as x and y differences rather than a position, unlike the finger
     * handlers.
     */
    public boolean onTrackballRotated(int diffX, int diffY) {
        return false;
    }

    /**
     * Lets the caller ask whether the page at the given index exists before scrolling toward it.
     */
    public abstract boolean canScroll(PageIndex index);

    public abstract void setTitleDrawColor(String color);
    public abstract void setTitleDrawInfo(int paddingTop, int footTop, int textLength, Paint pain);
    public abstract void jumpToAdvertisingActivity();
    public abstract FooterArea getFooterArea();

    /**
     * paint and preparePage both take a context and a PageIndex, so one view can draw or lay out
     * the previous, current or next page.
     */
    public abstract void paint(ZLPaintContext context, PageIndex pageIndex);
    public abstract void preparePage(ZLPaintContext context, PageIndex pageIndex);
    public abstract void onScrollingFinished(PageIndex pageIndex);
    public abstract void setBatteryLevelBitmap(Bitmap bitmap);
    public abstract void setEpubTree(ArrayList<NavPoint> navpoints);
    public abstract void setChapaterIndex(int number);
    public abstract Animation getAnimationType();
    public abstract void setBookInfo(BookInfo bookInfo);
    public abstract Bitmap getBatteryLevelBitmap();
    public abstract void setShowReadingState(boolean state);
    public abstract int getCurrentChapaterIndex();
    public abstract int getCurrentChapaterPageIndex();
    public abstract void jumpToBuyBookActivity();
    public abstract void clearListSelectWordArea();
    public abstract void setBookName(String name);
    public abstract void setMyCurrentBookPageCount(int myCurrentBookPageCount);
    public abstract void setMyCurrentPageIndex(int FirstPageIndex);

    /**
     * Overloaded: this form takes a single page index, the next takes a list of integers.
     */
    public abstract void setMyCurrentBookPageIndex(int indexOfPage);

    public abstract void setMyCurrentBookPageIndex(ArrayList<Integer> currentIndex);

    public abstract PageContentInfo getCurrentPageContentInfo();
    public abstract void setAlertEBookAdverCount(int alertEBookAdverCount);
    public abstract void setEpubPayedInfo(EpubPayedInfo epubPayedInfo);
    public abstract void setReadType(Boolean isNightOrNormal);
    public abstract void setCurrentSystemTime(String currentSystemTime);
    public abstract void setShowBookName(boolean showBookName);
    public abstract int getMyCurrentPageIndex();
    public abstract ArrayList<PageContentInfo> getPageContentInfos();
    /**
     * Looks up a page by chapter index and page index within that chapter, the same pair that
     * setPlayOrderBynavJump takes.
     */
    public abstract PageContentInfo getChapaterContentByChapaterPage(int chapaterIndex, int pageIndex);
    public abstract void setPlayOrderBynavJump(int chapaterIndex, int pageIndex);
}
