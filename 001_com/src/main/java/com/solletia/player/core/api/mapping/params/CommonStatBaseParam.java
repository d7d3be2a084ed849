/*
 * Adds three fields shared by the numbered stat records: the pack type under key 87, the channel
 * type under key 61 and the product type under key 40.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class CommonStatBaseParam extends StatBaseParam {

    /**
     * 互动播放器：20000,迅影：30000
     */
    @JsonProperty("87")
    public int packType;

    /**
     * 视频通道:活动:"activity" 合作:"co_branding" 
     */
    @JsonProperty("61")
    public String channelType;

    @JsonProperty("40")
    public int prodType;
}
