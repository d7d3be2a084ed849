/*
 * A String-to-String map that can be sent in a Parcel. writeToParcel writes the entry count and
 * then each key followed by its value. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.zalratec.epubreader.utils.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ParcelMap implements Parcelable {
	private Map<String, String> map = new HashMap<String, String>();

	public int describeContents() {
		return 0;
	}

	private void readFromParcel(Parcel in) {
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readString();
			String value = in.readString();
			map.put(key, value);
		}
	}

	public static final Parcelable.Creator<ParcelMap> CREATOR = new Creator<ParcelMap>() {

		public ParcelMap createFromParcel(Parcel source) {
			return new ParcelMap(source);
		}

		public ParcelMap[] newArray(int size) {
			return new ParcelMap[size];
		}
	};

	public String get(String key) {
		return map.get(key);
	}

	public void put(String key, String value) {
		map.put(key, value);
	}

	public int size() {
		return map.size();
	}

	public ParcelMap() {

	}

	public ParcelMap(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(map.size());
		// Key order follows HashMap iteration and is not kept; reading back only needs each key
		// directly followed by its value.
		for (String key : map.keySet()) {
			dest.writeString(key);
			dest.writeString(map.get(key));
		}
	}

}
