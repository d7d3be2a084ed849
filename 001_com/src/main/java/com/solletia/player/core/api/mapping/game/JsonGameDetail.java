/*
 * Top-level game detail response: the "ok" flag reports success, and "data" holds the
 * GameDetailData.
 */
package com.solletia.player.core.api.mapping.game;

import org.codehaus.jackson.annotate.JsonProperty;

public class JsonGameDetail {

    /**
     *  结果是否执行成功
     */
    @JsonProperty("ok")
    public boolean resultSuc;
    
    /**
     * 请求数据区
     */
    @JsonProperty("data")
    public GameDetailData data;
    
}
