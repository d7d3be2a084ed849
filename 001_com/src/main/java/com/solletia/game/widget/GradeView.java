/*
 * Draws a rating as five star images, two rating points per star, using full, half and empty
 * drawables. The first setRating call creates the five child ImageViews; later calls only change
 * their backgrounds, and only when the value differs. The XML constructor makes that first call
 * with the default 10, so the row starts with five full stars.
 */
package com.solletia.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solletia.game.DrawableRes;
import com.solletia.player.utils.Log;

/**
 * 评分view
 *
 */
public class GradeView extends LinearLayout {

	private Context context = null;
	/**
	 * 最大星级
	 */
	private final int maxStars = 5;
	/**
	 * 评分
	 */
	private float rating = (float) 10;
	
	private boolean initialized = false;
	
	public GradeView(Context context) {
		super(context);
		this.context = context;
	}

	public GradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setRating(rating);
	}
	
	/**
	 * 设置评分
	 *
	 */
	public void setRating(float rating){
		if(!initialized){
			this.rating = rating;
			/*两个评分一个星级*/
			float grade = rating / 2;
			// Worked example: rating 7 gives grade 3.5 and iGrade 3, so slots 0 to 2 are full,
			// slot 3 is half because 3 < 3.5, and slot 4 is empty; rating 6 makes slot 3 empty
			// instead, and 12 clamps to five full stars.
			int iGrade = (int)Math.floor(grade);
			if(iGrade>maxStars){
				iGrade= maxStars;
			}
			int[] stars = new int[maxStars];
			int current = -1;
			for (int i = 0; i < iGrade; i++) {
				stars[i]= DrawableRes.star_full;
				current = i;
			}
			if(iGrade<maxStars){
				if(iGrade<grade){
					stars[++current] = DrawableRes.star_half;
				}else{
					stars[++current] = DrawableRes.star_empty;
				}
			}
			// current now points past the last assigned slot, so every remaining slot becomes
			// empty.
			current++;
			for (int i = current; i < maxStars; i++) {
				stars[i] = DrawableRes.star_empty;
			}
			for (int i = 0; i < stars.length; i++) {
				ImageView imgView = new ImageView(context);
				imgView.setBackgroundResource(stars[i]);
				this.addView(imgView);
			}
			initialized = true;
		}else if(initialized){
			if(this.rating != rating){
				this.rating = rating;
				/*两个评分一个星级*/
				float grade = rating / 2;
				int iGrade = (int)Math.floor(grade);
				if(iGrade>maxStars){
					iGrade= maxStars;
				}
				Log.d("test", "rating = " + rating + "iGrade = " + iGrade);
				int[] stars = new int[maxStars];
				int current = -1;
				for (int i = 0; i < iGrade; i++) {
					stars[i]= DrawableRes.star_full;
					current = i;
				}
				if(iGrade<maxStars){
					if(iGrade<grade){
						stars[++current] = DrawableRes.star_half;
					}else{
						stars[++current] = DrawableRes.star_empty;
					}
				}
				current++;
				for (int i = current; i < maxStars; i++) {
					stars[i] = DrawableRes.star_empty;
				}
				for (int i = 0; i < stars.length; i++) {
					// Existing children are updated in order; a missing child is skipped.
					ImageView imgView = (ImageView) getChildAt(i);
					if(imgView != null){
						imgView.setBackgroundResource(stars[i]);
					}
				}
			}
		}
	}
}
