package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <p>
 * Title: 斷開房間統計
 * </p>
 * <p>
 * Description: 斷開房間統計
 * </p>
 */
public class TTDisconnectRoomParam extends CommonStatBaseParam {

    public static final int TYPE = 129;

    public TTDisconnectRoomParam() {
        // Every instance reports as type 129, so callers never set the type themselves.
        setType(TYPE);
    }

    /** 1 接受爆滿 2 非爆滿 */
    @JsonProperty("259")
    public int houseStatus;

    /** 房間連線時間 */
    @JsonProperty("260")
    public int connTime;

    /** 1 平台 2 ap */
    @JsonProperty("261")
    public int disconnReason;
}
