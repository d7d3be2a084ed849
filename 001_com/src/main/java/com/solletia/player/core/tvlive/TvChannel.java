package com.solletia.player.core.tvlive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 直播频道: 按天分组的节目单, 与服务器的时间差, 正在播出/正在播放的节目
 */
public class TvChannel {

	public int id;
	public String name;
	/** 排序, 小者在前 */
	public int sort;
	/** 置顶(默认频道) */
	public boolean pinned;
	/** 按日期排列的节目组 */
	public List<ProgramGroup> groups = new ArrayList<ProgramGroup>();

	/** 服务器时间 - 本地时间, 毫秒 */
	private long serverTimeOffset;
	/** 本界面选中播放的节目 */
	private TvProgram currentProgram;
	/** 正在播放的节目 */
	private TvProgram playingProgram;

	/**
	 * 按开始时间放入当天的节目组
	 */
	public void addProgram(TvProgram program) {
		if (program.getChannel() == null) {
			program.setChannel(this);
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(program.startTime);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date day = cal.getTime();
		int g = 0;
		while (g < groups.size() && groups.get(g).date.before(day)) {
			g++;
		}
		if (g == groups.size() || !groups.get(g).date.equals(day)) {
			groups.add(g, new ProgramGroup(day));
		}
		ProgramGroup group = groups.get(g);
		int i = 0;
		while (i < group.programs.size() && group.programs.get(i).startTime <= program.startTime) {
			i++;
		}
		group.programs.add(i, program);
		program.group = group;
	}

	public void setServerTimeOffset(long offset) {
		serverTimeOffset = offset;
	}

	public long getServerTimeOffset() {
		return serverTimeOffset;
	}

	/** 同 getServerTimeOffset */
	public long getTimeOffset() {
		return serverTimeOffset;
	}

	/** 同 getServerTimeOffset */
	public long getTimestamp() {
		return serverTimeOffset;
	}

	/** 当前的服务器时间, 毫秒 */
	public long getServerTime() {
		return System.currentTimeMillis() + serverTimeOffset;
	}

	/**
	 * 按服务器时间正在播出的节目: 已开始的有效节目中开始最晚的一个, 没有时为 null
	 */
	public TvProgram getOnAirProgram() {
		long now = getServerTime();
		TvProgram onAir = null;
		for (ProgramGroup group : groups) {
			for (TvProgram p : group.programs) {
				if (p.valid && p.startTime <= now) {
					onAir = p;
				}
			}
		}
		return onAir;
	}

	/**
	 * 选中播放的节目, 没有时为正在播出的节目
	 */
	public TvProgram getCurrentProgram() {
		return currentProgram != null ? currentProgram : getOnAirProgram();
	}

	public void setCurrentProgram(TvProgram program) {
		currentProgram = program;
	}

	public void setPlayingProgram(TvProgram program) {
		playingProgram = program;
	}

	public TvProgram getPlayingProgram() {
		return playingProgram;
	}

	/**
	 * 第一个可以播放(有效且可点击)的节目
	 */
	public TvProgram getFirstPlayableProgram() {
		for (ProgramGroup group : groups) {
			for (TvProgram p : group.programs) {
				if (p.valid && p.isReady()) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * 节目开始播出: 它成为唯一标记为播出中的节目
	 */
	public void updatePlayingProgram(TvProgram program) {
		for (ProgramGroup group : groups) {
			for (TvProgram p : group.programs) {
				p.recorded = p == program;
				p.setStarted(p == program);
			}
		}
	}

	public void setProgramClickable(TvProgram program) {
		program.setReady(true);
	}

	@Override
	public String toString() {
		return "[channel id:" + id + " name:" + name + "]";
	}
}
