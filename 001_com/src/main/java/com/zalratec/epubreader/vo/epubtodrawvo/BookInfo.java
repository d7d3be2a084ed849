/*
 * Holds a laid-out book as a map from chapter index to ChapterInfo, the per-page text and format
 * data used for drawing.
 */
package com.zalratec.epubreader.vo.epubtodrawvo;

import java.util.HashMap;

/**
 * 章节索引和页数文本和格式信息的对应关系
 */
public class BookInfo {
	private HashMap<Integer, ChapterInfo> chapaterPageContentMap; // 章节索引和页数文本和格式信息的对应关系
	
	public HashMap<Integer, ChapterInfo> getChapaterPageContentMap() {
		return chapaterPageContentMap;
	}
	public void setChapaterPageContentMap(
			HashMap<Integer, ChapterInfo> chapaterPageContentMap) {
		this.chapaterPageContentMap = chapaterPageContentMap;
	}
	
}
