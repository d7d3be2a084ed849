/*
 * Builds the user-info command with code 101. It wraps TTReqGetUserInfoData and takes a sequence
 * value from WebTTSeqManager.newSeq().
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.tuitui.webtt.WebTTSeqManager;

public class TTReqGetUserInfo extends WebTTCmd<TTReqGetUserInfoData> {
    
    public TTReqGetUserInfo(){
        super(WebTTSeqManager.newSeq());
        // 获取用户信息命令
        this.cmd = 101;
    }

}
