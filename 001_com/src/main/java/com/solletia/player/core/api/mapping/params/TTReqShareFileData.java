/*
 * Share-file payload with hash, name and size under keys 20, 21 and 22, matching TTReqSendFileData
 * without connectionID.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTReqShareFileData {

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
