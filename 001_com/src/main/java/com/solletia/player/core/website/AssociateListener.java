package com.solletia.player.core.website;

import com.solletia.player.core.log.model.AssociateItem;

import java.util.List;

/**
 * 文本联想结果监听器
 * 
 * 
 */
public interface AssociateListener {
    /**
     * 文本联想的结果
     * 
     * @param result
     *            现在的联想结果
     * @param key
     *            联想的关键字
     */
    void onAssociated(List<AssociateItem> result, String key);
}
