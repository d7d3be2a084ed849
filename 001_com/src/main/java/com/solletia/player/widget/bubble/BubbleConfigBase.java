package com.solletia.player.widget.bubble;

/**
 * What a bubble stands for. Each one takes the next id of a shared counter unless it is given
 * one; the pool finds a bubble by this id.
 */
public class BubbleConfigBase {

	private static int idCounter;

	public int id;

	public int status;

	public BubbleConfigBase() {
		id = ++idCounter;
	}

	public BubbleConfigBase(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The next bubble made without an id takes 1 again */
	public static void resetIdCounter() {
		idCounter = 0;
	}
}
