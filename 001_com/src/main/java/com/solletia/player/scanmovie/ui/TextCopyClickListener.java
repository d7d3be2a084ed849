/*
 * Handles link clicks in HotQRCodeActivity by passing the clicked TextView's text to
 * BrowserLauncher to open in a browser. Views of any other type are ignored.
 */
package com.solletia.player.scanmovie.ui;

import android.view.View;
import android.widget.TextView;

import com.solletia.player.scanmovie.common.BrowserLauncher;
import com.solletia.player.scanmovie.ui.view.LinkClickListener;

/**
 * 文本点击事件
 */
public class TextCopyClickListener implements LinkClickListener
{
	final HotQRCodeActivity activity;

	public TextCopyClickListener(HotQRCodeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLinkClick(View view)
	{

		if (view instanceof TextView)
		{
			// The cast requires the text to be a String instance. A CharSequence of another type,
			// such as styled text, would throw ClassCastException.
			String hashData = (String) ((TextView) view).getText();
			BrowserLauncher.openInBrowser(activity, hashData);
		}

	}
}
