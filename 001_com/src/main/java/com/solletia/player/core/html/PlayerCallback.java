/*
 * Receives parse outcomes: a download list, a play list with its start index, or a single URL with
 * a title.
 */
package com.solletia.player.core.html;

public interface PlayerCallback {
	public boolean onDownloadUrls(String sourceUrl, String[] downloadUrls, int method);
	public boolean onPlayUrls(String sourceUrl, String[] playUrls, int playIndex, int method);
	public boolean onSingleUrl(String sourceUrl,final String sourceTitle, int method);
}
