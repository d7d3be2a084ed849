package com.solletia.player.core.api.mapping.params;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 数据发送请求
 */
public class StatSendParam {
    /** 数据统计列表 */
    @JsonProperty("static")
    public List<StatBaseParam> paramList;
    /** CRC校验码 */
    @JsonProperty("crc")
    public long crc;
    /** 软件标识ID */
    @JsonProperty("key")
    public int key;
}
