package com.solletia.player.core.api.mapping.result;

import java.util.List;

/**
 * Reply of the live TV program list: programs of every channel, the server time (seconds) and the
 * regex lists that pull a stream address out of an H5 page (named by a url's status).
 */
public class TvProgramResult {
	public boolean ok;
	public String reason;
	public long serverTime;
	public List<TvProgramDetail> data;
	public List<RegexList> regex;

	public static class TvProgramDetail {
		public int id;
		public int channelId;
		public String name;
		/** 开始时间, 毫秒 */
		public long startTime;
		/** 时长, 毫秒 */
		public long duration;
		public List<Url> url;
	}

	public static class Url {
		/** 空为直接播放地址, 否则为H5页面, 值为所用正则表达式序列的名字 */
		public String status;
		public String url;
	}

	public static class RegexList {
		public String name;
		/** Base64 编码的正则表达式 */
		public List<String> pattern;
	}
}
