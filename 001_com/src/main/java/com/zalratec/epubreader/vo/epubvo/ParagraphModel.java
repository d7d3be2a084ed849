/*
 * One paragraph as an ordered list of text or image content nodes. The list stays null until
 * setContentModels is called.
 */
package com.zalratec.epubreader.vo.epubvo;

import java.util.ArrayList;

/**
 * 段落
 */
public class ParagraphModel {
	private ArrayList<ContentModel> contentModels;
	public ArrayList<ContentModel> getContentModels() {
		return contentModels;
	}
	public void setContentModels(ArrayList<ContentModel> contentModels) {
		this.contentModels = contentModels;
	}
}
