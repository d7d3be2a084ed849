/*
 * Core of an EPUB reader application that holds the current ZLView and a registry of named
 * ZLAction commands. It declares the abstract contract a concrete subclass fills in for layout
 * metrics, typesetting spacing, chapter parsing, progress updates, menu layouts and widget
 * binding. Actions are registered with addAction under a string id and triggered later by
 * runAction. runAction looks the id up and runs the action only if the action reports itself
 * enabled. Only subclasses can set the view, through setView; anyone can read it through
 * getCurrentView.
 */
package com.zalratec.epubreader.core.application;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalratec.epubreader.core.viewlogic.ZLView;
import com.zalratec.epubreader.core.viewlogic.ZLView.Animation;
import com.zalratec.epubreader.core.widget.ZLAndroidWidget;
import com.zalratec.epubreader.vo.EpubPayedInfo;
import com.zalratec.epubreader.vo.ReadBookVO;
import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.epubtodrawvo.BookInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.ChapterInfo;
import com.zalratec.epubreader.vo.epubwordmap.WordArea;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ZLApplication {

	/**
	 * Id meant to stand for no action; runAction with it does nothing unless some action was
	 * registered under this same string.
	 */
	public static final String NoAction = "none"; // 不做任何操作

	/**
	 * Volatile, so a view stored by setView on one thread is visible to getCurrentView on another
	 * without extra locking.
	 */
	private volatile ZLView myView;
	/**
	 * Plain HashMap with no synchronization; registering an id a second time replaces the earlier
	 * action.
	 */
	private final HashMap<String, ZLAction> myIdToActionMap = new HashMap<String, ZLAction>();

	public abstract String getTextDirecName();

	// 初始化系统当前时间
	public abstract void setCurrentSystemTime(String currentSystemTime);

	// 初始化电池电量
	public abstract void updateViewLight(float currentBatteryLoad);
	
	
	// 绑定原View的widget
	public abstract void setViewWidget(ZLAndroidWidget viewWidget);
	
	public abstract JumpToAdvertisingnterface getJumpToAdvertisingnterface();

	public final void addAction(String actionId, ZLAction action) {
		myIdToActionMap.put(actionId, action);
	}

	/**
	 * Unknown ids are ignored silently, params pass to ZLAction.run unchanged, and the boolean
	 * from checkAndRun is dropped, so callers cannot tell whether anything ran.
	 */
	public final void runAction(String actionId, Object... params) {
		final ZLAction action = myIdToActionMap.get(actionId);
		if (action != null) {
			action.checkAndRun(params);
		}
	}

	public final ZLView getCurrentView() {
		return myView;
	}

	protected final void setView(ZLView view) {
		myView = view;
	}

	public abstract ReadBookVO getReadBookInfo();

	public abstract void setReadBookInfo(ReadBookVO readBookInfo);

	public abstract int getSpacingReference();

	public abstract void setDiffHeight(int diffHeight);

	
	public abstract String getEpubRootPathName();

	public abstract void setTextSpacing(int txtSpacing);

	public abstract int getTextSpacing();

	
	public abstract BookInfo getBookInfo();
	
	public abstract int getStatusBarHeight();
	
	public abstract void setStatusBarHeight(int statusBarHeight);

	
	public abstract void viewReset();

	public abstract void viewRepaint();

	public abstract ArrayList<Integer> getChapaterPageCount();

	public abstract boolean parseChapater(int chapaterCount);

	public abstract void updateReadProgress(int currentPage, int totalPage);

	public abstract void updatePagingProgress(int totalSize);

	public abstract void setTypeSettingArgs(int indentationSpacing,
			float lineSpacing, float paragraphSpacing);

	public abstract float getLineSpacing();

	public abstract float getParagraphSpacing();

	public abstract int getIndentationSpacing();

	public abstract void updateTopMenuBookMark(int textIndex, int pageIndex);

	// 得到绑定原VIEW的WIDGET
	public abstract ZLAndroidWidget getViewWidget();

	// //////////////////
	// VIEW控制参数相关
	// //////////////////
	public abstract void setBackgroundDrawableId(int backId);

	public abstract int getBackgroundDrawableId();

	public abstract void setAnimationType(int animationType);

	public abstract Animation getAnimation();

	public abstract void setBookName(String bookName);

	public abstract void setShowBookName(boolean isShowBookname);

	public abstract void setShowReadingState(boolean isShowReadingState);

	public abstract String getActionCode(int actionId);

	public abstract void clear();

	public abstract int getmWidth();

	public abstract int getmHeight();

	public abstract String getRootPath();

	public abstract void setTopMenuLayout(RelativeLayout topMenuLayout);

	public abstract void setViewMenuLayout(LinearLayout viewMenuLayout);
	
	public abstract void setScrollTipMenuLayout(LinearLayout scrollTipMenuLayout);

	public abstract int getViewLight();

	public abstract void setEpubPayedInfo(EpubPayedInfo payedInfo);

	public abstract void setIsCMType(Boolean isCMChapter);

	// 当前章节第一页的文字
	public abstract ArrayList<WordArea> getFirstPageWords();

	public abstract void resetNavPoint(ArrayList<NavPoint> navPoints);

	public abstract void resetParseChapater(HashMap<Integer, ChapterInfo> chapaterMap);

	// 翻到当前章节书签所在的页
	public abstract void turnBookMarkPage();

	public abstract void updateCMCatalogue();

	/**
	 * Command base class: isEnabled defaults to isVisible, so overriding only isVisible to return
	 * false also disables the action, unless isEnabled is overridden separately.
	 */
	public abstract static class ZLAction {
		public boolean isVisible() {
			return true;
		}

		public boolean isEnabled() {
			return isVisible();
		}

		protected abstract void run(Object... params);

		/**
		 * isEnabled is evaluated once; run happens only when it is true, and that same value is
		 * returned so the caller knows whether run executed.
		 */
		public final boolean checkAndRun(Object... params) {
			final boolean enabled = isEnabled();
			if (enabled) {
				run(params);
			}
			return enabled;
		}
	}
}
