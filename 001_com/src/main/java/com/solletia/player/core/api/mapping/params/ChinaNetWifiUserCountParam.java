/*
 * Stat record of type 68 with a single flag, 0 or 1, under key 151, as the note on the field
 * describes.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 电信wifi用户统计
 * 
 */
public class ChinaNetWifiUserCountParam extends CommonStatBaseParam {
    public static final int TYPE = 68;

    public ChinaNetWifiUserCountParam() {
        setType(TYPE);
    }

    /**
     * 是否由于电信wifi启动影音 0：否，1：是
     */
    @JsonProperty("151")
    public int isUsed;

}
