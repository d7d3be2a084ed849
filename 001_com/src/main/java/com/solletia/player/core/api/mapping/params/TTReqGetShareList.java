/*
 * Builds the share-list command with code 110. Each instance takes its sequence value from
 * WebTTSeqManager.newSeq() when it is constructed.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.tuitui.webtt.WebTTSeqManager;

public class TTReqGetShareList extends WebTTCmd<TTReqGetShareListData> {
    
    public TTReqGetShareList() {
        super(WebTTSeqManager.newSeq());
        // 获取分享列表命令
        this.cmd = 110;
    }
}
