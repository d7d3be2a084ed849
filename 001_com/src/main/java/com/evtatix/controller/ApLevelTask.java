/*
 * Timer task that, each time it runs while the service's ISSCAN flag is set, broadcasts
 * APLEVEL_CHANGED so listeners re-read hotspot levels.
 */
package com.evtatix.controller;

import android.content.Intent;

import java.util.TimerTask;

class ApLevelTask extends TimerTask {
	final WifiinQvodService service;
	ApLevelTask( WifiinQvodService service){
		this.service = service;
	}
	@Override
	public void run() {
		if (service.ISSCAN)
			service.sendBroadcast(new Intent("com.evtatix.qvod.APLEVEL_CHANGED"));
	}

	}
