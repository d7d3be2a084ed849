/*
 * Timing statistic of type 0x3B (59) for the login call; it returns a send ratio of 10.
 */
package com.solletia.player.core.api.mapping.params;

/**
 * @ClassName: TimeLoginParam 登录接口
 */
public class TimeLoginParam extends TimeParam {

    public static final int TYPE = 0x3B;

    public TimeLoginParam() {
        setType(TYPE);
    }
    
    public int getSendRatio() {
        return 10;
    }
}
