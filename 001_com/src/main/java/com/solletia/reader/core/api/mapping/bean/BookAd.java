package com.solletia.reader.core.api.mapping.bean;

/** A banner of the book store. */
public class BookAd {
	private String iconurl;

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
}
