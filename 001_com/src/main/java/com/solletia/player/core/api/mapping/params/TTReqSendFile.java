/*
 * Builds the send-file command with code 104. The file details travel in a TTReqSendFileData
 * payload.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.tuitui.webtt.WebTTSeqManager;

public class TTReqSendFile extends WebTTCmd<TTReqSendFileData> {

    public TTReqSendFile() {
        super(WebTTSeqManager.newSeq());
        // 发送文件命令
        this.cmd = 104;
    }
}
