/*
 * Builds the exit-room command. It is a WebTTCmd that carries TTReqExitRoomData, and the
 * constructor sets its command code to 112.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.tuitui.webtt.WebTTSeqManager;

public class TTReqExitRoom extends WebTTCmd<TTReqExitRoomData> {
    
    public TTReqExitRoom() {
        super(WebTTSeqManager.newSeq());
        // 退出房间命令
        this.cmd = 112;
    }

}
