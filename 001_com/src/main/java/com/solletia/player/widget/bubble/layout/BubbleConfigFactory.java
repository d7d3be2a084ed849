package com.solletia.player.widget.bubble.layout;

/**
 * Builds the grid of a bubble pool for its size.
 */
public class BubbleConfigFactory {

	/**
	 * colCount x rowCount cells with gaps of spanX and spanY px. A base size below zero means the
	 * cell takes its share of the width or height.
	 */
	public static BubbleConfig createConfig(int width, int height, int colCount, int rowCount,
			float baseWidth, float baseHeight, int spanX, int spanY) {
		BubbleConfig config = new BubbleConfig();
		colCount = Math.max(1, colCount);
		rowCount = Math.max(1, rowCount);
		config.marginX = spanX;
		config.marginY = spanY;
		config.bubbleWidth = baseWidth > 0 ? baseWidth
				: (width - (colCount + 1) * spanX) / (float) colCount;
		config.bubbleHeight = baseHeight > 0 ? baseHeight
				: (height - (rowCount + 1) * spanY) / (float) rowCount;
		config.maxWidth = Math.min(config.bubbleWidth, config.bubbleHeight);
		config.frameWidth = width - 2 * spanX;
		config.layoutColumns = colCount;
		config.layoutRows = rowCount;
		config.totalRows = rowCount;
		config.rowSize = colCount;
		config.stepSize = colCount;
		int count = colCount * rowCount;
		config.slotTable = new int[count];
		for (int i = 0; i < count; i++) {
			config.slotTable[i] = i;
		}
		return config;
	}
}
