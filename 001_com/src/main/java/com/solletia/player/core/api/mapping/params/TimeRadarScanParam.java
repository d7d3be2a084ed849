/*
 * Timing statistic of type 0x3C (60) for the radar scan call; it returns a send ratio of 1.
 */
package com.solletia.player.core.api.mapping.params;

/**
 * 雷达扫描线程的接口
 */
public class TimeRadarScanParam extends TimeParam {

    public static final int TYPE = 0x3C;
    
    public TimeRadarScanParam() {
        setType(TYPE);
    }
    
    public int getSendRatio() {
        return 1;
    }
}
