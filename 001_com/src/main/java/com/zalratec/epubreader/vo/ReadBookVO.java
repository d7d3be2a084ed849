/*
 * Carries what is needed to open one book for reading: names and ids, a tree URL, icon and local
 * file paths, price and source text, and purchase, advert and entry codes. It only stores and
 * returns values; nothing here checks them or derives one from another.
 */
package com.zalratec.epubreader.vo;

public class ReadBookVO {
	
	private String bookName;
	/**
	 * cmBookId is text and is separate from the int bookId; nothing in this class links the two.
	 */
	private String cmBookId;
	private String cmBookTreeUrl;
	private int bookId;
	private int zhang;
	private int ifAD;//是否为广告刊     广告刊阅读进度记录另外两个字段
	private int ifbuy;//是否已经购买
	//收费方式 1则代表按刊购买(n*39)；buyway=2代表按刊购买(n*5.8);buyway=3代表按月购买;
	private int buyway;
	//1 直接通过在线阅读 2 个人中心阅读...........
	private int entrance;
	private String source;
	/**
	 * Price is kept as text and never parsed here.
	 */
	private String price;
	private String iconUrl;
	/**
	 * Like the other string fields, localPath is null until its setter is called.
	 */
	private String localPath;
	
	
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public int getBookId() {
		return bookId;
	}
	public String getBookName() {
		return bookName;
	}
	public int getBuyway() {
		return buyway;
	}
	public String getCmBookId() {
		return cmBookId;
	}
	public String getCmBookTreeUrl() {
		return cmBookTreeUrl;
	}
	public int getEntrance() {
		return entrance;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public int getIfAD() {
		return ifAD;
	}
	public int getIfbuy() {
		return ifbuy;
	}
	public String getPrice() {
		return price;
	}
	public String getSource() {
		return source;
	}
	public int getZhang() {
		return zhang;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public void setBuyway(int buyway) {
		this.buyway = buyway;
	}
	public void setCmBookId(String cmBookId) {
		this.cmBookId = cmBookId;
	}
	public void setCmBookTreeUrl(String cmBookTreeUrl) {
		this.cmBookTreeUrl = cmBookTreeUrl;
	}
	public void setEntrance(int entrance) {
		this.entrance = entrance;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setIfAD(int ifAD) {
		this.ifAD = ifAD;
	}
	public void setIfbuy(int ifbuy) {
		this.ifbuy = ifbuy;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setZhang(int zhang) {
		this.zhang = zhang;
	}
	
}
