/*
 * Fetches hot sites through HotSiteApi, with this object registered as the API listener. Each
 * callback converts the sites to DataItems on the calling thread. The list is then sent as message
 * 0 to HotSiteHandler, which hands it to whatever listener is set when the message is handled.
 */
package com.solletia.player.core.website;

import android.os.Message;

import com.solletia.player.core.api.client.HotSiteApi;
import com.solletia.player.core.api.mapping.result.HotSite;
import com.solletia.player.core.website.converter.BookmarkConverter;

import java.util.List;

/**
 * 热点站点网络请求
 */
public class HotSiteController implements com.solletia.player.core.api.client.HotSiteListener {
    
    /**
     * handler
     */
    private HotSiteHandler handler;
    
    /**
     * API客户端
     */
    private HotSiteApi apiClient = new HotSiteApi();
    
    /**
     * listener
     */
    HotSiteListener listener;
    
    /**
     * 构造函数
     */
    public HotSiteController() {
        this.apiClient.setListener(this);
        // Handler's no-argument constructor binds to the constructing thread's Looper, so delivery
        // happens on the thread that created this controller.
        this.handler = new HotSiteHandler(this);
    }
    
    /**
     * 请求热点站点
     * @param num 返回条数
     */
    public void requestHotSites(int num) {
        this.apiClient.fetchHotSites(num);
    }
    
    /**
     * 设置listener
     * @param listener listener
     */
    public void setListener(HotSiteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHotSitesLoaded(List<HotSite> hotSites) {
        // 0: 热点站点获取
        Message msg = this.handler.obtainMessage(0);
        // Conversion happens before posting, so the handler thread receives a ready List of
        // DataItems.
        msg.obj = BookmarkConverter.toDataItems(hotSites);
        this.handler.sendMessage(msg);
    }
}
