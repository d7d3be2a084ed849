/*
 * Base for one displayed line, holding its start and end positions and a type code.
 */
package com.zalratec.epubreader.vo.epubtodrawvo;

public abstract class PageLineInfo {
	public abstract int getType();
	protected int start; // 该行的起始位置
	protected int end; // 该行最后一个字符在文章中的位置
	
}
