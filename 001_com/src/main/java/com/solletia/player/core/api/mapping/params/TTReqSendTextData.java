/*
 * Text message payload. msgType defaults to 0, which the field comment marks as a text message.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTReqSendTextData {

    /** 房间连接ID */
    @JsonProperty("2")
    public int connectionID;

    /** 0 文字消息 */
    @JsonProperty("23")
    public int msgType;

    /** 消息内容 */
    @JsonProperty("24")
    public String msgContent;
}
