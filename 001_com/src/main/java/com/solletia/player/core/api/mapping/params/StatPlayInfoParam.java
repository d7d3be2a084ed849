/*
 * Type 26 playback record that renders to JSON and can be carried in an Android Parcel. It holds
 * five strings and six ints. The parcel stores the type, then the strings, then the ints, in
 * declaration order, and the parcel constructor reads them back in the same order. A new field
 * must therefore sit at the same position in writeToParcel and in that constructor.
 */
package com.solletia.player.core.api.mapping.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/*
 * 播放信息统计
 */
public class StatPlayInfoParam extends CommonStatBaseParam implements
		Parcelable {
	public static final int TYPE = 26;

	public StatPlayInfoParam() {
		super();
		setType(TYPE);
	}

	/** 链接信息 hash */
	@JsonProperty("20")
	public String hash;
	@JsonProperty("56")
	public String name;
	@JsonProperty("55")
	public String webTitle;
	@JsonProperty("54")
	public String webUrl;
	@JsonProperty("92")
	public String fileType;

	@JsonProperty("89")
	public int firstPlay;
	@JsonProperty("12")
	public int offline;
	@JsonProperty("57")
	public int playCount;
	@JsonProperty("79")
	public int playTime;
	@JsonProperty("28")
	public int playType;
	@JsonProperty("88")
	public int sourceType;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The implicit base constructor runs first, so base values other than the type come from it,
	 * as the parcel carries none of them.
	 */
	StatPlayInfoParam(Parcel src) {
		setType(src.readInt());
		hash = src.readString();
		name = src.readString();
		webTitle = src.readString();
		webUrl = src.readString();
		fileType = src.readString();
		firstPlay = src.readInt();
		offline = src.readInt();
		playCount = src.readInt();
		playTime = src.readInt();
		playType = src.readInt();
		sourceType = src.readInt();
	}

	/**
	 * CREATOR is the static field Android looks up to rebuild instances of this class from a
	 * parcel.
	 */
	public static final Parcelable.Creator<StatPlayInfoParam> CREATOR = new Parcelable.Creator<StatPlayInfoParam>() {

		public StatPlayInfoParam createFromParcel(Parcel src) {
			return new StatPlayInfoParam(src);
		}

		public StatPlayInfoParam[] newArray(int size) {
			return new StatPlayInfoParam[size];
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeString(hash);
		dest.writeString(name);
		dest.writeString(webTitle);
		dest.writeString(webUrl);
		dest.writeString(fileType);
		dest.writeInt(firstPlay);
		dest.writeInt(offline);
		dest.writeInt(playCount);
		dest.writeInt(playTime);
		dest.writeInt(playType);
		dest.writeInt(sourceType);

	}

	@Override
	public String toString() {
		return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
	}

}
