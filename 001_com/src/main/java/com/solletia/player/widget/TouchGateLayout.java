/*
 * Lets touch events reach its children only while the web view's forwardTouch flag is set;
 * otherwise each event is reported unconsumed.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class TouchGateLayout extends FrameLayout {
	
	final TitleBarWebView webView;

	//passes touch events to subviews only while the web view allows it
	public TouchGateLayout(TitleBarWebView view, Context context) {   
		super(context);
		this.webView = view;
	}    

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean consumed = false;
		
		if (webView.forwardTouch) {
			switch(ev.getActionMasked()) {
			// Clearing the flag on up or cancel, before dispatch, still lets this ending event
			// through but blocks later gestures until the flag is set again.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				webView.forwardTouch = false;
			default:
				break;
			}
			
			consumed = super.dispatchTouchEvent(ev);
		}

		return consumed;
	}

}
