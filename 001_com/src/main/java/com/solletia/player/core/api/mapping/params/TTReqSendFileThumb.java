/*
 * Builds the thumbnail command with code 106. Its payload links a thumbnail URL to a file hash.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.tuitui.webtt.WebTTSeqManager;

public class TTReqSendFileThumb extends WebTTCmd<TTReqSendFileThumbData> {

    public TTReqSendFileThumb() {
        super(WebTTSeqManager.newSeq());
        // 发送文件缩略图命令
        this.cmd = 106;
    }
}
