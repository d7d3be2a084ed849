/*
 * Timing statistic of type 0x52 (82) for flvcd requests. interfaceId goes under key 141, and the
 * send ratio is 100.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * flvcd接口请求时长
 */
public class TimeRequestFlvcd extends TimeParam {

    public static final int TYPE = 0x52;

    public TimeRequestFlvcd() {
        setType(TYPE);
    }

    /** 接口id */
    @JsonProperty("141")
    public int interfaceId;

    public int getSendRatio() {
        return 100;
    }
}
