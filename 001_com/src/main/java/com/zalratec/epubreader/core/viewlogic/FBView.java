package com.zalratec.epubreader.core.viewlogic;

import com.zalratec.epubreader.core.application.JumpToAdvertisingnterface;
import com.zalratec.epubreader.core.application.ZLApplication;
import com.zalratec.epubreader.vo.epubtodrawvo.ChapterInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;

import java.util.ArrayList;

/**
 * The reader's page view: a tap on a link runs "urlClick", any other tap runs the action of its
 * zone (previous page, menu, next page).
 */
public final class FBView extends ZLTextView {

	public FBView(ZLApplication application) {
		super(application);
	}

	@Override
	public boolean onFingerSingleTap(int x, int y) {
		String url = getClickUrl(x, y);
		if (url != null) {
			Application.runAction("urlClick", url);
		} else {
			Application.runAction(Application.getActionCode(x));
		}
		return true;
	}

	@Override
	public int getBackgroundBitmap() {
		return Application.getBackgroundDrawableId();
	}

	@Override
	public void jumpToAdvertisingActivity() {
		JumpToAdvertisingnterface jump = Application.getJumpToAdvertisingnterface();
		if (jump != null) {
			jump.jumpToAdvertisingActivity();
		}
	}

	@Override
	public void jumpToBuyBookActivity() {
		JumpToAdvertisingnterface jump = Application.getJumpToAdvertisingnterface();
		if (jump != null) {
			jump.jumpToBuyBookActivity();
		}
	}

	@Override
	public FooterArea getFooterArea() {
		return null;
	}

	@Override
	public Animation getAnimationType() {
		return Application.getAnimation();
	}

	@Override
	public void clearListSelectWordArea() {
		assertListSelectWordArea();
		assertListTouch(listTouch);
		assertSelectString();
	}

	@Override
	public int getMyCurrentPageIndex() {
		return getCurrentChapaterPageIndex();
	}

	/**
	 * The page now shown, as a one-element list; null before any page is laid out.
	 */
	@Override
	public ArrayList<PageContentInfo> getPageContentInfos() {
		PageContentInfo page = getChapaterContentByChapaterPage(getCurrentChapaterIndex(), getCurrentChapaterPageIndex());
		if (page == null) {
			return null;
		}
		ArrayList<PageContentInfo> pages = new ArrayList<PageContentInfo>();
		pages.add(page);
		return pages;
	}

	@Override
	public PageContentInfo getChapaterContentByChapaterPage(int chapaterIndex, int pageIndex) {
		if (getBookInfo() == null || getBookInfo().getChapaterPageContentMap() == null) {
			return null;
		}
		ChapterInfo chapter = getBookInfo().getChapaterPageContentMap().get(chapaterIndex);
		if (chapter == null || chapter.getPageContentInfos() == null || pageIndex < 0
				|| pageIndex >= chapter.getPageContentInfos().size()) {
			return null;
		}
		return chapter.getPageContentInfos().get(pageIndex);
	}

	/**
	 * Moves to a chapter given 0-based, at a page; a page past the chapter's end is clamped when
	 * painted.
	 */
	@Override
	public void setPlayOrderBynavJump(int chapaterIndex, int pageIndex) {
		setChapaterIndex(chapaterIndex + 1);
		setMyCurrentPageIndex(Math.max(pageIndex, 0));
		if (Application.getViewWidget() != null) {
			Application.viewRepaint();
		}
	}
}
