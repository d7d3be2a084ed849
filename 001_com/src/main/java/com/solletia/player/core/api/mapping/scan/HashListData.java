package com.solletia.player.core.api.mapping.scan;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果: the qvod links found for a keyword.
 */
public class HashListData implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<HashItem> dataList;

	/** hash is a qvod link "qvod://size|hash|name|" */
	public static class HashItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String hash;
	}
}
