package com.zalratec.epubreader.core.action;

import com.zalratec.epubreader.core.application.FBReaderAppBase;
import com.zalratec.epubreader.core.application.ZLApplication;
import com.zalratec.epubreader.core.viewlogic.ZLView;

/**
 * Turns to the next page (forward) or the previous one, when the view can scroll there.
 */
public class TurnPageAction extends ZLApplication.ZLAction {
	private final FBReaderAppBase reader;
	private final boolean forward;

	public TurnPageAction(FBReaderAppBase reader, boolean forward) {
		this.reader = reader;
		this.forward = forward;
	}

	@Override
	public boolean isEnabled() {
		return reader.getCurrentView() != null;
	}

	@Override
	protected void run(Object... params) {
		ZLView.PageIndex index = forward ? ZLView.PageIndex.next : ZLView.PageIndex.previous;
		if (reader.getViewWidget() != null) {
			reader.getViewWidget().startAnimatedScrolling(index);
		} else if (reader.getCurrentView().canScroll(index)) {
			reader.getCurrentView().onScrollingFinished(index);
		}
	}
}
