/*
 * Lets callers seek within an indexed file and read the download speed.
 */
package com.solletia.player;

public interface IQvodPlayer
{
	int setFileIndexPosition(long position);

	int getDownloadSpeed();
}
