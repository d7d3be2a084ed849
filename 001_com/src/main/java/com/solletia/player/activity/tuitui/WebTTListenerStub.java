/*
 * Gives sixteen web service callbacks, plus onInited, empty bodies. A TTServiceObserver subclass
 * can then listen to the web service by overriding only the events it needs. Nothing is queued,
 * relayed or stored here, so any callback a subclass does not override is simply ignored. Unlike
 * TTWebEventRelay, these defaults drive no connect sequence, so a subclass must add that itself if
 * it needs it.
 */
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
    public void onWebCmdTimeout(int seq) {
    }

    /**
     * The default does not request room entry after a successful connect.
     */
    @Override
    public void onWebConnect(boolean ret) {
    }

    /**
     * The default neither stops nor clears any receive queue.
     */
    @Override
    public void onWebDisconnect(boolean isServerRedirect, boolean notify) {
    }

    @Override
    public void onWebFileThumb(TTRspSvrForwardFileThumb fileThumb,
                               TTRspSvrForwardFileThumbData fileThumbData) {
    }

    @Override
    public void onWebGetShareFileList(int seq, List<TTRspGetShareListData> list) {
    }

    @Override
    public void onWebGetUserInfo(boolean ret, WebTTRoomInfo roomInfo) {
    }

    /**
     * The default starts no message receiving and sends no user-info request, even on success.
     */
    @Override
    public void onWebIntoRoom(boolean ret, WebTTRoomInfo roomInfo) {
    }

    @Override
    public void onWebKeepAlive(TTRspKeepAliveData data) {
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
    public void onWebRecvSystemMsg(TTRspSystemMessage systemMessage) {
    }

    /**
     * The default ignores both the result and the thumbnail returned for the sent file.
     */
    @Override
    public void onWebSendFileResult(int seq, boolean ret, String fileThumb) {
    }

    /**
     * The default ignores the share result, the share count and the thumbnail list.
     */
    @Override
    public void onWebSendShareFileListResult(int seq, boolean ret, int shareCount,
                                             List<String> fileThumbs) {
    }

    @Override
    public void onWebSendTextResult(int seq, boolean ret) {
    }

    @Override
    public void onWebUserExitRoom(TTRspSvrForwardExitRoom exitRoom) {
    }
}
