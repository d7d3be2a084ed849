package com.solletia.player.core.api.mapping.result;

import java.util.List;

/**
 * 足迹列表的一页：总条数、总页数、当前页和本页足迹
 */
public class FootData {
	public int count;
	public int pages;
	public int page;
	public List<FootDetail> list;
}
