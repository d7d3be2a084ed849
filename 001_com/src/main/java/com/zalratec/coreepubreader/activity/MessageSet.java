package com.zalratec.coreepubreader.activity;

/**
 * What codes of the reader screen's handler mean.
 */
public class MessageSet {
	/** A chapter has been paged: add its pages to the total. */
	public static final int UPDATE_COPYING_PROGRESS_CODE = 0x101;
	/** The total page count is known (arg1): take it as it is. */
	public static final int UPDATE_COPYING_PROGRESS_CODE_NOT_CALCULTE = 0x102;
	/** Show the page now read (arg1) in the paging progress. */
	public static final int REFRESH_BOOK_PAGE_DISPLAY_CURRENT_INDEX = 0x103;
}
