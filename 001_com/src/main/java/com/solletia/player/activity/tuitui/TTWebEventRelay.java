/*
 * Receives web service callbacks and moves each one onto the controller's handler. It does this
 * either as a Message with a numeric what code and an object payload, or as a posted Runnable that
 * calls the matching notifier method. It also drives the connect sequence. A successful connect
 * requests room entry, and a successful room entry starts the receive queue and requests user
 * info. A disconnect stops and clears that queue. Room entry and the user-info request are timed
 * from start timestamps kept on the controller, and the results go to StatsReporter.
 */
package com.solletia.player.activity.tuitui;

import android.os.Message;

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
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.core.tuitui.webtt.WebTTRoomInfo;
import com.solletia.player.core.tuitui.webtt.WebTTService;

import java.util.List;

/**
 * WebTTServiceListener implementation that relays events to the controller's event loop.
 */
class TTWebEventRelay implements WebTTService.IWebTTServiceListener {

    private static final String TAG = "TTUIController";

    TTWebEventRelay(TTUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onWebConnect(final boolean success) {
        // obtainMessage takes a pooled Message already bound to the controller's handler, and
        // sendToTarget queues it there. what 22 carries the boxed connect result.
        Message msg = controller.handler.obtainMessage();
        msg.what = 22;
        msg.obj = Boolean.valueOf(success);
        msg.sendToTarget();
        // The connect message is queued before the join request is made. Room entry is attempted
        // only after a successful connect.
        if (success) {
            controller.requestJoinRoom();
        }
    }

    @Override
    public void onWebGetUserInfo(boolean success, WebTTRoomInfo roomInfo) {
        // A zero timestamp means no user-info request is being timed. The timestamp is reset after
        // reporting, so a repeated callback is not reported twice. For example, a start of 1000
        // and an arrival at 1350 report 350 ms under category 2; room entry uses category 1.
        if (controller.userInfoRequestTime != 0) {
            long used = System.currentTimeMillis() - controller.userInfoRequestTime;
            StatsReporter.getInstance().reportTime(controller.activity, used, success, 2);
            controller.userInfoRequestTime = 0;
        }
        // The message is sent whether or not the request succeeded, so the handler receives the
        // room info in both cases.
        Message msg = controller.handler.obtainMessage();
        msg.what = 20;
        msg.obj = roomInfo;
        msg.sendToTarget();
    }

    @Override
    public void onWebDisconnect(boolean isServerRedirect, boolean notify) {
        AppLog.info(TAG,
                "onWebDisconnect, 断开原因:"
                        + controller.webTTService.getDisconnectReason());
        // Only the notifier call is posted. Stopping and clearing the receive queue happen at
        // once, on the callback's own thread.
        controller.handler.post(new DisconnectRunnable(this, isServerRedirect, notify));
        controller.receiveQueueCache.stopReceiveMessage();
        controller.receiveQueueCache.clearCacheMessage();
    }

    @Override
    public void onWebIntoRoom(boolean success, WebTTRoomInfo info) {
        // Room entry is timed the same way as user info: a non-zero joinStartTime is reported,
        // then reset to zero.
        if (controller.joinStartTime != 0) {
            long used = System.currentTimeMillis() - controller.joinStartTime;
            StatsReporter.getInstance().reportTime(controller.activity, used, success, 1);
            controller.joinStartTime = 0;
        }
        Message msg = controller.handler.obtainMessage();
        msg.what = 19;
        msg.obj = info;
        msg.sendToTarget();
        // On success, receiving starts and the timestamp is set before the user-info request, so
        // onWebGetUserInfo can measure it. info must be non-null here because its onlineCount is
        // read.
        if (success) {
            controller.receiveQueueCache.startReceiveMessage();
            controller.userInfoRequestTime = System.currentTimeMillis();
            controller.webTTService.requestGetUserInfo(1, info.onlineCount);
        }
    }

    @Override
    public void onWebKeepAlive(TTRspKeepAliveData data) {
        Message msg = controller.handler.obtainMessage();
        msg.what = 29;
        msg.obj = data;
        msg.sendToTarget();
    }

    @Override
    public void onWebNewFile(TTRspSvrForwardFile file,
                             TTRspSvrForwardFileData fileData) {
        // File, share, thumbnail, list, system, text and exit events travel as posted Runnables
        // rather than Messages, so each payload keeps its own types without a what code.
        controller.handler.post(new NewFileRunnable(this, file, fileData));
    }

    @Override
    public void onWebNewShareFileList(TTRspSvrForwardShareFile shareFile,
                                       TTRspSvrForwardShareFileData shareFileData) {
        controller.handler.post(new ShareFileRunnable(this, shareFile, shareFileData));
    }

    @Override
    public void onWebFileThumb(TTRspSvrForwardFileThumb fileThumb,
                               TTRspSvrForwardFileThumbData fileThumbData) {
        controller.handler.post(new FileThumbRunnable(this, fileThumb, fileThumbData));
    }

    @Override
    public void onWebGetShareFileList(int seq, List<TTRspGetShareListData> shareFiles) {
        controller.handler.post(new ShareFileListRunnable(this, seq, shareFiles));
    }

    @Override
    public void onWebRecvSystemMsg(TTRspSystemMessage systemMessage) {
        controller.handler.post(new SystemMessageRunnable(this, systemMessage));
    }

    @Override
    public void onWebSendShareFileListResult(final int seq, final boolean success,
            int shareCount, List<String> fileThumbs) {
        controller.handler.post(new SendShareResultRunnable(this, seq, success, shareCount, fileThumbs));
    }

    @Override
    public void onWebNewTextMessage(TTRspSvrForwardText textMsgInfo,
                                    TTRspSvrForwardTextData textData) {
        controller.handler.post(new NewTextRunnable(this, textMsgInfo, textData));
    }

    @Override
    public void onWebSendFileResult(final int seq, final boolean success, String fileThumb) {
        Message msg = controller.handler.obtainMessage();
        msg.what = 31;
        // TaskState bundles the sequence number and result. A file result, what 31, also carries
        // the thumbnail, while a text result, what 30, does not.
        TaskState state = new TaskState(seq, success);
        state.fileThumb = fileThumb;
        msg.obj = state;
        msg.sendToTarget();
    }

    @Override
    public void onWebSendTextResult(int seq, boolean success) {
        Message msg = controller.handler.obtainMessage();
        msg.what = 30;
        msg.obj = new TaskState(seq, success);
        msg.sendToTarget();
    }

    @Override
    public void onWebUserExitRoom(TTRspSvrForwardExitRoom exitRoom) {
        controller.handler.post(new UserExitRunnable(this, exitRoom));
    }

    @Override
    public void onWebCmdTimeout(int seq) {
        // The timed-out command's sequence number is sent boxed under what 35.
        Message msg = controller.handler.obtainMessage();
        msg.what = 35;
        msg.obj = Integer.valueOf(seq);
        msg.sendToTarget();
    }

    /**
     * Each Runnable above reaches the web event notifier through this field, and the callbacks
     * also read and write the controller's handler, service, receive queue and timestamps
     * directly.
     */
    final TTUIController controller;
}
