package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspGetShareListData;
import com.solletia.player.core.api.mapping.result.TTRspKeepAliveData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardExitRoom;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileThumb;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileThumbData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFileData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardText;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardTextData;
import com.solletia.player.core.api.mapping.result.TTRspSystemMessage;
import com.solletia.player.core.tuitui.TTServiceObserver;
import com.solletia.player.core.tuitui.webtt.WebTTRoomInfo;
import com.solletia.player.core.tuitui.webtt.WebTTService;

import java.util.List;

/**
 * Empty IWebTTServiceListener implementation for subclasses to override as needed.
 */
public abstract class WebTTListenerStub extends TTServiceObserver implements WebTTService.IWebTTServiceListener {
    public void onInited() {
    }

    @Override
    public void onWebCmdTimeout(int i) {
    }

    @Override
    public void onWebConnect(boolean flag) {
    }

    @Override
    public void onWebDisconnect(boolean flag, boolean flag1) {
    }

    @Override
    public void onWebFileThumb(TTRspSvrForwardFileThumb webfilethumb,
                               TTRspSvrForwardFileThumbData fileThumbData) {
    }

    @Override
    public void onWebGetShareFileList(int i, List<TTRspGetShareListData> list) {
    }

    @Override
    public void onWebGetUserInfo(boolean flag, WebTTRoomInfo webttroominfo) {
    }

    @Override
    public void onWebIntoRoom(boolean flag, WebTTRoomInfo webttroominfo) {
    }

    @Override
    public void onWebKeepAlive(TTRspKeepAliveData ttrspkeepalivedata) {
    }

    @Override
    public void onWebNewFile(TTRspSvrForwardFile webNewFile,
                             TTRspSvrForwardFileData fileData) {
    }

    @Override
    public void onWebNewShareFileList(TTRspSvrForwardShareFile webShareListInfo,
                                      TTRspSvrForwardShareFileData shareFileData) {
    }

    @Override
    public void onWebNewTextMessage(TTRspSvrForwardText webTextFromServer, TTRspSvrForwardTextData textData) {
    }

    @Override
    public void onWebRecvSystemMsg(TTRspSystemMessage ttrspsystemmessage) {
    }

    @Override
    public void onWebSendFileResult(int i, boolean flag, String label) {
    }

    @Override
    public void onWebSendShareFileListResult(int i, boolean flag, int j,
                                             List<String> filenametable) {
    }

    @Override
    public void onWebSendTextResult(int i, boolean flag) {
    }

    @Override
    public void onWebUserExitRoom(TTRspSvrForwardExitRoom ttrspsvrforwardexitroom) {
    }
}
