package com.galmeto.meshow.model;

import java.io.Serializable;

/** 照片: the address a photo is fetched from */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String url;

	public PhotoInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
