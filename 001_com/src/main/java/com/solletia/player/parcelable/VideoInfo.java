/*
 * Parcelable bundle of a playlist for passing between processes: a start index, a start position
 * in milliseconds and a list of VideoItemInfo items. writeToParcel and CREATOR use the same field
 * order (index, position, list), so a change to one must be made in the other too.
 */
package com.solletia.player.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频项Info，跨进程传递用
 */
public class VideoInfo implements Parcelable {

	/**
	 * 播放列表标记
	 */
	public final static String PLAYLIST_TAG = "PLAYLIST_TAG";
	/**
	 * 起始播放索引标记
	 */
	public final static String PLAY_INDEX_TAG = "PLAY_INDEX_TAG";

	/**
	 * 字幕最大个数
	 */
	public final static int MAX_SUBTITLE_NUM = 32;

	/**
	 * 起始索引
	 */
	private int startIndex = 0;
	/**
	 * 起始位置ms
	 */
	private int startPosition = 0;
	/**
	 * 视频项信息数组
	 */
	private List<VideoItemInfo> videoItemInfos = new ArrayList<VideoItemInfo>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(startIndex);
		parcel.writeInt(startPosition);
		parcel.writeTypedList(videoItemInfos);
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public void addVideoItemInfo(VideoItemInfo videoItemInfo) {
		// The contains check relies on VideoItemInfo's equals, which is Object identity here, so
		// only the same instance is skipped; an equal but separate item is still added.
		if (!videoItemInfos.contains(videoItemInfo)) {
			videoItemInfos.add(videoItemInfo);
		}
	}

	/**
	 * Returns the live list, so changes made by the caller change this object.
	 */
	public List<VideoItemInfo> getVideoItemInfos() {
		return videoItemInfos;
	}

	public void setVideoItemInfos(List<VideoItemInfo> videoItemInfos) {
		this.videoItemInfos = videoItemInfos;
	}

	public static final Parcelable.Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {

		@Override
		public VideoInfo createFromParcel(Parcel source) {
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.startIndex = source.readInt();
			videoInfo.startPosition = source.readInt();
			// Fills the list that the field initializer already created.
			source.readTypedList(videoInfo.videoItemInfos,
					VideoItemInfo.CREATOR);

			return videoInfo;
		}

		@Override
		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
	};

}
