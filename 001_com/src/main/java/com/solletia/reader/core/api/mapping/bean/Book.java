package com.solletia.reader.core.api.mapping.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book of the shelf or of the book store: its store data, its download state (the row of the
 * bookshelf table) and its place on the shelf.
 */
public class Book implements Parcelable {

	/** book_type of a monthly package of books */
	public static final int TYPE_PACKAGE = 1;

	private int bookid;
	private String title;
	private String downloadurl;
	private String iconurl;
	private String author;
	private String description;
	private long createTime;
	private boolean recentlyRead;
	private boolean builtInBook;
	private int builtBookPicId;
	private int isPay;
	private int source;
	private long downloadId;
	private String fileName;
	private long currentLength;
	private long length;
	private long lastModify;
	private int status;
	private String mimeType;
	private int free;
	private int unit;
	private float price;
	private int booktype;
	private String payurl;
	private int categoryid;
	private int subscription;
	private int position;

	public Book() {
	}

	/** Takes the download state of another copy of the same book. */
	public void updateBook(Book book) {
		if (book == null || book == this) {
			return;
		}
		downloadId = book.downloadId;
		fileName = book.fileName;
		currentLength = book.currentLength;
		length = book.length;
		lastModify = book.lastModify;
		status = book.status;
		mimeType = book.mimeType;
	}

	/** Downloaded share, 0 to 100. */
	public int getPercentInt() {
		if (length <= 0) {
			return 0;
		}
		return (int) (currentLength * 100 / length);
	}

	public String getPercent() {
		return getPercentInt() + "%";
	}

	public boolean isBookPackage() {
		return booktype == TYPE_PACKAGE;
	}

	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isRecentlyRead() {
		return recentlyRead;
	}

	public void setRecentlyRead(boolean recentlyRead) {
		this.recentlyRead = recentlyRead;
	}

	public boolean isBuiltInBook() {
		return builtInBook;
	}

	public void setBuiltInBook(boolean builtInBook) {
		this.builtInBook = builtInBook;
	}

	public int getBuiltBookPicId() {
		return builtBookPicId;
	}

	public void setBuiltBookPicId(int builtBookPicId) {
		this.builtBookPicId = builtBookPicId;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(long currentLength) {
		this.currentLength = currentLength;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getBooktype() {
		return booktype;
	}

	public void setBooktype(int booktype) {
		this.booktype = booktype;
	}

	public String getPayurl() {
		return payurl;
	}

	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public int getSubscription() {
		return subscription;
	}

	public void setSubscription(int subscription) {
		this.subscription = subscription;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bookid);
		dest.writeString(title);
		dest.writeString(downloadurl);
		dest.writeString(iconurl);
		dest.writeString(author);
		dest.writeString(description);
		dest.writeLong(createTime);
		dest.writeInt(recentlyRead ? 1 : 0);
		dest.writeInt(builtInBook ? 1 : 0);
		dest.writeInt(builtBookPicId);
		dest.writeInt(isPay);
		dest.writeInt(source);
		dest.writeLong(downloadId);
		dest.writeString(fileName);
		dest.writeLong(currentLength);
		dest.writeLong(length);
		dest.writeLong(lastModify);
		dest.writeInt(status);
		dest.writeString(mimeType);
		dest.writeInt(free);
		dest.writeInt(unit);
		dest.writeFloat(price);
		dest.writeInt(booktype);
		dest.writeString(payurl);
		dest.writeInt(categoryid);
		dest.writeInt(subscription);
		dest.writeInt(position);
	}

	public static final Parcelable.Creator<Book> CREATOR = new Parcelable.Creator<Book>() {
		@Override
		public Book createFromParcel(Parcel in) {
			Book b = new Book();
			b.bookid = in.readInt();
			b.title = in.readString();
			b.downloadurl = in.readString();
			b.iconurl = in.readString();
			b.author = in.readString();
			b.description = in.readString();
			b.createTime = in.readLong();
			b.recentlyRead = in.readInt() == 1;
			b.builtInBook = in.readInt() == 1;
			b.builtBookPicId = in.readInt();
			b.isPay = in.readInt();
			b.source = in.readInt();
			b.downloadId = in.readLong();
			b.fileName = in.readString();
			b.currentLength = in.readLong();
			b.length = in.readLong();
			b.lastModify = in.readLong();
			b.status = in.readInt();
			b.mimeType = in.readString();
			b.free = in.readInt();
			b.unit = in.readInt();
			b.price = in.readFloat();
			b.booktype = in.readInt();
			b.payurl = in.readString();
			b.categoryid = in.readInt();
			b.subscription = in.readInt();
			b.position = in.readInt();
			return b;
		}

		@Override
		public Book[] newArray(int size) {
			return new Book[size];
		}
	};
}
