package com.zalratec.epubreader.vo.epubvo;

/**
 * The style a text run is laid out with: size, colours and alignment.
 */
public class CssTagVo {
	private int fontSize;
	private String color;
	private String bgColor;
	private String textAlign;

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}
}
