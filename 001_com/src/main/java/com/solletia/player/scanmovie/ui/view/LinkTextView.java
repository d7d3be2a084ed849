/*
 * Builds a vertical, horizontally centred stack of link rows from a list of LinkEntry items, one
 * row per entry. showLinks rebuilds all rows on each call. Each URL view forwards its clicks
 * through onClick to the LinkClickListener set by setListener.
 */
package com.solletia.player.scanmovie.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.scanmovie.common.LinkEntry;

import java.util.List;

public class LinkTextView extends LinearLayout implements View.OnClickListener {
	private LinkClickListener listener;
	/**
	 * Kept so that showLinks can create child layouts and TextViews after construction.
	 */
	private Context context;
	
	public LinkTextView(Context context) {
		super(context);
		LinkTextView.this.context = context;
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setOrientation(LinearLayout.VERTICAL);
	}
    public LinkTextView(Context context, AttributeSet attrs) {  
    	super(context, attrs);  
    	LinkTextView.this.context = context;
    	this.setGravity(Gravity.CENTER_HORIZONTAL);
    	this.setOrientation(LinearLayout.VERTICAL);
    }
    
    public void setListener(LinkClickListener listener) {
    	this.listener = listener;
    }

    public void showLinks(List<LinkEntry> links) {
    	// Clears the rows from any earlier call, so repeated calls replace the list rather than
    	// append to it.
    	this.removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// show links
    	for(int i = 0; i < links.size(); i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(params);
	    	// An entry whose text and url are both null or empty still adds an empty row, so the
	    	// row count always equals links.size().
	    	if(links.get(i).text != null && links.get(i).text.length() > 0) {
		    	TextView textview = new TextView(context);
		    	textview.setText(links.get(i).text);
		    	textview.setTextColor(Color.BLACK);
		    	linearLayout.addView(textview);
			}
	    	if(links.get(i).url != null && links.get(i).url.length() > 0) {
		    	TextView textview = new TextView(context);
		    	textview.setText(links.get(i).url);
		    	textview.setTextColor(Color.BLUE);
				// The underline flag marks the URL as a link, since it is the only clickable view
				// in the row.
				textview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		    	textview.setOnClickListener(this);
				linearLayout.addView(textview);
	    	}
	    	this.addView(linearLayout);
    	}
    }

	@Override
	public void onClick(View v) {
		// Clicks made before setListener is called, or after it is set to null, are dropped; the
		// listener receives the clicked URL TextView itself.
		if(listener != null) {
			listener.onLinkClick(v);
		}
	}
    
}
