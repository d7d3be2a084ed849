/*
 * Builds the join-room command with code 100. The constructor takes a sequence value, and cmd is
 * assigned after the superclass constructor has run.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.tuitui.webtt.WebTTSeqManager;

/**
 * 加入房間
 */
public class TTReqJoinRoom extends WebTTCmd<TTReqJoinRoomData> {
    
    public TTReqJoinRoom(){
        super(WebTTSeqManager.newSeq());
        // 加入房间命令
        this.cmd = 100;
    }

}
