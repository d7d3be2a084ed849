/*
 * Receives a live-room request report as intent extras, logs it and, when a request time is
 * present, updates the site's room ID and saves a live-room time statistic on a background task.
 * The saved time is the request time plus the auth time LiveNavigator returns for 101, and success
 * means REQUEST_STATE equals 1.
 */
package com.solletia.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.platform.live.LiveManager;
import com.solletia.player.core.api.live.LiveNavigator;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.TaskRunner;

class RequestStatReceiver extends BroadcastReceiver {

    final QvodMainActivity activity;

    RequestStatReceiver(QvodMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // 统计直播请求状态
            int site = intent.getIntExtra(
                    "SITE_ID", 0);
            long totalTime = intent.getLongExtra(
                    "TOTAL_TIME", 0);
            long parseTime = intent.getLongExtra(
                    "REQUEST_TIME", 0);
            int requestCount = intent.getIntExtra(
                    "REQUEST_COUNT", 0);
            int requestStatus = intent.getIntExtra(
                    "REQUEST_STATE", 0);
            final String roomId = intent.getStringExtra(
                    "ROOM_ID");
            final int siteId = site;
            final boolean success = (requestStatus == 1);
            
            long authTime = LiveNavigator.getAuthTime(101);

            Logger.error("QvodMainActivity", "siteId:" + siteId + " - totalTime:" + totalTime +
                    " - requestTime:" + parseTime + " - requestCount:" + requestCount + 
                    " - requestState:" + requestStatus + " - authTime:" + authTime + " - roomId:" + roomId); 
            
            // A missing or zero REQUEST_TIME ends the report here: nothing is saved and the room
            // ID is not updated.
            if (parseTime == 0) {
                return;
            }

            if (authTime > 0) {
                // 计数+1
                requestCount++;
            }

            final long requestTime = parseTime;
            TaskRunner.execute(new Runnable() {

                @Override
                public void run() {
                    // 更新roomid
                    if (roomId != null && !"".equals(roomId)) {
                        // Only a non-null, non-empty ROOM_ID replaces the stored room for this
                        // site.
                        LiveManager.getInstance().setRoomId(siteId, roomId);
                    }
                    // For REQUEST_TIME 300 and an auth time of 50, the saved time is 350 and
                    // success is true only if REQUEST_STATE was 1.
                    StatApi.saveStatTimeLiveRoom(activity, requestTime
                            + authTime, success);
                }
            });
        } catch (Exception e) {
            // Exceptions while reading extras or scheduling are printed and dropped; ones thrown
            // inside the background runnable are not caught here.
            e.printStackTrace();
        }
    }

}
