/*
 * Timing statistic of type 0x51 (81) for QR-scan calls, including login. interfaceId is key 141,
 * and the send ratio is 100.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 二维码扫描接口耗时（包括登录，扫描接口）
 */
public class TimeWebTTScanParam extends TimeParam {

    public static final int TYPE = 0x51;
    
    public TimeWebTTScanParam() {
        setType(TYPE);
    }

    /** 接口id */
    @JsonProperty("141")
    public int interfaceId;

    public int getSendRatio() {
        return 100;
    }

}
