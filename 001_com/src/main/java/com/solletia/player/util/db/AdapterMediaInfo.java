package com.solletia.player.util.db;

/**
 * What the native player's preview tells of a file: size, format, tags and the RGB_565 picture.
 */
public class AdapterMediaInfo {

	private int width;
	private int height;
	private int stride;
	private int format;
	private int bitrate;
	private int samplingrate;
	private double duration;
	private String album;
	private String artist;
	private String title;
	private byte[] content;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setStride(int stride) {
		this.stride = stride;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getSamplingrate() {
		return samplingrate;
	}

	public void setSamplingrate(int samplingrate) {
		this.samplingrate = samplingrate;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
