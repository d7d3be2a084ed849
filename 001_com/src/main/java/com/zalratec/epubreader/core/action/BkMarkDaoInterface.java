package com.zalratec.epubreader.core.action;

import com.zalratec.epubreader.vo.BookmarkVo;

import java.util.ArrayList;

/**
 * Bookmark storage as the paging code sees it: the marks of a chapter, and the page a mark lands on.
 */
public interface BkMarkDaoInterface {
	void updateBookMark(BookmarkVo vo, int pos);

	ArrayList<BookmarkVo> getBookMarkByChapaterInfo(String bookid, int chapaterIndex);
}
