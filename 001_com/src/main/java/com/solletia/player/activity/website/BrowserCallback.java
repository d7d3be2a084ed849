/*
 * Callbacks through which a browser host reports page load progress, load errors, back and forward
 * button state, and page start and finish events.
 */
package com.solletia.player.activity.website;

public interface BrowserCallback {

	public void setLoadingProgress(int progress);
	
	public void onPageError(String url, int errorCode, String description);
	public void setBackEnabled(boolean enabled);
	public void setForwardEnabled(boolean enabled);
	public void onPageStartedHandler(String url);
	public void onPageFinishedHandler(String url);
	
}
