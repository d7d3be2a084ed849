/*
 * An image content node that holds the path of its image resource. Type code 1 tells it apart from
 * text nodes, which use 0.
 */
package com.zalratec.epubreader.vo.epubvo;

/**
 * 图片结点
 */
public class ImageModel implements  ContentModel{
	private String imageFilePath; // 图片资源地址
	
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
	
}
