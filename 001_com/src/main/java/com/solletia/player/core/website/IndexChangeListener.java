package com.solletia.player.core.website;

/**
 * 改变index通知
 */
public interface IndexChangeListener {
    
    /**
     * 改变index通知
     * @param index
     */
    void onIndexChanged(int index);
}
