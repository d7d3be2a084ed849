package com.solletia.player.core.tvlive;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一个频道一天的节目, 按开始时间排列
 */
public class ProgramGroup {
	/** 当天零点 */
	public Date date;
	public List<TvProgram> programs = new ArrayList<TvProgram>();

	public ProgramGroup(Date date) {
		this.date = date;
	}
}
