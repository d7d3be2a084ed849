package com.solletia.player.core.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表: the items handed to the player and the index of the one to play.
 */
public class PlayList implements Parcelable {
	private List<PlayItemInfo> items = new ArrayList<PlayItemInfo>();
	private int playIndex;

	public PlayList() {
	}

	public int getPlayIndex() {
		return playIndex;
	}

	public void setPlayIndex(int playIndex) {
		this.playIndex = playIndex;
	}

	public int size() {
		return items.size();
	}

	public void addPlayItemInfo(PlayItemInfo item) {
		items.add(item);
	}

	/** 当前播放项, null when the index is out of the list */
	public PlayItemInfo getCurrPlayItemInfo() {
		if (playIndex < 0 || playIndex >= items.size()) {
			return null;
		}
		return items.get(playIndex);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playIndex);
		dest.writeTypedList(items);
	}

	public static final Parcelable.Creator<PlayList> CREATOR = new Parcelable.Creator<PlayList>() {
		public PlayList createFromParcel(Parcel in) {
			PlayList list = new PlayList();
			list.playIndex = in.readInt();
			in.readTypedList(list.items, PlayItemInfo.CREATOR);
			return list;
		}

		public PlayList[] newArray(int size) {
			return new PlayList[size];
		}
	};
}
