package com.solletia.player.core.api.mapping.scan;

import java.io.Serializable;
import java.util.List;

/**
 * 海报识别结果: one recognised movie and the videos found for it.
 */
public class MovieCollectData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 1: a movie poster; other values: a face */
	public int imageType;
	/** 0: show the result page, 1: play the first search result */
	public int isOperating;
	public double similarity;
	public String name;
	public String searchName;
	public String imageUrl;
	public String intro;
	public List<SearchItem> searchList;

	/** 一个可播放的结果 */
	public static class SearchItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String hash;
	}
}
