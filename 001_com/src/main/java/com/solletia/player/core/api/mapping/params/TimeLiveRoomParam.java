/*
 * Timing statistic of type 0x3E (62) for the live room list; it returns a send ratio of 10.
 */
package com.solletia.player.core.api.mapping.params;

/**
 * 直播间（top列表中有热门与直播间）
 */
public class TimeLiveRoomParam extends TimeParam {

    public static final int TYPE = 0x3E;

    public TimeLiveRoomParam() {
        setType(TYPE);
    }
    
    public int getSendRatio() {
        return 10;
    }
}
