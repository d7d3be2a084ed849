/*
 * Delivers converted hot-site lists on the Looper thread it was created on, forwarding them to the
 * controller's current listener.
 */
package com.solletia.player.core.website;

import android.os.Handler;
import android.os.Message;

import com.solletia.player.core.log.Logger;
import com.solletia.player.widget.adapter.data.DataItem;

import java.util.List;

/**
 * HotSite Handler
 */
class HotSiteHandler extends Handler {

    /**
     * controller
     */
    final HotSiteController controller;
    
    /**
     * 构造函数
     * @param controller controller
     */
    HotSiteHandler(HotSiteController controller) {
        // The no-argument super() binds this handler to the current thread's Looper, so that
        // thread must already have one.
        super();
        this.controller = controller;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0: // 热点站点获取
            // With no listener set, the message is dropped and the result is lost.
            if (controller.listener != null) {
                if (msg.obj == null) {
                    // A null list is still forwarded, so the listener sees null rather than
                    // silence.
                    controller.listener.onHotSitesLoaded(null);
                } else {
                    // This unchecked cast relies on HotSiteController always storing a List of
                    // DataItems in obj.
                    List<DataItem> list = (List<DataItem>) msg.obj;
                    Logger.debug("HotSiteController", "handleMessage size: " + list.size());
                    controller.listener.onHotSitesLoaded(list);
                }
            }
            break;
        }
    }

}
