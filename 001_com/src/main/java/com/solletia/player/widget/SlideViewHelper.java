package com.solletia.player.widget;

/**
 * Keeps the slide view of the main screen for its page container.
 */
public class SlideViewHelper {

	private final SlideView slideView;

	public SlideViewHelper(SlideView slideView) {
		this.slideView = slideView;
	}

	public SlideView getSlideView() {
		return slideView;
	}
}
