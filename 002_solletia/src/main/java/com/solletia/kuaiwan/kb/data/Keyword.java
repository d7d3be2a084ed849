package com.solletia.kuaiwan.kb.data;

/**
 * A plain holder with no parsing. name and color start null and size starts at 0.
 */
public class Keyword {

	public String name; // 标题
	public String color; //颜色
	public int size; // 字体大小
}
