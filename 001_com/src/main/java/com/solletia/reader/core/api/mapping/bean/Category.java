package com.solletia.reader.core.api.mapping.bean;

/** A category of the book store. */
public class Category {
	private String title;
	private String iconurl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
}
