/*
 * Statistics record of type 42 for an ad event. It can be rendered as JSON and passed through an
 * Android Parcel. In the parcel it is stored as the type followed by ad_id, ad_src and ad_type.
 */
package com.solletia.player.core.api.mapping.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class LiveAdStatParam extends CommonStatBaseParam implements Parcelable{
	public static final int TYPE = 42;

	public LiveAdStatParam()
	{
		super();
		setType(TYPE);
	}
	@JsonProperty("102")
	public int ad_src;
	@JsonProperty("103")
	public int ad_type;
	@JsonProperty("104")
	public String ad_id;
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The implicit base constructor runs first, so base values other than the type come from it,
	 * not from the parcel.
	 */
	LiveAdStatParam(Parcel src) {
		setType(src.readInt());
		ad_id = src.readString();
		ad_src = src.readInt();
		ad_type =src.readInt();
	}
	public static final Parcelable.Creator<LiveAdStatParam> CREATOR = new Parcelable.Creator<LiveAdStatParam>(){

		@Override
		public LiveAdStatParam createFromParcel(Parcel source) {
			return new LiveAdStatParam(source);
		}

		@Override
		public LiveAdStatParam[] newArray(int size) {
			return new LiveAdStatParam[size];
		}
		
	};
	/**
	 * The write order must match the reads in the parcel constructor, or the values land in the
	 * wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeString(ad_id);
		dest.writeInt(ad_src);
		dest.writeInt(ad_type);
		
	}
	@Override
	public String toString() {
		return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
	}
}
