/*
 * Carries one bookmark: the book id, chapter, page and paragraph position, the start character, a
 * type code, the mark time and the marked text, plus a paged flag and a bitmap reference. The mark
 * text is one field reached through three setter pairs (markString, contentDetail and note), so
 * whichever of those setters runs last wins.
 */
package com.zalratec.epubreader.vo;

public class BookmarkVo {

	private String bookid;
	private int chapaterIndex;
	private int chaptaterPageIndex;
	private long markDate;
	private String markString;
	private int paragraphSectionIndex;
	private int startCharIndex;
	private int chapaterParagraphModelIndex;
	private int type;
	/**
	 * Starts false and changes only through setHasPaged, since the class declares no constructor
	 * that sets it.
	 */
	private boolean hasPaged=false;
	
	
	public String getBookid() {
		return bookid;
	}
	public int getChapaterIndex() {
		return chapaterIndex;
	}
	public int getChapaterParagraphModelIndex() {
		return chapaterParagraphModelIndex;
	}
	public int getChaptaterPageIndex() {
		return chaptaterPageIndex;
	}
	public long getMarkDate() {
		return markDate;
	}
	public String getMarkString() {
		return markString;
	}
	public int getParagraphSectionIndex() {
		return paragraphSectionIndex;
	}
	public int getStartCharIndex() {
		return startCharIndex;
	}
	public int getType() {
		return type;
	}
	public boolean isHasPaged() {
		return hasPaged;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	public void setChapaterIndex(int chapaterIndex) {
		this.chapaterIndex = chapaterIndex;
	}
	public void setChapaterParagraphModelIndex(int chapaterParagraphModelIndex) {
		this.chapaterParagraphModelIndex = chapaterParagraphModelIndex;
	}
	public void setChaptaterPageIndex(int chaptaterPageIndex) {
		this.chaptaterPageIndex = chaptaterPageIndex;
	}
	public void setHasPaged(boolean hasPaged) {
		this.hasPaged = hasPaged;
	}
	public void setMarkDate(long markDate) {
		this.markDate = markDate;
	}
	public void setMarkString(String markString) {
		this.markString = markString;
	}
	public void setParagraphSectionIndex(int paragraphSectionIndex) {
		this.paragraphSectionIndex = paragraphSectionIndex;
	}
	public void setStartCharIndex(int startCharIndex) {
		this.startCharIndex = startCharIndex;
	}
	/** The text (or image path) of the marked page is the mark string. */
	public String getContentDetail() {
		return markString;
	}
	public void setContentDetail(String contentDetail) {
		// Writes the same field as setMarkString and setNote, so a later call to either of them
		// replaces this value.
		this.markString = contentDetail;
	}
	/** A CM mark's note is its text; its creation date, in milliseconds, is the mark date. */
	public void setNote(String note) {
		// Overwrites markString, the same text that getContentDetail and getMarkString return.
		this.markString = note;
	}
	public void setCreateDate(String createDate) {
		// Parses the text as a decimal long, so "1500" stores 1500; a null or non-numeric value
		// throws NumberFormatException and leaves markDate unchanged.
		this.markDate = Long.parseLong(createDate);
	}
	private android.graphics.Bitmap sdBitmap;
	public void setSdBitmap(android.graphics.Bitmap sdBitmap) {
		this.sdBitmap = sdBitmap;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	
	
}
