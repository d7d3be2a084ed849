/*
 * Turns a footprint resource of type 4 into a radar scan. The JSON content is parsed for latitude
 * and longitude, which are sent as a broadcast with the ACTION_RADAR_SCAN action.
 */
package com.solletia.player.activity.tuitui.handler;

import android.content.Context;
import android.content.Intent;

import com.solletia.player.activity.model.ResourceHandler;
import com.solletia.player.activity.model.SelectionItemRadarFootprint;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.json.JacksonUtils;

/**
 * <p>
 * 处理足迹类型，跳转到雷达扫描页面
 * 
 * </p>
 * 
 */
public class RadarFootstepHandler implements ResourceHandler {

    @Override
    public boolean handle(Context context, int resType, Object content, String localPath, Object extra) {
        if (resType == 4) {
        	try {
				SelectionItemRadarFootprint item = JacksonUtils
						.shareJacksonUtils().parseJson2Obj((String) content,
								SelectionItemRadarFootprint.class);
				sendRadarScan(context, item.lat, item.lng);
				return true;
			} catch (Exception e) {
				Logger.error("RadarFootStepHandler",
						"handle RadarFootStep error:" + e.getMessage());
			}
        }
        return false;
    }
    
    /**
     * Sends the coordinates as double extras named lat and lng; nothing waits for a result from
     * the scan.
     */
    public void sendRadarScan(Context context, double lat, double lng) {  
    	Intent intent = new Intent("com.solletia.player.ACTION_RADAR_SCAN");
    	intent.putExtra("lat", lat);
    	intent.putExtra("lng", lng);
        context.sendBroadcast(intent);
	}

}
