/*
 * Accumulates live-TV playback statistics in one lazily created shared instance and passes them to
 * StatApi. Calls run beginPlay, then any number of beginBuffer/endBuffer pairs, then saveStats.
 * saveStats ends play, closes an open buffer, saves, and resets the counters. Play time is summed
 * in whole seconds and buffer time in milliseconds.
 */
package com.solletia.player.activity.tvlive;

import android.content.Context;

import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.proxy.AppLog;

import java.util.Date;

public class TvStatController {
	
	private TvStatController(){
		
	}
	
	private boolean isPlaying = false;
	private boolean isBuffering = false;
	
	/**
	 * Entry time is in seconds and is set only when beginPlay sees a new channel id. saveStats
	 * keeps it, so later plays on the same channel keep the first entry time.
	 */
	public long enterChannelTime;
	public long bufferStartTime;
	public long playStartTime;
	public int bufferCount;
	public int totalBufferTime;
	public int totalPlayTime;
	
	
	private int channelId = -1;
	private int programId = -1;
	static TvStatController instance;
	public static TvStatController getInstance(){
		if(instance==null){
			instance = new TvStatController();
		}
		return instance;
	}
	
	private boolean endPlay(){
		if(!isPlaying){
			AppLog.warn("TvStatController", "call endPlay, but not begin, return");
			return false;
		}
		isPlaying = false;
		long now   = System.currentTimeMillis(); 
		// Truncated to whole seconds: 2,900 ms of play adds 2.
		int playTime = (int) ((now - playStartTime)/1000); //精确到秒
		totalPlayTime += playTime;
		AppLog.debug("TvStatController","endPlay playTime:"+playTime+" total:"+totalPlayTime+" 单位：秒");
		return true;
	}
	
	public void beginPlay(int channelId,int programId,long prepareTime){
		if(this.channelId!=channelId){
			// prepareTime is added in milliseconds before dividing: 1,000,000 ms plus 2,500 gives
			// 1002 seconds.
			this.enterChannelTime = (System.currentTimeMillis()+prepareTime)/1000;
			AppLog.debug("TvStatController", "record into Channel time:"+enterChannelTime);
		}
		isPlaying = true;
		playStartTime = System.currentTimeMillis();
		this.channelId = channelId;
		this.programId = programId;
		AppLog.debug("TvStatController","beginPlay beginPlayTime:"+playStartTime+" cid:"+ channelId+" pid:"+programId );
	}
	
	public void saveStats(Context context){
		// With no active play nothing is saved and the counters are left as they are.
		if(!endPlay()){
			return ;	
		}
		endBuffer();
		
		//confirm all data formed
		StatApi.saveTVLiveStat(context,enterChannelTime,channelId, programId, bufferCount, totalBufferTime, totalPlayTime);
		AppLog.debug("TvStatController", "保存统计, 频道id:"+channelId+" 节目id:"+programId+" 缓冲次数:"+bufferCount+" 缓冲时间:"+totalBufferTime+" 播放时间:"+ totalPlayTime+" 进入频道时间:"+enterChannelTime+","+new Date(enterChannelTime*1000));
		
		//clean data
		bufferStartTime = 0;
		playStartTime = 0;
		bufferCount = 0;
		totalBufferTime = 0;
		totalPlayTime = 0;
	}
	
	public void beginBuffer(){
		
		// Counted on every call, even while a buffer is still open; that buffer's start time is
		// then replaced.
		bufferCount++;
		isBuffering = true;
		bufferStartTime = System.currentTimeMillis();
		
		AppLog.debug("TvStatController","beginBuffer bufferCount:"+bufferCount);
	}
	
	public void endBuffer(){
		
		if(isBuffering){
			isBuffering = false;
			long now = System.currentTimeMillis();
			int bufferTime = (int) (now - bufferStartTime);
			totalBufferTime += bufferTime;
			AppLog.debug("TvStatController","endBuffer, cost:"+bufferTime+" total:"+totalBufferTime+" 单位：毫秒");
		}
	}

}
