/*
 * Builds the send-text command with code 102. Each instance takes a sequence value from
 * WebTTSeqManager.newSeq().
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.tuitui.webtt.WebTTSeqManager;

public class TTReqSendText extends WebTTCmd<TTReqSendTextData> {
    
    public TTReqSendText() {
        super(WebTTSeqManager.newSeq());
        // 发送文字命令
        this.cmd = 102;
    }
}
