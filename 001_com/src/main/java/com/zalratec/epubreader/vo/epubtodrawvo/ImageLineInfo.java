package com.zalratec.epubreader.vo.epubtodrawvo;

/**
 * An image line of a page; getType returns 1, as ImageModel does.
 */
public class ImageLineInfo extends PageLineInfo {
	private String imageFilePath;
	private int imageWidth;
	private int imageHeight;
	private float startx;
	private float starty;

	@Override
	public int getType() {
		return 1;
	}

	public String getImageFilePath() {
		return imageFilePath;
	}

	public void setImageFilePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public float getStartx() {
		return startx;
	}

	public void setStartx(float startx) {
		this.startx = startx;
	}

	public float getStarty() {
		return starty;
	}

	public void setStarty(float starty) {
		this.starty = starty;
	}
}
