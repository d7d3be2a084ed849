/*
 * Builds the share-file command with code 108. Its payload has no connection ID field.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.tuitui.webtt.WebTTSeqManager;

public class TTReqShareFile extends WebTTCmd<TTReqShareFileData> {

    public TTReqShareFile() {
        super(WebTTSeqManager.newSeq());
        // 分享文件命令
        this.cmd = 108;
    }
}
