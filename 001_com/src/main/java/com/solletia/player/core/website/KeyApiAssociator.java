/*
 * Serves search suggestions from an in-memory map keyed by the text's hashCode. On a miss,
 * getAssociations returns null and starts an API request. Results arrive in onAssociateResults,
 * are stored under the returned keyHash and passed to the listener. A caller therefore gets cached
 * items directly, or new items later through the listener.
 */
package com.solletia.player.core.website;

import com.solletia.player.core.api.client.SearchAssociateApi;
import com.solletia.player.core.api.client.SearchAssociateListener;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.model.AssociateItem;

import java.util.HashMap;
import java.util.List;

/**
 * 关键词API联想，负责缓存、API的直接通信
 *
 */
public class KeyApiAssociator implements SearchAssociateListener {

    /**
     * 搜索联想键
     */
    private HashMap<Integer, List<AssociateItem>> cache;
    
    /**
     * 联想listener
     */
    private SearchAssociateListener listener;
    
    /**
     * 搜索联想api
     */
    private SearchAssociateApi api = new SearchAssociateApi();
    
    /**
     * 初始化关键词API联想
     * @param listener 联想集合监听器
     */
    public KeyApiAssociator(SearchAssociateListener listener) {
        api.setListener(this);
        this.listener = listener;
        this.cache = new HashMap<Integer, List<AssociateItem>>();
    }

    /**
     * 匹配联想的关键词，若缓存中没有就从远端获取
     * @param text 输入的关键词
     * @param num 返回的联想结果最大数
     * @return 联想的关键词
     */
    public List<AssociateItem> getAssociations(String text, int num) {
        List<AssociateItem> list = null;
        // Null or empty text returns null without any request.
        if (text != null && text.length() > 0) {
            int key = text.hashCode();
            list = cache.get(key);
            // 没有关键词缓存
            if (list == null) {
                Logger.info("KeyApiAssociator", "no cache");
                // A miss starts a request each time, even if one for the same text is already
                // pending.
                api.requestAssociate(text, num);
            } else {
                Logger.info("KeyApiAssociator", "cache size: " + list.size());
            }
        }
        return list;
    }

    @Override
    public void onAssociateResults(List<AssociateItem> items, int keyHash) {
        // Null or empty results are neither cached nor forwarded, so the same text triggers a new
        // request on its next lookup.
        if (items != null && items.size() > 0) {
            Logger.debug("KeyApiAssociator", "onSearchAssociate: " + items.size());
            // Later lookups hit only if the API's keyHash equals text.hashCode() for the text that
            // was requested.
            cache.put(keyHash, items);
            // 通知listener
            if (listener != null) {
                listener.onAssociateResults(items, keyHash);
            }
        }
    }
}
