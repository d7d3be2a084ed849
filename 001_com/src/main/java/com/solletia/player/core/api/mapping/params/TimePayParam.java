/*
 * Timing statistic of type 0x3F (63) for payment calls. It is tagged with an interface ID under
 * key 141 and returns a send ratio of 100.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class TimePayParam extends TimeParam {
    
    public static final int TYPE = 0x3F;

    public TimePayParam() {
        setType(TYPE);
    }
    
    /** 接口id */
    @JsonProperty("141")
    public int interfaceId;
    
    public int getSendRatio() {
        return 100;
    }

}
