/*
 * Holds a statistics record that reports three live-room counters under the numeric JSON keys
 * "206", "207" and "208". The record type is fixed to 79 by the constructor through the inherited
 * setType. Callers fill in the public counters before the object is serialized.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class WebTTUserCountParam extends CommonStatBaseParam
{
    /**
     * Record type code passed to setType, so every instance reports as type 79.
     */
    public final static int TYPE = 79;

    /**
     * Sets the type in the constructor, so a freshly built instance already carries code 79 and
     * callers only fill in the counters.
     */
    public WebTTUserCountParam()
    {
        setType(TYPE);
    }

    /**
     * 进入直播间次数 key为206
     */
    @JsonProperty("206")
    public int intoCount;

    /**
     * 进入直播间停留时间(可选) key为207 单位(分钟)
     */
    @JsonProperty("207")
    public int houseCount;

    /**
     * 直播间关注人 key为208
     */
    @JsonProperty("208")
    public int isUsed;
}
