package com.zalratec.coreepubreader.activity.cm.pay.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A CM chapter to fetch or pay for: which chapter of which book, its price, how it is bought and
 * where its file goes.
 */
public class CMReadFetchChapterVO implements Parcelable {
	private int playOrder;
	private String chapterName;
	private String bookName;
	private String price;
	private int buyway;
	private String destFilePath;
	private int bookid;
	private int chapterid;
	private int entrance;
	private String url;
	private String paymentUrl;

	public CMReadFetchChapterVO() {
	}

	CMReadFetchChapterVO(Parcel in) {
		playOrder = in.readInt();
		chapterName = in.readString();
		bookName = in.readString();
		price = in.readString();
		buyway = in.readInt();
		destFilePath = in.readString();
		bookid = in.readInt();
		chapterid = in.readInt();
		entrance = in.readInt();
		url = in.readString();
		paymentUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playOrder);
		dest.writeString(chapterName);
		dest.writeString(bookName);
		dest.writeString(price);
		dest.writeInt(buyway);
		dest.writeString(destFilePath);
		dest.writeInt(bookid);
		dest.writeInt(chapterid);
		dest.writeInt(entrance);
		dest.writeString(url);
		dest.writeString(paymentUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CMReadFetchChapterVO> CREATOR = new Parcelable.Creator<CMReadFetchChapterVO>() {
		public CMReadFetchChapterVO createFromParcel(Parcel source) {
			return new CMReadFetchChapterVO(source);
		}

		public CMReadFetchChapterVO[] newArray(int size) {
			return new CMReadFetchChapterVO[size];
		}
	};

	public int getPlayOrder() {
		return playOrder;
	}

	public void setPlayOrder(int playOrder) {
		this.playOrder = playOrder;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getBuyway() {
		return buyway;
	}

	public void setBuyway(int buyway) {
		this.buyway = buyway;
	}

	public String getDestFilePath() {
		return destFilePath;
	}

	public void setDestFilePath(String destFilePath) {
		this.destFilePath = destFilePath;
	}

	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public int getChapterid() {
		return chapterid;
	}

	public void setChapterid(int chapterid) {
		this.chapterid = chapterid;
	}

	public int getEntrance() {
		return entrance;
	}

	public void setEntrance(int entrance) {
		this.entrance = entrance;
	}

	/** The chapter page on the CM server. */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The purchase page of the chapter or book. */
	public String getPaymentUrl() {
		return paymentUrl;
	}

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}
}
