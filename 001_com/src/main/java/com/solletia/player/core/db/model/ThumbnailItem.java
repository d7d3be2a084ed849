/*
 * Adds thumbnail and poster URLs, a description, and a width and height to VideoFileInfo through
 * plain getters and setters. Width and height here are stored values starting at 0, not read from
 * the file as they are in VideoItem.
 */
package com.solletia.player.core.db.model;

public class ThumbnailItem extends VideoFileInfo{
	
	private String thumbnailUrl;
	
	private String posterUrl;
	
	private String description;
	
	private int width;
	
	private int height;

	public int getWidth() {
		return width;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public String getDescription() {
		return description;
	}

}
