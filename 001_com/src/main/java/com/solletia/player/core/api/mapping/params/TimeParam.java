/*
 * Base for timing statistics. It adds request time and result fields, and each subclass supplies a
 * send ratio that @JsonIgnore keeps out of the JSON.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public abstract class TimeParam extends CommonStatBaseParam {

    /** 接口数据传输用时 */
    @JsonProperty("140")
    public long reqTime;

    /** 请求接口结果 */
    @JsonProperty("139")
    public int reqResult;

    @JsonIgnore
    public abstract int getSendRatio();

}
