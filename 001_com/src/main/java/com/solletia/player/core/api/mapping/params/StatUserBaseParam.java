package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 统计请求公共部分结构
 */
public class StatUserBaseParam extends StatBaseParam {

    /** 文件hash */
    @JsonProperty("20")
    public String hash;

    /** 离线标识 */
    @JsonProperty("12")
    public int offline;

    /** 会员类别 */
    @JsonProperty("40")
    public int prodType;
}
