/*
 * Records where one page starts in the chapter model, plus the word areas and line layouts that
 * belong to it. The content-node index, paragraph index and character index together locate the
 * first character of the page. All three lists start empty rather than null, so callers can add to
 * them without calling a setter first.
 */
package com.zalratec.epubreader.vo.epubtodrawvo;

import com.zalratec.epubreader.vo.epubwordmap.WordArea;

import java.util.ArrayList;

/**
 * 该页对应的文本和格式信息
 */
public class PageContentInfo {
	
	private int startContentModelIndex; // 开始结点索引
	private int startParagraphIndex; // 在一个Content中，该页以第几个paragraph为开始
	private int startCharIndex; // 在一个Content指定的paragraph中，该页以第几个字，为开始
	
	/**
	 * The setters replace the list instance rather than copying into it, so a caller that keeps
	 * its own reference shares that list with this page.
	 */
	private ArrayList<WordArea> listWordAreas = new ArrayList<WordArea>();// 该页中，所有词对应的区域
	
	private ArrayList<PageLineInfo> pageLineInfos = new ArrayList<PageLineInfo>(); // 文字行的显示信息
	
	/**
	 * A second list of line layouts beside pageLineInfos. Both start empty and are set and read
	 * independently of each other.
	 */
	private ArrayList<PageLineInfo> pageLines = new ArrayList<PageLineInfo>();
	
	
	public ArrayList<WordArea> getListWordAreas() {
		return listWordAreas;
	}
	
	
	public ArrayList<PageLineInfo> getPageLineInfos() {
		return pageLineInfos;
	}
	
	public ArrayList<PageLineInfo> getPageLines() {
		return pageLines;
	}
	
	public int getStartCharIndex() {
		return startCharIndex;
	}
	public int getStartContentModelIndex() {
		return startContentModelIndex;
	}
	public int getStartParagraphIndex() {
		return startParagraphIndex;
	}

	
	public void setListWordAreas(ArrayList<WordArea> listWordAreas) {
		this.listWordAreas = listWordAreas;
	}
	public void setPageLineInfos(ArrayList<PageLineInfo> pageLineInfos) {
		this.pageLineInfos = pageLineInfos;
	}
	
	public void setPageLines(ArrayList<PageLineInfo> pageLines) {
		this.pageLines = pageLines;
	}
	
	public void setStartCharIndex(int startCharIndex) {
		this.startCharIndex = startCharIndex;
	}
	public void setStartContentModelIndex(int startContentModelIndex) {
		this.startContentModelIndex = startContentModelIndex;
	}
	public void setStartParagraphIndex(int startParagraphIndex) {
		this.startParagraphIndex = startParagraphIndex;
	}
	
}
