/*
 * Statistic of type 116 for mobile-network use: the day's switch state plus counts of allow and
 * forbid clicks, all starting at 0.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 3G网络下使用播放量统计
 * 
 */
public class Use3gStatParam extends CommonStatBaseParam {

    public static final int TYPE = 116;

    public Use3gStatParam() {
        setType(TYPE);
    }

    /** 当天启动switch状态,0:禁止 1：允许使用 */
    @JsonProperty("236")
    public int launchState = 0;

    /** 当天点击允许3g下应用使用量 */
    @JsonProperty("237")
    public int permitCount = 0;

    /** 当天点击禁止3g下应用使用量 */
    @JsonProperty("238")
    public int forbidCount = 0;
}
