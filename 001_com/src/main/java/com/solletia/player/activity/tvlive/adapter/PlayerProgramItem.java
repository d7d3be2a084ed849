/*
 * Describes one row of the player program list, either a date section header or a program. The
 * constructor used sets viewType, and both kinds of row carry the channel's time offset for later
 * date comparisons.
 */
package com.solletia.player.activity.tvlive.adapter;

import com.solletia.player.core.tvlive.TvProgram;

import java.util.Date;

public class PlayerProgramItem {
	public static final int ITEM_VIEW_PROGRAM = 1;
	public static final int ITEM_VIEW_SECTION = 0;
	
	public long timeOffset;
	public Date date;
	public TvProgram program;
	public int viewType = ITEM_VIEW_PROGRAM;
	
	public PlayerProgramItem(TvProgram program, long offset) {
		viewType = ITEM_VIEW_PROGRAM;
		this.program = program;
		this.timeOffset = offset;
	}
	
	public PlayerProgramItem(Date date, long offset) {
		viewType = ITEM_VIEW_SECTION;
		this.date = date;
		this.timeOffset = offset;
	}
}
