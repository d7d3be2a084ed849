/*
 * Describes a text content node: its text, style, tag kind, normalized tag name and link URL.
 * setHtmlTagName maps a raw tag name to both the tag kind and the stored name. It creates a
 * default style for that kind only if none is set, so calling setStyle first keeps a custom style.
 */
package com.zalratec.epubreader.vo.epubvo;

import com.zalratec.epubreader.vo.epubvo.StyleAttributeModel.HtmlTagType;

/**
 * 文字节点
 */
public class TextModel implements ContentModel {
	private StyleAttributeModel style; // 标签中的属性值 样式
	private String contentText; // 该段的文本
	private HtmlTagType htmlTag;
	private String tagName;
	private String urlText;
	
	public String getContentText() {
		return contentText;
	}
	public HtmlTagType getHtmlTag() {
		return htmlTag;
	}
	public StyleAttributeModel getStyle() {
		return style;
	}
	public String getTagName() {
		return tagName;
	}
	@Override
	public int getType(){
		return 0;
	}

	public String getUrlText() {
		return urlText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	/**
	 * Changes only the tag kind; tagName and style stay as they were.
	 */
	public void setHtmlTag(HtmlTagType htmlTag) {
		this.htmlTag = htmlTag;
	}
	/**
	 * Matching is case-sensitive except for "a" and "strong", so "H1" or "P" fall through to the
	 * last branch. "strong" is stored as "b", and any unmatched name, such as "span", becomes "p".
	 * A null name throws NullPointerException at the first equals call.
	 */
	public void setHtmlTagName(String htmlTagName) {
		if (htmlTagName.equals("h1")) {
			this.htmlTag = HtmlTagType.ParagraphHtmlTagH1;
			this.tagName = "h1";
		}else if (htmlTagName.equals("h2")) {
			this.tagName = "h2";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagH2;
		}else if (htmlTagName.equals("h3")) {
			this.tagName = "h3";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagH3;
		}else if (htmlTagName.equals("h4")) {
			this.tagName = "h4";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagH4;
		}else if (htmlTagName.equals("h5")) {
			this.tagName = "h5";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagH5;
		}else if (htmlTagName.equals("h6")) {
			this.tagName = "h6";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagH6;
		}else if (htmlTagName.equalsIgnoreCase("a")) {
			this.tagName = "a";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagA;
		}else if (htmlTagName.equals("b")) {
			this.tagName = "b";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagB;
		}else if (htmlTagName.equalsIgnoreCase("strong")) {
			this.tagName = "b";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagB;
		}else if (htmlTagName.equals("p")) {
			this.tagName = "p";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagP;
		}else if (htmlTagName.equals("div")) {
			this.tagName = "div";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagDIV;
		}else{
			this.tagName = "p";
			this.htmlTag = HtmlTagType.ParagraphHtmlTagP;
		}
		// The style is created only when absent, so a second call with another tag keeps the first
		// tag's font size. For example, "h1" followed by "p" leaves the size at 36.
		if (this.style == null) {
			this.style = new StyleAttributeModel();
			this.style.initFontSizeWithTagType(htmlTag);
		}
	}
	public void setStyle(StyleAttributeModel style) {
		this.style = style;
	}
	public void setUrlText(String urlText) {
		this.urlText = urlText;
	}
	
}
