package com.solletia.player.core.platform.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A token that the user service keeps under a String key; it crosses the binder as a Parcel.
 */
public class AuthToken implements Parcelable {

	public String value;

	public AuthToken(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
	}

	public static final Parcelable.Creator<AuthToken> CREATOR = new Parcelable.Creator<AuthToken>() {
		public AuthToken createFromParcel(Parcel in) {
			return new AuthToken(in.readString());
		}

		public AuthToken[] newArray(int size) {
			return new AuthToken[size];
		}
	};
}
