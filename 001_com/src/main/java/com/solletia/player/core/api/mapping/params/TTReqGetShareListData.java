/*
 * Paging payload for the share-list command. Jackson writes the connection ID, page index and page
 * size under keys 2, 28 and 29.
 */
package com.solletia.player.core.api.mapping.params;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTReqGetShareListData implements Serializable {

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
