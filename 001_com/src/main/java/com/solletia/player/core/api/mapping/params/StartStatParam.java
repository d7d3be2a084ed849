/*
 * Type 30 startup record that renders to JSON and travels through an Android Parcel. Its three
 * counters start at 0. In the parcel it is stored as type, batteryStatus, networkType, offline,
 * which is not the declaration order. The parcel constructor must read it in exactly that order.
 */
package com.solletia.player.core.api.mapping.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class StartStatParam extends CommonStatBaseParam implements Parcelable {
	public static final int TYPE = 30;

	public StartStatParam() {
		super();
		setType(TYPE);
	}
	@JsonProperty("77")
	public int networkType = 0;
	@JsonProperty("78")
	public int batteryStatus = 0;
	@JsonProperty("12")
	public int offline = 0;
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The type comes from the parcel rather than the constant, so a parcelled copy keeps whatever
	 * type was written.
	 */
	StartStatParam(Parcel src) {
		setType(src.readInt());
		batteryStatus = src.readInt();
		networkType =src.readInt();
		offline = src.readInt();
	}
	public static final Parcelable.Creator<StartStatParam> CREATOR = new Parcelable.Creator<StartStatParam>(){

		@Override
		public StartStatParam createFromParcel(Parcel source) {
			return new StartStatParam(source);
		}
		@Override
		public StartStatParam[] newArray(int size) {
			return new StartStatParam[size];
		}
		
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeInt(batteryStatus);
		dest.writeInt(networkType);
		dest.writeInt(offline);
		
	}
	@Override
	public String toString() {
		return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
	}
}
