package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A read-only five-star bar in the small style; the server's rating is 0 to 10, a star for each 2.
 */
public class KwRatingBar extends RatingBar {

	public KwRatingBar(Context context) {
		super(context);
		init();
	}

	public KwRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.ratingBarStyleSmall);
		init();
	}

	private void init() {
		setNumStars(5);
		setStepSize(0.5f);
		setIsIndicator(true);
	}

	public void setRatingInt(int rating) {
		setRating(rating / 2.0f);
	}
}
