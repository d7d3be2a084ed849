/*
 * Builds the keep-alive command with code 111. It wraps TTReqKeepAliveData and takes a new
 * sequence value for each instance.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.tuitui.webtt.WebTTSeqManager;

public class TTReqKeepAlive extends WebTTCmd<TTReqKeepAliveData> {

    public TTReqKeepAlive() {
        super(WebTTSeqManager.newSeq());
        // 保持连接命令
        this.cmd = 111;
    }
}
