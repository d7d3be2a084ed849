/*
 * Timing statistic of type 0x3D (61) for radar node connections; it returns a send ratio of 1.
 */
package com.solletia.player.core.api.mapping.params;

/**
 * 雷达下节点连接
 */
public class TimeRadarNodeParam extends TimeParam {
    public static final int TYPE = 0x3D;

    public TimeRadarNodeParam() {
        setType(TYPE);
    }
    
    public int getSendRatio() {
        return 1;
    }
}
