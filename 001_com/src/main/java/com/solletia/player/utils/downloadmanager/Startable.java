package com.solletia.player.utils.downloadmanager;

/**
 * 可开始对象。
 * 
 */
public interface Startable {

    /**
     * 开始进行任务。
     */
    public abstract void start();
}
