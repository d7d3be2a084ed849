package com.solletia.platform.live;

import com.solletia.player.core.api.mapping.params.CooperationLoginParam;

import java.util.ArrayList;

/**
 * 直播合作统计: the cooperation logins recorded since the last report; the main screen takes the
 * list on exit and hands it to the stat service.
 */
public class LiveCooperateStats {
	private static LiveCooperateStats instance;

	private final ArrayList<CooperationLoginParam> list = new ArrayList<CooperationLoginParam>();

	public static synchronized LiveCooperateStats getInstance() {
		if (instance == null) {
			instance = new LiveCooperateStats();
		}
		return instance;
	}

	/** The recorded list, which starts anew */
	public synchronized ArrayList<CooperationLoginParam> getCooperateList() {
		ArrayList<CooperationLoginParam> ret = new ArrayList<CooperationLoginParam>(list);
		list.clear();
		return ret;
	}
}
