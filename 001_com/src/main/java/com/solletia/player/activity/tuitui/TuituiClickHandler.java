/*
 * Routes the shake callbacks to the shared TTUIController: onShow picks a room action from the
 * last access-point scan, onHide opens the room list, and onClear connects the web service. Each
 * callback reads the owner's activity, ttService and webTTService fields directly, so the
 * controller must have set them before any shake arrives.
 */
package com.solletia.player.activity.tuitui;

import android.widget.Toast;

import com.solletia.player.activity.StringIds;
import com.solletia.player.activity.tuitui.room.TTRoom;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tuitui.TTService;
import com.solletia.player.core.tuitui.TTStatController;
import com.solletia.player.core.tuitui.webtt.WebTTService;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.tuitui.sdk.network.TTSoftAp;
import com.solletia.tuitui.sdk.network.WifiAPUtil;

import java.util.List;

class TuituiClickHandler implements ShakeCallbacks {
    final TTUIController owner;
    
    TuituiClickHandler(TTUIController owner) {
        this.owner = owner;
    }
    
    @Override
    public void onShow() {
        AppLog.log("TTUIController", "超级推推快捷入口点击");
        // When the system API limit applies, only a toast is shown and nothing is counted in the
        // statistics.
        if (TTService.checkAPILimit()) {
            // 系统限制不支持
            Toast.makeText(owner.activity,
                           owner.activity.getString(StringIds.apiLimitTip),
                           Toast.LENGTH_SHORT).show();
            return;
        } 
        
        // Without a service there is no scan result to act on, so the callback ends silently.
        if (owner.ttService == null) {
            return;
        }
        
        List<TTSoftAp> aps = owner.ttService.getLastScanedAp();
        // The scan size picks one of three branches: two or more hosts show the list, none tries
        // to host a room, and exactly one is joined directly. For example, a scan of 3 hosts lands
        // in the first branch.
        if (aps != null && aps.size() > 1) {
            // 显示房间选择列表
            owner.showRoomList();
        } else if (aps == null || aps.size() == 0) {
            // 如果没有发现超级推推主机，则尝试建立一个
            if (!WifiAPUtil.isApSupported()) {
                // 设备不支持AP，显示房间选择列表
                owner.showRoomList();
                // 给出提示信息
                DialogHelper.show(owner.activity,
                                  owner.activity.getString(StringIds.apUnsupportedTitle), 
                                  owner.activity.getString(StringIds.apUnsupportedMessage), 
                                  0);
                // Returning here skips the statistics count below, which the other branches reach.
                return;
            }
            
            owner.startApServer();
        } else if (aps != null && aps.size() == 1) {
            //已经有一个房间则直接进入
            TTSoftAp ap = aps.get(0);
            TTRoom room = TTUIController.createApRoom(ap);
            
            owner.joinRoom(room);
        }
        
        // 点击统计
        TTStatController.getInstance().increaseIntoModule();
    }
    
    @Override
    public void onHide() {
        AppLog.log("TTUIController", "超级推推快捷入口长按点击");
        // Same API-limit check as onShow, but with no scan branching and no statistics count.
        if (TTService.checkAPILimit()) {
            // 系统限制不支持
            Toast.makeText(owner.activity,
                           owner.activity.getString(StringIds.apiLimitTip),
                           Toast.LENGTH_SHORT).show();
        } else if (owner.ttService != null) {
            owner.showRoomList();         
        }
    }

    @Override
    public void onClear() {
        if (owner.webTTService == null) {
            // The service is created once and kept on the owner, so later calls reuse it and its
            // event relay.
            owner.webTTService = new WebTTService(new TTWebEventRelay(owner));
        }
        
        owner.webTTService.connect("service.example", 
                				 8080);
    }
}
