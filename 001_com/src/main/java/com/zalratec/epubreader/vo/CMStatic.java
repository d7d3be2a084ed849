/*
 * Collects one purchase record (book, chapter, buy way, price, phone and device data, an entry
 * code and a long timestamp) and turns it into a JSON object string by hand. toJSONString reads
 * every field through its getter and writes the keys in a fixed order, so equal field values
 * always give identical output.
 */
package com.zalratec.epubreader.vo;

public class CMStatic {
	private String url;
	private String mobileNum;
	private String mobileImsi;
	private String price;
	private int bookid;
	private String bookName;
	private int chapterid;
	private String chapterName;
	private int buyway;
	private long Date;
	private int type;
	private String devieModel;
	private int entrance;

	public String getBookName() {
		return bookName;
	}

	public int getBookid() {
		return bookid;
	}

	public int getBuyway() {
		return buyway;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getChapterid() {
		return chapterid;
	}

	public long getDate() {
		return Date;
	}

	public String getDevieModel() {
		return devieModel;
	}

	public int getEntrance() {
		return entrance;
	}

	public String getMobileImsi() {
		return mobileImsi;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public String getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public void setBuyway(int buyway) {
		this.buyway = buyway;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setChapterid(int chapterid) {
		this.chapterid = chapterid;
	}

	public void setDate(long date) {
		// The field is named Date, so the lowercase parameter does not shadow it and no this is
		// needed.
		Date = date;
	}

	public void setDevieModel(String devieModel) {
		this.devieModel = devieModel;
	}

	public void setEntrance(int entrance) {
		this.entrance = entrance;
	}

	public void setMobileImsi(String mobileImsi) {
		this.mobileImsi = mobileImsi;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String toJSONString() {
		// Builds the text directly rather than through a JSON library; for bookid 7 and bookName
		// "A" the output begins {"Bookid":7,"BookName":"A", and goes on in the same key order.
		StringBuffer sd = new StringBuffer();
		sd.append("{");
		sd.append("\"Bookid\":");
		sd.append(getBookid()).append(",");
		sd.append("\"BookName\":");
		// String values go between quotes as they are, so a null name comes out as the quoted text
		// "null".
		sd.append("\"").append(getBookName()).append("\",");
		sd.append("\"Buyway\":");
		sd.append(getBuyway()).append(",");
		sd.append("\"Chapterid\":");
		sd.append(getChapterid()).append(",");
		sd.append("\"ChapterName\":");
		sd.append("\"").append(getChapterName()).append("\",");
		sd.append("\"Date\":");
		sd.append(getDate()).append(",");
		sd.append("\"DevieModel\":");
		sd.append("\"").append(getDevieModel()).append("\",");
		sd.append("\"Entrance\":");
		sd.append(getEntrance()).append(",");
		sd.append("\"MobileImsi\":");
		sd.append("\"").append(getMobileImsi()).append("\",");
		sd.append("\"MobileNum\":");
		// MobileNum and Price are written without quotes, so their text lands as a bare JSON
		// value: a value of 12 becomes the number 12, and a null becomes a bare null.
		sd.append(getMobileNum()).append(",");
		sd.append("\"Price\":");
		sd.append(getPrice()).append(",");
		sd.append("\"Type\":");
		sd.append(getType()).append(",");
		sd.append("\"Url\":");
		// The last pair has no trailing comma, so the closing brace follows the URL directly.
		sd.append("\"").append(getUrl()).append("\"");
		sd.append("}");
		return sd.toString();
	}
}
