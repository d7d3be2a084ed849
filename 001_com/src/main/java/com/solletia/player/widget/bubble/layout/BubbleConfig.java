package com.solletia.player.widget.bubble.layout;

/**
 * The grid of a bubble pool. Cells are numbered row by row, layoutColumns a row. slotTable gives,
 * for each slot in the order bubbles take them, its cell; a slot that a bubble holds stores
 * -(cell + 1) until it is freed.
 */
public class BubbleConfig extends com.solletia.player.widget.bubble.config.BubbleConfig {

	public float bubbleWidth;
	public float bubbleHeight;
	/** The gap around each cell, in px */
	public float marginX;
	public float marginY;
	/** Width of the area the cells take, margins left out */
	public float frameWidth;

	public int[] slotTable;
	public int layoutColumns;
	public int layoutRows;
	/** Rows of the table, bubbles a row and slots one row takes in the table */
	public int totalRows;
	public int rowSize;
	public int stepSize;

	/** Left and top of a cell */
	public float[] getCellLocation(int cell) {
		int col = cell % layoutColumns;
		int row = cell / layoutColumns;
		return new float[] { marginX + col * (bubbleWidth + marginX),
				marginY + row * (bubbleHeight + marginY) };
	}
}
