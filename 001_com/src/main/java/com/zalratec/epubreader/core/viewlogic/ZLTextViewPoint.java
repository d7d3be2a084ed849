/*
 * Mutable integer touch coordinate bound to the view that created it.
 */
package com.zalratec.epubreader.core.viewlogic;

class ZLTextViewPoint {
	final ZLTextView view;
	ZLTextViewPoint(ZLTextView view){
		this.view = view;
	}
	int x;
	int y;
	
}
