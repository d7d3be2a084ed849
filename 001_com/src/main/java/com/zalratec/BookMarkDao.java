package com.zalratec;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalratec.epubreader.vo.BookmarkVo;

import java.util.ArrayList;

/**
 * Stores the reader's bookmarks: a mark is found by book, chapter and page, and keeps its text
 * and the place in the chapter it was made at.
 */
public class BookMarkDao {
	private static final String T = DBHelper.TABLE_BOOKMARK;
	private final DBHelper helper;

	public BookMarkDao(DBHelper helper) {
		this.helper = helper;
	}

	public void insertBookMark(BookmarkVo vo) {
		insertBookMark(vo, 0);
	}

	/** Saves a new mark; one made without a date takes the current time. */
	public void insertBookMark(BookmarkVo vo, int resourceId) {
		if (vo.getMarkDate() == 0) {
			vo.setMarkDate(System.currentTimeMillis());
		}
		ContentValues v = new ContentValues();
		v.put("bookid", vo.getBookid());
		v.put("chapaterIndex", vo.getChapaterIndex());
		v.put("chaptaterPageIndex", vo.getChaptaterPageIndex());
		v.put("markDate", vo.getMarkDate());
		v.put("markString", vo.getMarkString());
		v.put("paragraphSectionIndex", vo.getParagraphSectionIndex());
		v.put("startCharIndex", vo.getStartCharIndex());
		v.put("chapaterParagraphModelIndex", vo.getChapaterParagraphModelIndex());
		v.put("type", vo.getType());
		v.put("resourceId", resourceId);
		helper.getWritableDatabase().insert(T, null, v);
	}

	public void deleteBookMark(BookmarkVo vo) {
		helper.getWritableDatabase().delete(T, "bookid=? AND chapaterIndex=? AND chaptaterPageIndex=? AND markDate=?",
				new String[] { vo.getBookid(), String.valueOf(vo.getChapaterIndex()),
						String.valueOf(vo.getChaptaterPageIndex()), String.valueOf(vo.getMarkDate()) });
	}

	/** After a chapter is laid out again, moves the mark made at this place to the page it now falls on. */
	public void updateBookMark(BookmarkVo vo, int pageIndex) {
		ContentValues v = new ContentValues();
		v.put("chaptaterPageIndex", pageIndex);
		helper.getWritableDatabase().update(T, v, "bookid=? AND chapaterIndex=? AND markDate=?",
				new String[] { vo.getBookid(), String.valueOf(vo.getChapaterIndex()), String.valueOf(vo.getMarkDate()) });
		vo.setChaptaterPageIndex(pageIndex);
	}

	/** The mark on a chapter's page, or null. */
	public BookmarkVo getBookMarkByChapaterInfo(String bookid, int chapaterIndex, int pageIndex) {
		ArrayList<BookmarkVo> list = query("bookid=? AND chapaterIndex=? AND chaptaterPageIndex=?",
				new String[] { bookid, String.valueOf(chapaterIndex), String.valueOf(pageIndex) });
		return list.isEmpty() ? null : list.get(0);
	}

	public ArrayList<BookmarkVo> getBookMarkByChapaterInfo(String bookid, int chapaterIndex) {
		return query("bookid=? AND chapaterIndex=?", new String[] { bookid, String.valueOf(chapaterIndex) });
	}

	public ArrayList<BookmarkVo> getBookMarkByChapaterInfo(String bookid) {
		return getBookVOById(bookid);
	}

	/** All marks of a book, newest first. */
	public ArrayList<BookmarkVo> getBookVOById(String bookid) {
		return query("bookid=?", new String[] { bookid });
	}

	private ArrayList<BookmarkVo> query(String where, String[] args) {
		ArrayList<BookmarkVo> list = new ArrayList<BookmarkVo>();
		Cursor c = helper.getReadableDatabase().query(T, null, where, args, null, null, "markDate DESC");
		try {
			while (c.moveToNext()) {
				BookmarkVo vo = new BookmarkVo();
				vo.setBookid(c.getString(c.getColumnIndexOrThrow("bookid")));
				vo.setChapaterIndex(c.getInt(c.getColumnIndexOrThrow("chapaterIndex")));
				vo.setChaptaterPageIndex(c.getInt(c.getColumnIndexOrThrow("chaptaterPageIndex")));
				vo.setMarkDate(c.getLong(c.getColumnIndexOrThrow("markDate")));
				vo.setMarkString(c.getString(c.getColumnIndexOrThrow("markString")));
				vo.setParagraphSectionIndex(c.getInt(c.getColumnIndexOrThrow("paragraphSectionIndex")));
				vo.setStartCharIndex(c.getInt(c.getColumnIndexOrThrow("startCharIndex")));
				vo.setChapaterParagraphModelIndex(c.getInt(c.getColumnIndexOrThrow("chapaterParagraphModelIndex")));
				vo.setType(c.getInt(c.getColumnIndexOrThrow("type")));
				list.add(vo);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
