/*
 * Parcelable record of one video: id, text metadata, picture and media URLs, a seekable flag kept
 * as a string, subtitles and a played duration. writeToParcel writes a long, ten strings and an
 * int, and CREATOR reads them back in exactly that order. Adding, removing or reordering a field
 * means changing both lists together, or every later value is read into the wrong field. Setters
 * assign fields directly and perform no checks.
 */
package com.solletia.player.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItemInfo implements Parcelable {

	private long movieId;
	private String movieName = "";
	private String movieType = "";
	private String director = "";
	private String actors = "";
	private String provider = "";
	private String description = "";
	private String pictureURL = "";
	private String mediaURL = "";
	/**
	 * Kept as a string, with "0" as its default.
	 */
	private String seekable = "0";
	private String subtitles = "";
	private int playedDuration = 0;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(this.movieId);
		parcel.writeString(this.movieName);
		parcel.writeString(this.movieType);
		parcel.writeString(this.director);
		parcel.writeString(this.actors);
		parcel.writeString(this.provider);
		parcel.writeString(this.description);
		parcel.writeString(this.pictureURL);
		parcel.writeString(this.mediaURL);
		parcel.writeString(this.seekable);
		parcel.writeString(this.subtitles);
		parcel.writeInt(this.playedDuration);
	}

	public long getMovieId() {
		return movieId;
	}

	public void setMovieId(long movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPictureURL() {
		return pictureURL;
	}

	/**
	 * Despite its name, this sets pictureURL.
	 */
	public void setPicture(String picture) {
		this.pictureURL = picture;
	}

	public String getSubtitles() {
		return subtitles;
	}

	public void setSubtitles(String subtitles) {
		this.subtitles = subtitles;
	}

	public int getPlayedDuration() {
		return playedDuration;
	}

	public void setPlayedDuration(int playedDuration) {
		this.playedDuration = playedDuration;
	}

	public String getMediaURL() {
		return mediaURL;
	}

	public void setMediaURL(String mediaURL) {
		this.mediaURL = mediaURL;
	}

	public String getSeekable() {
		return seekable;
	}

	public void setSeekable(String seekable) {
		this.seekable = seekable;
	}

	public final static Parcelable.Creator<VideoItemInfo> CREATOR = new Creator<VideoItemInfo>() {
		// readString can return null for a string written as null, so after unparceling a field
		// may be null even though its initializer sets "".
		@Override
		public VideoItemInfo createFromParcel(Parcel source) {
			VideoItemInfo injectItemInfo = new VideoItemInfo();
			injectItemInfo.movieId = source.readLong();
			injectItemInfo.movieName = source.readString();
			injectItemInfo.movieType = source.readString();
			injectItemInfo.director = source.readString();
			injectItemInfo.actors = source.readString();
			injectItemInfo.provider = source.readString();
			injectItemInfo.description = source.readString();
			injectItemInfo.pictureURL = source.readString();
			injectItemInfo.mediaURL = source.readString();
			injectItemInfo.seekable = source.readString();
			injectItemInfo.subtitles = source.readString();
			injectItemInfo.playedDuration = source.readInt();
			return injectItemInfo;
		}

		@Override
		public VideoItemInfo[] newArray(int size) {
			return new VideoItemInfo[size];
		}
	};
	
	/**
	 * True only when both pictureURL and description are non-empty. A null value counts as
	 * present, because "".equals(null) is false.
	 */
	public boolean hasDetails() {
        return !"".equals(pictureURL) && !"".equals(description);
    }
}
