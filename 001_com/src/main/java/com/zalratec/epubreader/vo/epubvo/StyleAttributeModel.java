/*
 * Holds the style of a text node (background color, text color, font size and alignment) together
 * with the HTML tag kinds that tags are mapped to. initFontSizeWithTagType fills in defaults from
 * a tag kind, and the setters can then override single values.
 */
package com.zalratec.epubreader.vo.epubvo;

import com.zalratec.epubreader.core.application.FBReaderAppOptions;

public class StyleAttributeModel {
	
	public enum HtmlTagType {
		ParagraphHtmlTagH1,ParagraphHtmlTagH2,ParagraphHtmlTagH3,ParagraphHtmlTagH4,ParagraphHtmlTagH5,ParagraphHtmlTagH6,ParagraphHtmlTagB, // <B>
		ParagraphHtmlTagP, // <p>
		ParagraphHtmlTagDIV, // <div>
		ParagraphHtmlTagIMG, //<img >
		ParagraphHtmlTagA
	}
	
	/**
	 * These defaults are public, static and not final. Any code can change them, and the change
	 * affects every later initFontSizeWithTagType call.
	 */
	public static int DEFAULT_FONT_SIZE_H1 = 36;
	public static int DEFAULT_FONT_SIZE_H2 = 34;
	public static int DEFAULT_FONT_SIZE_H3 = 32;
	public static int DEFAULT_FONT_SIZE_H4 = 30;
	public static int DEFAULT_FONT_SIZE_H5 = 28;
	public static int DEFAULT_FONT_SIZE_H6 = 26;
	public static int DEFAULT_FONT_SIZE_P = 24;

	
	private String bgColor; // 背景色
	private String color; // 文字颜色
	private int fontSize;
	private String textAlign; // css中的text-align属性
	public String getBgColor() {
		return bgColor;
	}
	public String getColor() {
		return color;
	}
	public int getFontSize() {
		return fontSize;
	}
	public String getTextAlign() {
		return textAlign;
	}
	/**
	 * Sets fontSize from the tag kind: H1 to H6 step down by 2 from 36 to 26, and B, P, DIV and A
	 * all use the P size 24. IMG falls to default and leaves fontSize unchanged, which is 0 on a
	 * new object. In every case, color becomes the current FBReaderAppOptions.textColor and
	 * textAlign becomes LEFT, overwriting earlier setter values, while bgColor is not touched. A
	 * null tag kind makes the switch throw NullPointerException.
	 */
	public void initFontSizeWithTagType(HtmlTagType htmlTagType){
		switch (htmlTagType) {
		case ParagraphHtmlTagH1:
			this.fontSize = DEFAULT_FONT_SIZE_H1;
			break;
		case ParagraphHtmlTagH2:
			this.fontSize = DEFAULT_FONT_SIZE_H2;
			break;
		case ParagraphHtmlTagH3:
			this.fontSize = DEFAULT_FONT_SIZE_H3;
			break;
		case ParagraphHtmlTagH4:
			this.fontSize = DEFAULT_FONT_SIZE_H4;
			break;
		case ParagraphHtmlTagH5:
			this.fontSize = DEFAULT_FONT_SIZE_H5;
			break;
		case ParagraphHtmlTagH6:
			this.fontSize = DEFAULT_FONT_SIZE_H6;
			break;
		case ParagraphHtmlTagB:
			this.fontSize = DEFAULT_FONT_SIZE_P;
			break;
		case ParagraphHtmlTagP:
			this.fontSize = DEFAULT_FONT_SIZE_P;
			break;
		case ParagraphHtmlTagDIV:
			this.fontSize = DEFAULT_FONT_SIZE_P;
			break;
		case ParagraphHtmlTagA:
			this.fontSize = DEFAULT_FONT_SIZE_P;
			break;

		default:
			break;
		}
		color = FBReaderAppOptions.textColor; // 使用当前色
		textAlign = "LEFT";
	}
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}
}
