/*
 * Rebuilds TTDevice objects and arrays from a Parcel for the CREATOR field of TTDevice.
 */
package com.solletia.tuitui.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TTDeviceCreator implements Parcelable.Creator<TTDevice> {
		public TTDevice createFromParcel(Parcel in) {
			return new TTDevice(in);
		}

		public TTDevice[] newArray(int size) {
			return new TTDevice[size];
		}
	}
