/*
 * Paged payload for the user-info command, using the same keys 2, 28 and 29 as the share-list
 * payload.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTReqGetUserInfoData {

    /** 房间连接ID */
    @JsonProperty("2")
    public int connectionID;

    /** 页码 */
    @JsonProperty("28")
    public int pageIndex;

    /** 每页数量 */
    @JsonProperty("29")
    public int pageSize;
}
