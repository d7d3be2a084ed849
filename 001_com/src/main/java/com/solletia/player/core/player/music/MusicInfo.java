package com.solletia.player.core.player.music;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐信息, handed between the music player and the music list in intents.
 */
public class MusicInfo implements Parcelable {
	public String title;
	public String artist;
	public String album;
	public Uri filePath;

	public MusicInfo() {
	}

	public MusicInfo(String title, String artist, String album, Uri filePath) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.filePath = filePath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeParcelable(filePath, flags);
	}

	public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
		public MusicInfo createFromParcel(Parcel in) {
			MusicInfo info = new MusicInfo();
			info.title = in.readString();
			info.artist = in.readString();
			info.album = in.readString();
			info.filePath = in.readParcelable(Uri.class.getClassLoader());
			return info;
		}

		public MusicInfo[] newArray(int size) {
			return new MusicInfo[size];
		}
	};
}
