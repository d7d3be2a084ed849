/*
 * Represents one parsed chapter as an ordered list of paragraphs, each a list of text or image
 * content nodes, plus its title, index and CSS file paths. Two factories build a chapter with one
 * paragraph holding one node: a blank text node in one case and an image in the other. Both
 * factories derive the title from the index and set the CSS list to an empty list rather than
 * null.
 */
package com.zalratec.epubreader.vo.epubvo;

import com.zalratec.epubreader.vo.epubvo.StyleAttributeModel.HtmlTagType;

import java.util.ArrayList;

/**
 * 一章
 */
public class ChapterModel {

	private ArrayList<ParagraphModel> paragraphArray; // 段落数组 
	private String chapterTitle; // 章节标题
	private int chapterIndex; // 章节索引
	private ArrayList<String> cssFilePathList;
	
	/**
	 * Builds a chapter whose only content is one TextModel holding a single space, tagged as <p>
	 * and given p-level default styling: font size 24, the current text color and LEFT alignment.
	 * For example, index 3 gives chapterIndex 3 and the title "第3章".
	 */
	public static ChapterModel getEpubReaderEmptyChapaterModel(int index){
		ChapterModel chapter = new ChapterModel();
		chapter.setCssFilePathList(new ArrayList<String>());
		ArrayList<ParagraphModel> contentModels = new ArrayList<ParagraphModel>();
		ParagraphModel paragraph = new ParagraphModel();
		ArrayList<ContentModel> contentModels2 = new ArrayList<ContentModel>();
		TextModel textModel = new TextModel();
		textModel.setContentText(" ");
		textModel.setHtmlTag(HtmlTagType.ParagraphHtmlTagP);
		StyleAttributeModel style = new StyleAttributeModel();
		// The style is built explicitly because setHtmlTag, unlike TextModel.setHtmlTagName, never
		// creates a style.
		style.initFontSizeWithTagType(HtmlTagType.ParagraphHtmlTagP);
		textModel.setStyle(style);
		contentModels2.add(textModel);
		paragraph.setContentModels(contentModels2);
		contentModels.add(paragraph);
		chapter.setParagraphArray(contentModels);
		chapter.setChapterTitle("第"+index+"章");
		chapter.setChapterIndex(index);
		return chapter;
	}
	
	
	/**
	 * Builds a chapter holding one ImageModel whose path is formed from the file name: "cover"
	 * gives "img:http/cover.jpg". The title and index follow the same "第N章" rule as the empty
	 * chapter.
	 */
	public static ChapterModel getZcomReaderCoverChapaterModel(String filename,int index){
		ChapterModel chapter = new ChapterModel();
		chapter.setCssFilePathList(new ArrayList<String>());
		ArrayList<ParagraphModel> contentModels = new ArrayList<ParagraphModel>();
		ParagraphModel paragraph = new ParagraphModel();
		ArrayList<ContentModel> contentModels2 = new ArrayList<ContentModel>();
		ImageModel imageModel = new ImageModel();
		imageModel.setImageFilePath("img:http/"+filename+".jpg");
		contentModels2.add(imageModel);
		paragraph.setContentModels(contentModels2);
		contentModels.add(paragraph);
		chapter.setParagraphArray(contentModels);
		chapter.setChapterTitle("第"+index+"章");
		chapter.setChapterIndex(index);
		return chapter;
	}
	
	public int getChapterIndex() {
		return chapterIndex;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public ArrayList<String> getCssFilePathList() {
		return cssFilePathList;
	}

	public ArrayList<ParagraphModel> getParagraphArray() {
		return paragraphArray;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public void setCssFilePathList(ArrayList<String> cssFilePathList) {
		this.cssFilePathList = cssFilePathList;
	}

	public void setParagraphArray(ArrayList<ParagraphModel> paragraphArray) {
		this.paragraphArray = paragraphArray;
	}
	
}
