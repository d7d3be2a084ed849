/*
 * In debug builds, treats an up event less than 100 ms after its down event as a tap and passes it
 * to the map fragment to simulate a location. It always returns false, so the view still handles
 * every touch.
 */
package com.solletia.player.activity.radar;

import android.view.MotionEvent;
import android.view.View;

import com.solletia.player.config.AppConfig;

class RadarMapTouchListener implements View.OnTouchListener {
	final RadarMapFragment mapFragment;
	
	RadarMapTouchListener(RadarMapFragment fragment) {
		this.mapFragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(AppConfig.DEBUG) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				long duration = event.getEventTime() - event.getDownTime()  ;
				
				if(duration < 100) {
					//调试状态下属于点击事件
					mapFragment.simulateLocation(event);
				}
				
				break;
			}
		}
		
		return false;
	}
}
