/*
 * Payload for the exit-room command; Jackson writes connectionID under key "2".
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTReqExitRoomData {

    /** 房间连接ID */
    @JsonProperty("2")
    public int connectionID;
}
