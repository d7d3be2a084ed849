/*
 * Send-file payload: connection ID, file hash, name and size under keys 2, 20, 21 and 22. The size
 * is a long, so values above Integer.MAX_VALUE fit.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTReqSendFileData {

    /** 房间连接ID */
    @JsonProperty("2")
    public int connectionID;

    /** 文件的Hash值 */
    @JsonProperty("20")
    public String fileHash;

    /** 文件名称 */
    @JsonProperty("21")
    public String fileName;

    /** 文件大小 */
    @JsonProperty("22")
    public long fileSize;
}
