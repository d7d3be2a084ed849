/*
 * Thumbnail payload. fileHash uses key 20, the same key the send-file payload uses for its hash.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTReqSendFileThumbData {

    /** 房间连接ID */
    @JsonProperty("2")
    public int connectionID;

    /** 文件的Hash值 */
    @JsonProperty("20")
    public String fileHash;

    /** url */
    @JsonProperty("32")
    public String thumbUrl;
}
