/*
 * Common type for paragraph content nodes; getType returns 0 for TextModel and 1 for ImageModel.
 */
package com.zalratec.epubreader.vo.epubvo;

/**
 * content 解析出的类可能是连续的图片或者连续的文字
 */
public interface ContentModel {
	int getType();
}
