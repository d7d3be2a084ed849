package com.solletia.player.core.stat;

import com.solletia.player.core.api.mapping.params.StartStatParam;

/**
 * Builds the start statistic sent to StatService when the main screen starts.
 */
public class StartStatBuilder {
	private int networkType;
	private int startType;
	private boolean offline;

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public void setStartType(int startType) {
		this.startType = startType;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public StartStatParam build() {
		StartStatParam param = new StartStatParam();
		param.networkType = networkType;
		param.offline = offline ? 1 : 0;
		return param;
	}
}
