package com.solletia.player.core.api.mapping.scan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video read from a qvod link "qvod://size|hash|name|" carried by a QR code.
 */
public class QvodQRCodeData implements Parcelable {

	/** the whole qvod link */
	private String hash;
	/** the file hash inside the link */
	private String hashData;
	private String name;
	private long size;
	/** size or play time as shown */
	private String sizeOrDuration;

	public QvodQRCodeData() {
	}

	public QvodQRCodeData(String hash, String hashData, String name, long size) {
		this.hash = hash;
		this.hashData = hashData;
		this.name = name;
		this.size = size;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getHashData() {
		return hashData;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public String getSizeOrDuration() {
		return sizeOrDuration;
	}

	public void setSizeOrDuration(String sizeOrDuration) {
		this.sizeOrDuration = sizeOrDuration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(hash);
		out.writeString(hashData);
		out.writeString(name);
		out.writeLong(size);
		out.writeString(sizeOrDuration);
	}

	public static final Parcelable.Creator<QvodQRCodeData> CREATOR = new Parcelable.Creator<QvodQRCodeData>() {
		public QvodQRCodeData createFromParcel(Parcel in) {
			QvodQRCodeData d = new QvodQRCodeData(in.readString(), in.readString(), in.readString(), in.readLong());
			d.sizeOrDuration = in.readString();
			return d;
		}

		public QvodQRCodeData[] newArray(int size) {
			return new QvodQRCodeData[size];
		}
	};
}
