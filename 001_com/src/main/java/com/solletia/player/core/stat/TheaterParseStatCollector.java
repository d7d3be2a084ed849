/*
 * Tracks page-parse statistics keyed by an integer timestamp the caller supplies. startParse
 * stores a param marked not-ok with the reference URL's domain and records the start time.
 * finishParse, called with the same timestamp, marks it ok and sets the elapsed milliseconds.
 * getParseStats returns a snapshot list of all params, which are never removed here.
 */
package com.solletia.player.core.stat;

import com.solletia.player.core.api.mapping.params.TheaterParseStatParam;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TheaterParseStatCollector {
	private static TheaterParseStatCollector instance = null;

	private HashMap<Integer, TheaterParseStatParam> parseParams = new HashMap<Integer, TheaterParseStatParam>();
	// 记录解析开始时间，用于统计解析时间
	private HashMap<Integer, Long> parseStartTimes = new HashMap<Integer, Long>();

	private TheaterParseStatCollector() { 
		
	}

	public synchronized static TheaterParseStatCollector getInstance() {
		if (instance == null)
			instance = new TheaterParseStatCollector();
		return instance;
	}

	/** drops the collected stats (StatCleaner) */
	static synchronized void release() {
		instance = null;
	}
	
	public void startParse(String refUrl, int channel, int timestamp, int videoType) {
		Logger.debug("TheaterStatCollector", "statStartParse refUrl: " + refUrl + " channel: " + channel
				+ " timestamp: " + timestamp+" videoType:"+videoType);

		if (refUrl != null) {
			TheaterParseStatParam statParam = new TheaterParseStatParam();
			statParam.domainName = StringUtils.getDomainName(refUrl);
			statParam.parseOk = 0;
			statParam.parseTime = 0;
			statParam.parseChannel = channel;
			statParam.refUrl = refUrl;
			statParam.videoType = videoType;
			
			// Both maps are updated under one lock, so finishParse sees the param and its start
			// time together.
			synchronized ("TheaterStatCollector") {
				parseParams.put(timestamp, statParam);
				parseStartTimes.put(timestamp, System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * @param channel  目前没有使用
	 */
	public void finishParse(String refUrl, int channel, int timestamp) {
		Logger.debug("TheaterStatCollector", "statFinishParse refUrl: " + refUrl);

		if (refUrl != null) {
			TheaterParseStatParam statParam = null;
			Long startTime = null;
			synchronized ("TheaterStatCollector") {
				statParam = parseParams.get(timestamp);
				startTime = parseStartTimes.get(timestamp);
				
			}
			// A finish with no matching startParse timestamp, or with a null refUrl, changes
			// nothing; the refUrl value itself is not compared.
			if (statParam != null && startTime != null) {
				int parseTime = (int) (System.currentTimeMillis() - startTime);
				// Clamps a negative elapsed time to 0, which happens if the wall clock moved
				// backwards.
				parseTime = parseTime < 0 ? 0 : parseTime;
				statParam.parseOk = 1;
				statParam.parseTime = parseTime;
			}
		}
	}
	
	public ArrayList<TheaterParseStatParam> getParseStats() {
		ArrayList<TheaterParseStatParam> result = null;
		synchronized ("TheaterStatCollector") {
			// Returns null rather than an empty list when nothing was recorded.
			if (parseParams.isEmpty()) {
				result = null;
			} else {
				result = new ArrayList<TheaterParseStatParam>();
				for (Map.Entry<Integer, TheaterParseStatParam> entry : parseParams.entrySet()) {
					result.add(entry.getValue());
				}
			}
		}
		return result;
	}

}
