/*
 * Describes one text line of a page: the string to draw, its colors, alignment, boldness and font
 * size, plus link data. The start and end positions come from PageLineInfo.
 */
package com.zalratec.epubreader.vo.epubtodrawvo;

public class TextLineInfo extends PageLineInfo {
	
	private String contentText; // 显示的内容文本
	

	/**
	 * Colors and alignment are plain strings, and no format is checked here.
	 */
	private String bgColor; // 背景色
	private String color; // 文字颜色
	private String textAlign; // css中的text-align属性
	private boolean isBold; // 文字是否加粗
	private int fontSize; // 文字大小
	/**
	 * isHref flags a link line, and urlText is stored beside it. The two are set separately, and
	 * nothing here keeps them consistent.
	 */
	private boolean isHref;
	private String urlText;
	
	
	public String getBgColor() {
		return bgColor;
	}
	public String getColor() {
		return color;
	}
	public String getContentText() {
		return contentText;
	}
	public int getEnd() {
		return end;
	}
	public int getFontSize() {
		return fontSize;
	}
	public int getStart() {
		return start;
	}
	public String getTextAlign() {
		return textAlign;
	}
	@Override
	public int getType() {
		// Type code 0 marks a text line, the same code TextModel.getType returns for text nodes.
		return 0;
	}
	public boolean isBold() {
		return isBold;
	}
	public boolean isHref() {
		return isHref;
	}
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	public void setBold(boolean isBold) {
		this.isBold = isBold;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public void setHref(boolean isHref) {
		this.isHref = isHref;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}
	public String getUrlText() {
		return urlText;
	}
	public void setUrlText(String urlText) {
		this.urlText = urlText;
	}
}
