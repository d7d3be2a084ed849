/*
 * Describes one table-of-contents entry: display text, content path, order, comparison title, and
 * paging and purchase values. As a Parcelable it can be passed between Android components.
 * writeToParcel writes the ten fields in a fixed order, and NavPointCreator, reached through
 * CREATOR, reads them back in that same order.
 */
package com.zalratec.epubreader.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class NavPoint implements Parcelable{

	/**
	 * Fields have no access modifier, so NavPointCreator, in the same package, can fill them
	 * directly.
	 */
	String text;//目录所显示的内容
	String contentPath;//所在内容的路径以及锚点
	int playOrder;//目录的类型
	String drawTitleText;//除去前面的排序字符和制表符及其他，剩下的需要用来比较的字符串
	String magid;//杂志的Id
	int count;//拿几个目录类型的总数
	int pageBeingIndex;//所在位置的页码,这个是所在页码的大约值
	int isFreeRead;            //0,免费试阅  1，非免费试阅  2，已购阅读
	int bid;
	int cid;
	
	
	
	
	public int getBid() {
		return bid;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getIsFreeRead() {
		return isFreeRead;
	}
	public void setIsFreeRead(int isFreeRead) {
		this.isFreeRead = isFreeRead;
	}
	public int getPageBeingIndex() {
		return pageBeingIndex;
	}
	public void setPageBeingIndex(int pageBeingIndex) {
		this.pageBeingIndex = pageBeingIndex;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getMagid() {
		return magid;
	}
	public void setMagid(String magid) {
		this.magid = magid;
	}
	public String getDrawTitleText() {
		return drawTitleText;
	}
	public void setDrawTitleText(String drawTitleText) {
		this.drawTitleText = drawTitleText;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getContentPath() {
		return contentPath;
	}
	public void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}
	public int getPlayOrder() {
		return playOrder;
	}
	public void setPlayOrder(int playOrder) {
		this.playOrder = playOrder;
	}
	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the contract with NavPointCreator: adding, removing or reordering a
		// field here needs the same change there, or every later read picks up the wrong value.
		dest.writeString(this.text);
		dest.writeString(this.contentPath);
		dest.writeInt(this.playOrder);
		dest.writeString(this.drawTitleText);
		dest.writeString(this.magid);
		dest.writeInt(this.count);
		dest.writeInt(this.pageBeingIndex);
		dest.writeInt(this.isFreeRead);
		dest.writeInt(this.bid);
		dest.writeInt(this.cid);
	}
	
    /**
     * Android looks up a public static field with exactly this name to rebuild NavPoint objects
     * from a Parcel.
     */
    public static final Parcelable.Creator<NavPoint> CREATOR = new NavPointCreator();
	
}
