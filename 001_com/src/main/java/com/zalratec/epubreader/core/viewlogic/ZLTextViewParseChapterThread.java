/*
 * Background thread that, outside CM mode, asks the application to parse one chapter and stores
 * the outcome in the view's parseChapaterEnd flag.
 */
package com.zalratec.epubreader.core.viewlogic;

class ZLTextViewParseChapterThread  extends  Thread {
	private int chapterIn;
	final ZLTextView view;
	
	
	public ZLTextViewParseChapterThread(ZLTextView view, int chapterIn) {
		super();
		this.view = view;
		this.chapterIn = chapterIn;
	}

	@Override
	public void run() {
		if (! view.isCMType) {
			view.parseChapaterEnd = false;
			view.parseChapaterEnd = view.Application.parseChapater(chapterIn);
		}
	}
	
	
	

}
