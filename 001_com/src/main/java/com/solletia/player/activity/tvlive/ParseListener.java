/*
 * Callbacks marking a parse's start, end and failure with an integer code.
 */
package com.solletia.player.activity.tvlive;

public interface ParseListener {
	void onParseStart();
	void onParseError(int error);
	void onParseEnd();
}
