package com.solletia.player.core.log.model;

/**
 * 一条联想结果：类型（网址、关键字…）、来源和文字
 */
public class AssociateItem {

	public static final int TYPE_URL = 0;
	public static final int TYPE_KEY = 1;
	public static final int TYPE_KEYWORD = 2;
	public static final int TYPE_HISTORY = 3;
	public static final int TYPE_FAVORITE = 4;
	public static final int TYPE_SITE = 5;

	public static final int SOURCE_QVOD = 0;
	public static final int SOURCE_BOOKMARK = 1;
	public static final int SOURCE_WEB_HISTORY = 2;
	public static final int SOURCE_WEB = 3;
	public static final int SOURCE_ONLINE = 4;

	public int type;
	public int source;
	/** 显示、打开或搜索的文字 */
	public String text;
}
