/*
 * Holds the parsed book as a map from chapter index to ChapterModel. The map is stored as given
 * and stays null until it is set.
 */
package com.zalratec.epubreader.vo.epubvo;

import java.util.HashMap;

/**
 * 一本书
 */
public class BookModel {
	private HashMap<Integer, ChapterModel> chapaterModelHashMap; // 章节索引对应的章节
	
	public HashMap<Integer, ChapterModel> getChapaterModelHashMap() {
		return chapaterModelHashMap;
	}
	public void setChapaterModelHashMap(
			HashMap<Integer, ChapterModel> chapaterModelHashMap) {
		this.chapaterModelHashMap = chapaterModelHashMap;
	}
}
