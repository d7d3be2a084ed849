/*
 * Describes one chapter after pagination: its index, its title and a list of PageContentInfo
 * objects, one per page.
 */
package com.zalratec.epubreader.vo.epubtodrawvo;

import java.util.ArrayList;

/**
 * 每一章的页数和对应的信息
 */
public class ChapterInfo {
	private int chapterIndex; // 章节序号
	private String chapterTitle; // 章节标题
	/**
	 * The list size gives the page count. The setter stores the caller's list itself, so later
	 * changes to that list show here.
	 */
	private ArrayList<PageContentInfo> pageContentInfos; // 该章节有多少页以及它们对应的显示文本的信息
	public int getChapterIndex() {
		return chapterIndex;
	}
	public String getChapterTitle() {
		return chapterTitle;
	}
	public ArrayList<PageContentInfo> getPageContentInfos() {
		return pageContentInfos;
	}
	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}
	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}
	public void setPageContentInfos(ArrayList<PageContentInfo> pageContentInfos) {
		this.pageContentInfos = pageContentInfos;
	}
}
