package com.solletia.player.core.api.mapping.result;

import java.util.List;

/**
 * Reply of the live TV channel list: the ok flag and one entry a channel.
 */
public class TvChannelResult {
	public boolean ok;
	public String reason;
	public List<TvChannelDetail> data;

	public static class TvChannelDetail {
		public int id;
		public String name;
		/** 频道排序，小者在前 */
		public int sort;
	}
}
