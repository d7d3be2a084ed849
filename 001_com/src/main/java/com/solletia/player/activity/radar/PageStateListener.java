/*
 * Callbacks a page receives on entry, leave and selection, plus a scroll-up query.
 */
package com.solletia.player.activity.radar;

public interface PageStateListener {

    void onPageEnter(boolean byUser);

    void onPageSelected(int position);

    void onPageLeave(boolean byUser);

    /**
	 * 当前页面ListView是否可以往上滚动。
	 * @return 可以往上滚动时返回 true
	 */
	boolean canScrollUp();

}
