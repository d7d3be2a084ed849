/*
 * Keeps one connection to a room server: callers send requests and get results back through
 * IWebTTServiceListener. connect() creates a client and a decoder and opens the connection on a
 * worker thread. requestJoinRoom() must come next, because every other request needs the positive
 * connection id that onIntoRoom stores in mRoomInfo. Incoming traffic goes from
 * ClientListener.onRecv to the decoder and then to DecoderListener. DecoderListener checks the
 * return code, matches the sequence number in a timeout manager and forwards the data to the
 * listener. Shared state includes mStatus, mRoomInfo, the session key, two timeout managers on one
 * HandlerThread and a keep-alive Timer, all torn down by disconnect(boolean, int).
 */
package com.solletia.player.core.tuitui.webtt;

import android.os.HandlerThread;
import android.os.Looper;

import com.solletia.player.activity.tuitui.chat.ChatMessageUtils;
import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.api.mapping.params.TTReqExitRoom;
import com.solletia.player.core.api.mapping.params.TTReqExitRoomData;
import com.solletia.player.core.api.mapping.params.TTReqGetShareList;
import com.solletia.player.core.api.mapping.params.TTReqGetShareListData;
import com.solletia.player.core.api.mapping.params.TTReqGetUserInfo;
import com.solletia.player.core.api.mapping.params.TTReqGetUserInfoData;
import com.solletia.player.core.api.mapping.params.TTReqJoinRoom;
import com.solletia.player.core.api.mapping.params.TTReqJoinRoomData;
import com.solletia.player.core.api.mapping.params.TTReqKeepAlive;
import com.solletia.player.core.api.mapping.params.TTReqKeepAliveData;
import com.solletia.player.core.api.mapping.params.TTReqSendFile;
import com.solletia.player.core.api.mapping.params.TTReqSendFileData;
import com.solletia.player.core.api.mapping.params.TTReqSendFileThumb;
import com.solletia.player.core.api.mapping.params.TTReqSendFileThumbData;
import com.solletia.player.core.api.mapping.params.TTReqSendText;
import com.solletia.player.core.api.mapping.params.TTReqSendTextData;
import com.solletia.player.core.api.mapping.params.TTReqShareFile;
import com.solletia.player.core.api.mapping.params.TTReqShareFileData;
import com.solletia.player.core.api.mapping.result.TTRspGetShareList;
import com.solletia.player.core.api.mapping.result.TTRspGetShareListData;
import com.solletia.player.core.api.mapping.result.TTRspGetUserInfo;
import com.solletia.player.core.api.mapping.result.TTRspGetUserInfoData;
import com.solletia.player.core.api.mapping.result.TTRspJoinRoom;
import com.solletia.player.core.api.mapping.result.TTRspJoinRoomData;
import com.solletia.player.core.api.mapping.result.TTRspKeepAlive;
import com.solletia.player.core.api.mapping.result.TTRspKeepAliveData;
import com.solletia.player.core.api.mapping.result.TTRspSendFile;
import com.solletia.player.core.api.mapping.result.TTRspSendFileData;
import com.solletia.player.core.api.mapping.result.TTRspShareFileList;
import com.solletia.player.core.api.mapping.result.TTRspShareFileListData;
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
import com.solletia.player.core.tuitui.crypt.TTEn;
import com.solletia.player.core.tuitui.webtt.timeout.ITimeoutListener;
import com.solletia.player.core.tuitui.webtt.timeout.ITimeoutManager;
import com.solletia.player.core.tuitui.webtt.timeout.TimeoutCmd;
import com.solletia.player.core.tuitui.webtt.timeout.WebTTTimeoutManager;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.tuitui.util.TTStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * webTT业务
 */
public class WebTTService {
    static final String TAG = "WebTTService";

    /**
     * Set only by the constructor, which rejects null, so most callbacks below call it without a
     * null check.
     */
    IWebTTServiceListener mListener;
    /**
     * Written by connect(), disconnect(boolean, int), the connect worker thread and
     * ClientListener.onDisconnected; connect() only proceeds while this is Disconnected.
     */
    Status mStatus = Status.Disconnected;
    /**
     * Replaced on each connect() and set to null by disconnect(boolean, int); a send on a null
     * client throws NullPointerException, which sendData catches and reports as false.
     */
    IWebTTClient mClient;
    IWebTTDecoder mDecoder;
    /**
     * Null until a join response is accepted in onIntoRoom; its connectionID gates every request
     * except the join. connect() clears it, but disconnect(boolean, int) does not.
     */
    WebTTRoomInfo mRoomInfo;

    /**
     * Set to true by a code-5 join response and reset only after the next connect attempt reports
     * its result; ClientListener reads it to choose reason 4 over 3.
     */
    boolean mServerRedirect = false;
    private HandlerThread mLooperThread;

    /**
     * Null while keep-alive is stopped; startKeepAlive uses this to avoid scheduling a second
     * timer.
     */
    private Timer mSendKeepAliveTimer;

    /**
     * Used as both the initial delay and the period, in milliseconds, so the first keep-alive goes
     * out 60 s after startKeepAlive and then every 60 s.
     */
    private int mSendKeepAliveDuratoin = 60 * 1000;

    /**
     * Counts consecutive keep-alive timeouts and is reset to 0 by every accepted keep-alive
     * response. With mMaxKeepAliveTimes at 3, timeouts one to four each resend (counter 1..4) and
     * the fifth disconnects, since only 4 > 3 passes the check.
     */
    int mKeepAliveTimeoutTimes = 0;
    int mMaxKeepAliveTimes = 3;

    /**
     * Wait, in milliseconds, for a CMD-mode request's matching response before mCmdTimeoutManager
     * fires onTimeout; keep-alives use the shorter delay below.
     */
    private int mCheckCmdTimeoutDelay = 30 * 1000;
    private int mCheckKeepAliveTimeoutDelay = 20 * 1000;

    ITimeoutManager mCmdTimeoutManager;
    ITimeoutManager mKeepAliveTimeoutManager;

    /**
     * sendData encrypts only while this is nonzero. requestJoinRoom sets it from the request,
     * onIntoRoom replaces it with the key in the response, and disconnect resets it.
     */
    private int mSecretKey = 0;

    /**
     * Holds the first reason recorded since the last live state; the reasons set in this class are
     * 1 through 6, and connect() does not reset it.
     */
    int mDisconnectReason = 1;


    /**
     * Only stores the listener; no thread, client or timer exists until connect().
     */
    public WebTTService(IWebTTServiceListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        mListener = listener;

    }

    /**
     * Looks only at the connection id from the last join response, not at mStatus. It returns
     * false both before any join and after connect() has cleared mRoomInfo.
     */
    private boolean checkConnection() {
        int connId = -1;
        if (mRoomInfo != null) {
            connId = mRoomInfo.connectionID;
        }

        AppLog.debug(TAG, "checkConnection mConnectionID:" + connId + " roomInfo:" + mRoomInfo);
        return connId > 0;
    }

    /**
     * Called only from the command-timeout callback: a timed-out command 100 or 101 tears the
     * connection down with notification and reason 2, while any other command is only reported
     * through onWebCmdTimeout.
     */
    final void checkDisconnect(int cmd) {
        switch (cmd) {
            case 100:
            case 101:
                disconnect(true, 2);
                break;

            default:
                break;
        }
    }

    /**
     * Codes 0 and 5 pass; 5 must pass so onIntoRoom can reach its redirect branch. Any other code,
     * for example 3, disconnects silently with reason 5 and returns true, and the caller then just
     * returns. Exceptions from the disconnect are logged, not rethrown.
     */
    final boolean checkRetCodeHasError(int retCode) {
        boolean hasError = false;
        if (retCode != 0 && retCode != 5) {
            try {
                AppLog.debug(TAG, "retCode not ok disconnect");
                disconnect(false, 5);
            } catch (Exception e) {

                e.printStackTrace();
                AppLog.error(TAG, "disconnect exp:" + e.getMessage());
            }
            hasError = true;
        }
        return hasError;
    }

    /**
     * The reason is recorded only on the first call while not yet Disconnected. After a redirect's
     * disconnect(false, 4), for example, a later call leaves 4 in place, and repeated calls never
     * notify twice.
     */
    final void disconnect(boolean notify, int reason) {
        AppLog.debug(TAG, "disconnect, current status:" + mStatus + " reason:" + reason + " callback:" + notify);

        if (mStatus != Status.Disconnected) {
            mDisconnectReason = reason;
        }


        // Stops pending timeouts before teardown so none fire into a half-closed service. The key
        // is reset before requestSendExit, so the exit packet below goes out as plain JSON.
        stopTimeoutManager();
        setSecretKey(0);
        // Reports (false, false) to the listener only when the caller asked for it and the service
        // was not already Disconnected.
        if (mListener != null && notify && mStatus != Status.Disconnected) {
            mListener.onWebDisconnect(false, false);
        }
        mStatus = Status.Disconnected;

        if (mClient != null) {
            mClient.setListener(null);
        }


        // The exit packet is sent on the old client just before that client disconnects. It goes
        // out only if a positive connection id is still held, and it uses NOPE, so no timeout is
        // registered for it.
        requestSendExit();
        if (mClient != null) {
            mClient.disconnect();
        }

        mClient = null;


        // Cancels the periodic keep-alive last; on a redirect the timer is restarted by the next
        // successful join.
        stopKeepAlive();
    }

    /**
     * Command 100 always goes out as plain JSON, even while a session key is set.
     */
    private boolean isCanEntryption(WebTTCmd cmd) {
        return cmd.cmd != 100;
    }

    /**
     * Serialises the command to JSON with Jackson and encrypts it with TTEn when a key is set and
     * the command allows it. If encryption returns null, the plain JSON is sent instead. After a
     * successful send the sequence number is registered in the timeout manager chosen by mode.
     * Returns false on failure or on any exception, such as a null client.
     */
    private boolean sendData(WebTTCmd cmd, TimeoutMode mode) {

        String postData = JacksonUtils.shareJacksonUtils().parseObj2Json(cmd);

        boolean canEncrypt = isCanEntryption(cmd);
        byte[] enBytes = null;
        if (mSecretKey != 0 && canEncrypt) {
            AppLog.debug(TAG, "加密发送的body");
            AppLog.debug(TAG, "加密发送的body :" + postData);
            enBytes = TTEn.ten(null, postData, mSecretKey);
            if (enBytes == null) {
                AppLog.error(TAG, "加密body，但是失败了");
            }
        }

        // Content-length counts bytes of the body actually sent: the encrypted array, or the JSON
        // encoded with the platform default charset, not its char count.
        int len = enBytes != null ? enBytes.length : postData.getBytes().length;

        Map<String, String> headers = new HashMap<String, String>();

        headers.put("Connection", "keep-alive");
        headers.put("Content-length", "" + len);

        boolean sendRet = false;
        try {
            if (enBytes != null) {
                sendRet = mClient.sendPost(headers, enBytes);
            } else {
                sendRet = mClient.sendPost(headers, postData);
            }
            // Timeouts are registered only after the client reports success, so a failed send
            // never later produces onWebCmdTimeout or a keep-alive retry.
            if (sendRet) {
                switch (mode) {
                    case CMD:
                        mCmdTimeoutManager.add(cmd.cmd, cmd.seq, mCheckCmdTimeoutDelay);
                        break;

                    case KEEPALIVE:
                        mKeepAliveTimeoutManager.add(cmd.cmd, cmd.seq, mCheckKeepAliveTimeoutDelay);
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, "sendPost err:" + e.getMessage());
            sendRet = false;
        }

        return sendRet;
    }

    /**
     * Acknowledges a server-pushed packet by echoing its seq, cmd and ver with no data. NOPE mode
     * means the acknowledgement itself is never tracked.
     */
    final void sendRecvResp(WebTTCmd cmd) {
        WebTTCmd rsp = new WebTTCmd(cmd.seq);
        rsp.cmd = cmd.cmd;
        rsp.ver = cmd.ver;

        AppLog.debug(TAG, "发送收到包后的响应[sendRecvResp]");
        sendData(rsp, TimeoutMode.NOPE);
    }

    /**
     * The key is stored for sendData and passed to the current client if one exists. connect()
     * creates a fresh client without passing it the stored key.
     */
    final void setSecretKey(int key) {
        mSecretKey = key;
        if (mClient != null) {
            mClient.setSecretKey(mSecretKey);
        }
    }

    /**
     * Called by the connect worker after each successful connect, creating a new HandlerThread
     * every time. Both managers share its looper, so their onTimeout callbacks, including any
     * disconnect they trigger, run on that thread.
     */
    final void startTimeoutManager() {
        mLooperThread = new HandlerThread("WebTTTimeoutLooper");
        mLooperThread.start();

        Looper looper = mLooperThread.getLooper();
        mCmdTimeoutManager = new WebTTTimeoutManager(looper);
        mCmdTimeoutManager.setListener(new ITimeoutListener() {
            @Override
            public void onTimeout(TimeoutCmd cmd) {

                // A command timeout is always reported to the listener by sequence number before
                // checkDisconnect decides whether the connection is dropped.
                AppLog.debug(TAG, "命令超时  seq:" + cmd.seq);
                if (mListener != null) {
                    mListener.onWebCmdTimeout(cmd.seq);
                }
                checkDisconnect(cmd.cmd);
            }
        });
        mKeepAliveTimeoutManager = new WebTTTimeoutManager(looper);
        mKeepAliveTimeoutManager.setListener(new ITimeoutListener() {

            @Override
            public void onTimeout(TimeoutCmd cmd) {
                AppLog.debug(TAG, "心跳超时 seq:" + cmd.seq);

                // The counter is tested before it is incremented, so disconnect comes only once it
                // already exceeds the maximum; see the trace at mKeepAliveTimeoutTimes.
                if (mKeepAliveTimeoutTimes > mMaxKeepAliveTimes) {
                    AppLog.debug(TAG, "心跳超时次数过多，断开连接");
                    disconnect(true, 2);
                } else {
                    mKeepAliveTimeoutTimes++;
                    AppLog.debug(TAG, "重发心跳包，重发次数:" + mKeepAliveTimeoutTimes);
                    // A retry is a new keep-alive request with its own sequence number. It is
                    // registered for timeout again and fails silently if the room connection id is
                    // gone.
                    requestSendKeepAlive();
                }

            }
        });
    }

    final void stopTimeoutManager() {
        if (mLooperThread != null) {
            // The looper is quit before the managers are cleared. The manager fields stay
            // non-null, so late responses still call setRecvd on cleared managers.
            mLooperThread.quit();
            mLooperThread.interrupt();
        }

        if (mCmdTimeoutManager != null) {
            mCmdTimeoutManager.clear();
        }
        if (mKeepAliveTimeoutManager != null) {
            mKeepAliveTimeoutManager.clear();
        }
    }

    /**
     * 连接服务器
     */
    public synchronized void connect(final String host, final int port) {
        // Guarded by synchronized and by the status check, so a second call while Connecting or
        // Connected is ignored. The status becomes Connecting at once, and the blocking connect
        // runs on the WebTTConnect thread, which reports onWebConnect from that thread.
        AppLog.debug(TAG, "connect host:" + host + " port:" + port);
        if (mStatus != Status.Disconnected) {
            AppLog.error(TAG, "status:" + mStatus + " return");
            return;
        }

        mStatus = Status.Connecting;
        // Dropping the old room means every request except join fails checkConnection until the
        // new connection joins again.
        mRoomInfo = null;

        //创建连接
        mClient = onCreateClient();
        // Each connect gets a new ClientListener and DecoderListener bound to this service;
        // disconnect detaches the listener from the old client.
        mClient.setListener(new ClientListener());
        //创建解码
        mDecoder = onCreateDecoder();
        mDecoder.setListener(new DecoderListener());

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean ret = mClient.connect(host, port);
                    if (ret) {
                        // The timeout managers must exist before the status turns Connected, since
                        // requests sent after that register timeouts in them.
                        startTimeoutManager();
                    }
                    // The status is set before onWebConnect, so the listener already sees
                    // Connected or Disconnected inside the callback.
                    mStatus = ret ? Status.Connected : Status.Disconnected;
                    mListener.onWebConnect(ret);
                    mServerRedirect = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(TAG, "connect exp:" + e.getMessage() + " notify connect false");
                    mListener.onWebConnect(false);
                    // The status is still Connecting here, so reason 3 is recorded, and notify is
                    // false because onWebConnect(false) was already sent.
                    disconnect(false, 3);
                }

            }
        }, "WebTTConnect");
        thread.start();

    }

    /**
     * 与webtt连接断开
     */
    public void disconnect() {
        // Teardown started by the caller: the listener is notified and reason 1 is recorded unless
        // already disconnected.
        disconnect(true, 1);
    }

    public Status getConnectionStatus() {
        return mStatus;
    }

    /**
     * 获取即断开的原因
     */
    public int getDisconnectReason() {
        return mDisconnectReason;
    }

    public WebTTRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    /**
     * Called once per connect(); a subclass can override it to supply a different transport.
     */
    public IWebTTClient onCreateClient() {

        return new WebTTClient();
    }

    /**
     * Called once per connect(), right after the client is created.
     */
    public IWebTTDecoder onCreateDecoder() {
        return new WebTTDecoder();
    }

    /**
     * 获取其他用户共享文件列表
     */
    public int requestGetOtherUserSharedList(TTReqGetShareListData data) {
        // Returns the request's sequence number, which later matches onWebGetShareFileList or
        // onWebCmdTimeout. Returns -1 when not joined or when sending fails.
        AppLog.debug(TAG, "requestGetOtherUserSharedList");

        if (!checkConnection()) {
            AppLog.error(TAG, "checkConnection failed");
            return -1;
        }

        int seq = -1;
        TTReqGetShareList req = new TTReqGetShareList();
        req.addData(data);
        boolean sent = sendData(req, TimeoutMode.CMD);

        seq = sent ? req.seq : -1;
        return seq;
    }

    /**
     * Pages are requested for this connection's id; results arrive in
     * DecoderListener.onGetUserInfo, which fills mRoomInfo.clients.
     */
    public boolean requestGetUserInfo(int pageIndex, int pageSize) {
        AppLog.debug(TAG, "requestGetUserInfo pageIndex:" + pageIndex + " pageSize:" + pageSize);
        if (!checkConnection()) {
            AppLog.error(TAG, "checkConnection failed");
            return false;
        }

        TTReqGetUserInfo req = new TTReqGetUserInfo();
        TTReqGetUserInfoData data = new TTReqGetUserInfoData();
        data.connectionID = mRoomInfo.connectionID;
        data.pageIndex = pageIndex;
        data.pageSize = pageSize;

        req.addData(data);
        return sendData(req, TimeoutMode.CMD);
    }

    /**
     * 请求进入房间，并使用请求中的密钥
     */
    public boolean requestJoinRoom(TTReqJoinRoomData data) {
        // There is no connection check, since the connection id only exists after this request's
        // response. The key is installed before sendData, so the join body is encrypted with it
        // unless its command is exempt.
        AppLog.debug(TAG, "requestJoinRoom");
        setSecretKey(data.secretKey);

        TTReqJoinRoom joinroom = new TTReqJoinRoom();
        joinroom.addData(data);
        return sendData(joinroom, TimeoutMode.CMD);
    }

    /**
     * 用户退出房间
     */
    public boolean requestSendExit() {
        // Used by disconnect(boolean, int) as well as callers. Returns false without sending when
        // no room connection id is held.
        boolean ret = false;
        if (!checkConnection()) {
            return ret;
        }
        AppLog.debug(TAG, "发送退出, 本机连接id:" + mRoomInfo.connectionID);
        TTReqExitRoom cmd = new TTReqExitRoom();
        TTReqExitRoomData data = new TTReqExitRoomData();
        data.connectionID = mRoomInfo.connectionID;
        cmd.addData(data);
        ret = sendData(cmd, TimeoutMode.NOPE);
        return ret;
    }

    /**
     * 发送文件
     */
    public int requestSendFile(TTReqSendFileData data) {
        AppLog.debug(TAG, "requestSendFile");

        if (!checkConnection()) {
            AppLog.error(TAG, "checkConnection failed");
            return -1;
        }

        int seq = -1;
        TTReqSendFile req = new TTReqSendFile();
        req.addData(data);
        // The sender's connection id is written into the data object from the current room just
        // before sending.
        data.connectionID = mRoomInfo.connectionID;
        boolean sent = sendData(req, TimeoutMode.CMD);

        seq = sent ? req.seq : -1;
        return seq;
    }

    /**
     * 仅发送给指定连接id
     */
    public int requestSendFile(TTReqSendFileData data, List<Integer> targetIds, int infoIm) {
        // Same as the broadcast form, but the request also carries the target connection ids and
        // the infoIm value, set before the data is added.
        AppLog.debug(TAG, "requestSendFile");

        if (!checkConnection()) {
            AppLog.error(TAG, "checkConnection failed");
            return -1;
        }

        int seq = -1;
        TTReqSendFile req = new TTReqSendFile();
        req.setTargetId(targetIds);
        req.setInfoIm(infoIm);
        req.addData(data);
        data.connectionID = mRoomInfo.connectionID;
        boolean sent = sendData(req, TimeoutMode.CMD);

        seq = sent ? req.seq : -1;
        return seq;
    }

    /**
     * 发送缩略图
     */
    public boolean requestSendFileThumb(TTReqSendFileThumbData data) {
        // The data is sent as given: unlike the file and text requests, no connection id is filled
        // in here.
        AppLog.debug(TAG, "requestSendFileThumb");

        if (!checkConnection()) {
            AppLog.error(TAG, "checkConnection failed");
            return false;
        }

        TTReqSendFileThumb req = new TTReqSendFileThumb();
        req.addData(data);
        return sendData(req, TimeoutMode.CMD);
    }

    /**
     * 心跳
     */
    public boolean requestSendKeepAlive() {
        // Sent by the periodic timer and by the keep-alive retry path; tracked in
        // mKeepAliveTimeoutManager with the 20 s delay rather than the command delay.
        boolean ret = false;
        if (!checkConnection()) {
            AppLog.error(TAG, "发送周期心跳 checkConnection failed");
            return ret;
        }
        AppLog.debug(TAG, "发送周期心跳, 本机连接id:" + mRoomInfo.connectionID);
        TTReqKeepAlive cmd = new TTReqKeepAlive();
        TTReqKeepAliveData data = new TTReqKeepAliveData();
        data.connectionID = mRoomInfo.connectionID;
        cmd.addData(data);
        ret = sendData(cmd, TimeoutMode.KEEPALIVE);
        return ret;
    }

    /**
     * 用户发送消息<br>
     *
     * @param msgType 为-1时按1发送<br>
     */
    public int requestSendText(String msgContent, List<Integer> targetIds, int infoIm, int msgType) {
        // Returns the sequence number that onWebSendTextResult or onWebCmdTimeout later carries,
        // or -1 when not joined or sending fails.
        AppLog.debug(TAG, "requestSendText");

        if (!checkConnection()) {
            AppLog.error(TAG, "checkConnection failed");
            return -1;
        }

        // For example, a call with msgType -1 sends type 1, while any other value, including 0, is
        // sent unchanged.
        if (msgType == -1) {
            msgType = 1;
        }

        int seq = -1;
        TTReqSendText req = new TTReqSendText();
        req.setTargetId(targetIds);
        req.setInfoIm(infoIm);
        TTReqSendTextData data = new TTReqSendTextData();
        data.msgContent = msgContent;
        data.connectionID = mRoomInfo.connectionID;
        data.msgType = msgType;

        req.addData(data);
        boolean sent = sendData(req, TimeoutMode.CMD);

        seq = sent ? req.seq : -1;
        return seq;
    }

    /**
     * A null list is rejected before the connection check; an empty list still sends a share
     * request with no entries and returns its sequence number.
     */
    public int requestShareFileList(List<TTReqShareFileData> data, List<Integer> targetIds, int infoIm) {
        AppLog.debug(TAG, "requestShareFileList");
        if (data == null) {
            AppLog.error(TAG, "empty data");
            return -1;
        }

        if (!checkConnection()) {
            AppLog.error(TAG, "checkConnection failed");
            return -1;
        }

        int seq = -1;
        TTReqShareFile req = new TTReqShareFile();
        req.setTargetId(targetIds);
        req.setInfoIm(infoIm);
        for (TTReqShareFileData d : data) {
            req.addData(d);
        }
        boolean sent = sendData(req, TimeoutMode.CMD);
        seq = sent ? req.seq : -1;
        return seq;
    }

    /**
     * 共享文件列表(批量)
     */
    public boolean requestShareFileList(List<TTReqShareFileData> data) {
        // Broadcast form of the share request: no target ids or infoIm are set, and only success
        // or failure is returned.
        AppLog.debug(TAG, "requestShareFileList");
        if (data == null) {
            AppLog.error(TAG, "empty data");
            return false;
        }

        if (!checkConnection()) {
            AppLog.error(TAG, "checkConnection failed");
            return false;
        }

        TTReqShareFile req = new TTReqShareFile();
        for (TTReqShareFileData d : data) {
            req.addData(d);
        }

        return sendData(req, TimeoutMode.CMD);
    }

    /**
     * Called from onIntoRoom after a successful join; calling it again while a timer exists only
     * logs. The timer thread is a daemon, so it does not keep the process alive.
     */
    public void startKeepAlive() {
        AppLog.debug(TAG, "开始周期心跳");

        if (mSendKeepAliveTimer != null) {
            AppLog.info(TAG, "已经开始周期心跳");
        } else {
            mSendKeepAliveTimer = new Timer("WebTTKeepAlive", true);
            mSendKeepAliveTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    requestSendKeepAlive();

                }
            }, mSendKeepAliveDuratoin, mSendKeepAliveDuratoin);

        }
    }

    /**
     * Pending keep-alive timeouts are cleared only when a timer was running, so no retry fires
     * after keep-alive stops.
     */
    public void stopKeepAlive() {
        AppLog.debug(TAG, "停止周期心跳");

        if (mSendKeepAliveTimer == null) {
            AppLog.debug(TAG, "已经停止周期心跳");
        } else {
            mSendKeepAliveTimer.cancel();
            mSendKeepAliveTimer = null;
            mKeepAliveTimeoutManager.clear();
        }
    }

    /**
     * Bridges transport events from the client into this service: disconnections update state, and
     * received data goes to the decoder.
     */
    class ClientListener implements IWebTTClient.IWebTTClientListener {

        @Override
        public void onDisconnected() {
            AppLog.info(TAG, "ClientListener onDisconnected 服务器重定向：" + mServerRedirect);
            // A transport-level drop records reason 4 while a redirect is in progress and 3
            // otherwise, always notifies the listener, and ignores any reason already stored.
            mStatus = Status.Disconnected;
            stopKeepAlive();
            mDisconnectReason = mServerRedirect ? 4 : 3;
            mListener.onWebDisconnect(mServerRedirect, true);
            stopTimeoutManager();
        }

        @Override
        public void onRecv(int code, Map<String, String> header, String body) {
            // Every received HTTP response goes to the decoder as is; the decoder then calls back
            // into DecoderListener with typed responses.
            mDecoder.decode(code, header, body);
        }

    }

    /**
     * Most handlers follow the same steps: reject bad return codes, call setRecvd with cmd and
     * seq, where true means the request already timed out and the response is dropped, then
     * forward the first data item. Exceptions in a handler lead to a silent disconnect with reason
     * 5.
     */
    class DecoderListener implements IWebTTDecoder.IWebTTDecoderListener {

        @Override
        public void onFileThumb(TTRspSvrForwardFileThumb rsp) {
            AppLog.debug(TAG, "onFileThumb");

            boolean isError = false;

            try {
                isError = checkRetCodeHasError(rsp.code);
                if (isError) {
                    return;
                }

                // A data list that is present but empty makes get(0) throw, which the catch below
                // turns into a disconnect with reason 5.
                boolean timeout = mCmdTimeoutManager.setRecvd(rsp.cmd, rsp.seq);
                if (timeout) {
                    AppLog.error(TAG, "已经超时");
                } else if (rsp.getData() != null) {
                    TTRspSvrForwardFileThumbData data = rsp.getData().get(0);
                    mListener.onWebFileThumb(rsp, data);
                    // The acknowledgement goes out only after the listener has handled the
                    // thumbnail.
                    sendRecvResp(rsp);
                }
            } catch (Exception e) {
                disconnect(false, 5);
                AppLog.error(TAG, "onFileThumb no data!!!");
            }

        }

        @Override
        public void onGetShareFileList(TTRspGetShareList rsp) {
            AppLog.debug(TAG, "onGetShareFileList");
            boolean isError = false;
            try {
                isError = checkRetCodeHasError(rsp.code);
                if (isError) {
                    return;
                }

                boolean timeout = mCmdTimeoutManager.setRecvd(rsp.cmd, rsp.seq);
                if (timeout) {
                    AppLog.error(TAG, "已经超时");
                } else {
                    List<TTRspGetShareListData> list = rsp.getData();
                    if (list != null) {
                        // A null list is dropped without any callback; an empty list is still
                        // forwarded with the sequence number.
                        mListener.onWebGetShareFileList(rsp.seq, list);
                    }
                }

            } catch (Exception e) {
                disconnect(false, 5);
                AppLog.error(TAG, "onNewShareFileList no data!!!");
            }
        }

        @Override
        public void onGetUserInfo(TTRspGetUserInfo rsp) {
            // Unlike most handlers here, this one has no try/catch, and both its data and room
            // checks run before seq matching. An empty response therefore disconnects with reason
            // 5 even when the request had already timed out.
            AppLog.debug(TAG, "onGetUserInfo");

            boolean isError = false;
            isError = checkRetCodeHasError(rsp.code);
            if (isError) {
                return;
            }

            List<TTRspGetUserInfoData> list = rsp.getData();
            if (list == null || list.size() == 0) {
                AppLog.error(TAG, "onGetUserInfo no data!!!");
                mListener.onWebGetUserInfo(false, null);
                disconnect(false, 5);
                return;
            }

            if (mRoomInfo == null) {
                AppLog.error(TAG, "not into room yet!");

                mListener.onWebGetUserInfo(false, null);
                // User info before any accepted join disconnects with reason 6 after reporting
                // failure to the listener.
                disconnect(false, 6);
                return;
            }

            boolean timeout = mCmdTimeoutManager.setRecvd(rsp.cmd, rsp.seq);
            if (timeout) {
                AppLog.error(TAG, "已经超时");
            } else {
                for (TTRspGetUserInfoData d : list) {
                    AppLog.info(TAG, "user, connId:" + d.connectionID + " deviceType:" + d.deviceType + " userName:" + d.userName);
                    if (d.area != null) {
                        d.area = ChatMessageUtils.trimRegionSuffix(d.area);
                    }
                    // Entries are keyed by connection id, so a user repeated across pages replaces
                    // the earlier entry. Region suffixes are trimmed before storing.
                    mRoomInfo.clients.put(d.connectionID, d);
                }
                AppLog.debug(TAG, "notify into room");
                mListener.onWebGetUserInfo((rsp.code == 0), mRoomInfo);
            }
        }

        /**
         * 响应code为5时为服务器重定向，此时断开并重新连接<br>
         * 进入房间请求成功后，如果没有重定向，此时才开始心跳<br>
         */
        @Override
        public void onIntoRoom(TTRspJoinRoom rsp) {
            // An empty data list returns with no callback and no seq match, so the join stays
            // registered for timeout.
            AppLog.debug(TAG, "onIntoRoom");

            boolean isError = false;
            try {

                isError = checkRetCodeHasError(rsp.code);
                if (isError) {
                    mListener.onWebIntoRoom(false, null);
                    disconnect(true, 5);
                    return;
                }

                List<TTRspJoinRoomData> list = rsp.getData();
                if (list == null || list.size() == 0) {
                    return;
                }
                TTRspJoinRoomData data = list.get(0);

                // The response key replaces the one from the request before the redirect check; on
                // a redirect, disconnect then resets it to zero.
                setSecretKey(data.secretKey);

                if (rsp.code == 5) {
                    AppLog.debug(TAG, "服务器重定向，ip:" + data.ip + " port:" + data.port);
                    mServerRedirect = true;
                    // A silent disconnect with reason 4 is followed by connect() to the address in
                    // the response. mServerRedirect stays true until that connect attempt reports.
                    disconnect(false, 4);
                    connect(data.ip, data.port);
                    return;
                }

                // The room info is rebuilt from the first data item, and intoRoomTime uses the
                // local clock in milliseconds.
                mRoomInfo = new WebTTRoomInfo();
                mRoomInfo.connectionID = data.connectionID;
                mRoomInfo.onlineCount = data.onlineCount;
                mRoomInfo.blockState = data.blockState;
                mRoomInfo.blockTime = data.blockTime;
                mRoomInfo.roomLeftTime = data.roomLeftTime;
                mRoomInfo.roomMonitState = data.roomMonitoringState;
                mRoomInfo.IllegalMsg = data.IllegalMsg;
                mRoomInfo.intoRoomTime = System.currentTimeMillis();

                boolean okflag = rsp.code == 0 ? true : false;
                boolean timeout = mCmdTimeoutManager.setRecvd(rsp.cmd, rsp.seq);
                if (timeout) {
                    AppLog.error(TAG, "已经超时");
                } else {

                    mListener.onWebIntoRoom(okflag, mRoomInfo);
                    if (okflag) {
                        // The periodic keep-alive starts only after a successful, non-redirected
                        // join that had not already timed out.
                        startKeepAlive();
                    } else {
                        disconnect(true, 6);
                    }
                }
            } catch (Exception e) {
                AppLog.error(TAG, "onIntoRoom no data !!!" + e.getMessage());
                // Any exception while handling the join, such as a field missing from the
                // response, reports failure and disconnects with notification and reason 5.
                mListener.onWebIntoRoom(false, null);
                disconnect(true, 5);
            }
        }

        @Override
        public void onKeepAlive(TTRspKeepAlive rsp) {
            AppLog.debug(TAG, "onKeepAlive");

            boolean isError = false;
            isError = checkRetCodeHasError(rsp.code);
            if (isError) {
                return;
            }

            List<TTRspKeepAliveData> list = rsp.getData();
            // A keep-alive response without data counts as a protocol error and disconnects
            // silently with reason 5.
            if (list == null || list.size() == 0) {
                AppLog.error(TAG, "onKeepAlive no data!!!");
                disconnect(false, 5);
                return;
            }
            boolean timeout = mKeepAliveTimeoutManager.setRecvd(rsp.cmd, rsp.seq);
            if (timeout) {
                AppLog.error(TAG, "已经超时");
            } else {
                // Only a matched, non-timed-out response resets the consecutive-timeout counter.
                mKeepAliveTimeoutTimes = 0;
                TTRspKeepAliveData data = list.get(0);
                mListener.onWebKeepAlive(data);
            }
        }

        @Override
        public void onNewFile(TTRspSvrForwardFile rsp) {
            AppLog.debug(TAG, "onNewFile");

            boolean isError = false;

            try {
                isError = checkRetCodeHasError(rsp.code);
                if (isError) {
                    return;
                }

                boolean timeout = mCmdTimeoutManager.setRecvd(rsp.cmd, rsp.seq);
                if (timeout) {
                    AppLog.error(TAG, "已经超时");
                } else {
                    List<TTRspSvrForwardFileData> list = rsp.getData();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    TTRspSvrForwardFileData data = list.get(0);

                    // The listener gets both the whole response and its first data item; the
                    // acknowledgement follows the callback.
                    mListener.onWebNewFile(rsp, data);
                    sendRecvResp(rsp);
                }
            } catch (Exception e) {
                disconnect(false, 5);
                AppLog.error(TAG, "onNewFile no data!!!");
            }


        }

        @Override
        public void onNewMessage(TTRspSvrForwardText rsp) {
            AppLog.debug(TAG, "onNewMessage");

            boolean isError = false;

            try {
                isError = checkRetCodeHasError(rsp.code);
                if (isError) {
                    return;
                }

                // Server-forwarded text is matched by seq like the other pushes, but no
                // acknowledgement is sent back for it.
                boolean timeout = mCmdTimeoutManager.setRecvd(rsp.cmd, rsp.seq);
                if (timeout) {
                    AppLog.error(TAG, "已经超时");
                } else {
                    List<TTRspSvrForwardTextData> list = rsp.getData();
                    if (list == null || list.size() == 0) {
                        return;
                    }

                    TTRspSvrForwardTextData data = list.get(0);
                    mListener.onWebNewTextMessage(rsp, data);
                }
            } catch (Exception e) {
                disconnect(false, 5);
                AppLog.error(TAG, "onNewMessage no data!!!");
            }
        }

        @Override
        public void onNewShareFileList(TTRspSvrForwardShareFile rsp) {
            AppLog.debug(TAG, "onNewShareFileList");

            boolean isError = false;

            try {
                isError = checkRetCodeHasError(rsp.code);
                if (isError) {
                    return;
                }

                boolean timeout = mCmdTimeoutManager.setRecvd(rsp.cmd, rsp.seq);
                if (timeout) {
                    AppLog.error(TAG, "已经超时");
                } else {
                    List<TTRspSvrForwardShareFileData> list = rsp.getData();
                    if (list == null || list.size() == 0) {
                        return;
                    }

                    // Only the first data item is forwarded; any further items in the same
                    // response reach the listener only through rsp.
                    TTRspSvrForwardShareFileData data = list.get(0);
                    mListener.onWebNewShareFileList(rsp, data);
                    sendRecvResp(rsp);

                }
            } catch (Exception e) {
                disconnect(false, 5);
                AppLog.error(TAG, "onNewShareFileList no data!!!");
            }
        }

        @Override
        public void onRecvSystemMsg(TTRspSystemMessage rsp) {
            boolean isError = false;
            AppLog.debug(TAG, "onRecvSystemMsg");
            try {
                isError = checkRetCodeHasError(rsp.code);
                if (isError) {
                    return;
                }

                // System messages skip seq matching and are forwarded and acknowledged whenever
                // the return code passes.
                mListener.onWebRecvSystemMsg(rsp);
                sendRecvResp(rsp);
            } catch (Exception e) {
                disconnect(false, 5);
                AppLog.error(TAG, "onRecvSystemMsg exp:" + e.getMessage());
            }

        }

        @Override
        public void onResponseError() {
            AppLog.error(TAG, "onResponseError");
            // Only the client is closed here; mStatus and the disconnect reason change only if the
            // client then reports onDisconnected.
            mClient.disconnect();
        }

        @Override
        public void onSendFileRsp(TTRspSendFile rsp) {
            // The return code is not checked, so a failed send is reported as okflag false instead
            // of causing a disconnect; an empty data list returns with no callback.
            AppLog.debug(TAG, "onSendFileRsp:" + rsp);

            List<TTRspSendFileData> list = rsp.getData();
            if (list == null || list.size() == 0) {
                return;
            }


            String fileThumb = "";
            try {
                TTRspSendFileData data = list.get(0);
                // fileThumb stays empty when the first item cannot be read; the result is still
                // reported below.
                fileThumb = data.thumbUrl;

            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(TAG, "发送文件后响应，无法获取响应的缩略图:" + e.getMessage());
            }

            boolean timeout = mCmdTimeoutManager.setRecvd(rsp.cmd, rsp.seq);
            if (timeout) {
                AppLog.debug(TAG, "已经超时");
            } else {
                boolean okflag = rsp.code == 0 ? true : false;
                mListener.onWebSendFileResult(rsp.seq, okflag, fileThumb);
            }
        }

        @Override
        public void onSendShareFileListRsp(TTRspShareFileList rsp) {
            AppLog.debug(TAG, "onSendShareFileListRsp");

            // The seq is matched before the data is checked here, so an empty data list still
            // removes the pending timeout but sends no result.
            boolean timeout = mCmdTimeoutManager.setRecvd(rsp.cmd, rsp.seq);
            if (timeout) {
                AppLog.debug(TAG, "已经超时");
            } else {
                List<TTRspShareFileListData> list = rsp.getData();
                if (list == null || list.size() == 0) {
                    return;
                }

                int shareCount = 0;
                List<String> fileThumbs = new ArrayList<String>();
                try {
                    TTRspShareFileListData data = list.get(0);
                    shareCount = data.shareCount;
                    // A null thumbnail list throws into the catch below, which keeps the
                    // shareCount already read and an empty list; empty URLs are skipped.
                    for (TTRspShareFileListData.Thumb t : data.thumbUrl) {
                        if (!TTStringUtils.isEmpty(t.thumbUrl)) {
                            fileThumbs.add(t.thumbUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(TAG, "共享文件列表后响应，无法获取响应的缩略图:" + e.getMessage());
                }
                boolean okflag = rsp.code == 0 ? true : false;
                mListener.onWebSendShareFileListResult(rsp.seq, okflag, shareCount, fileThumbs);
            }
        }

        @Override
        public void onSendTextRsp(WebTTCmd cmd) {
            AppLog.debug(TAG, "onSendTextRsp");

            // Arrives as a plain WebTTCmd, so only the code and seq matter: code 0 means success.
            boolean timeout = mCmdTimeoutManager.setRecvd(cmd.cmd, cmd.seq);
            if (timeout) {
                AppLog.debug(TAG, "已经超时");
            } else {
                boolean okflag = (cmd.code == 0);
                mListener.onWebSendTextResult(cmd.seq, okflag);
            }
        }

        @Override
        public void onUserExitRoom(TTRspSvrForwardExitRoom rsp) {
            AppLog.debug(TAG, "onUserExitRoom");

            boolean isError = false;
            try {
                // Exit notices skip seq matching and get no acknowledgement; they go to the
                // listener whenever the return code passes.
                isError = checkRetCodeHasError(rsp.code);
                if (isError) {
                    return;
                }

                mListener.onWebUserExitRoom(rsp);
            } catch (Exception e) {
                disconnect(false, 5);
                AppLog.error(TAG, "onUserExitRoom exp:" + e.getMessage());
            }
        }

    }

    /**
     * Callbacks arrive on whichever thread raised them: onWebConnect on the connect worker,
     * onWebCmdTimeout on the timeout looper, and decoder results on the thread the client delivers
     * data on.
     */
    public interface IWebTTServiceListener {

        void onWebConnect(boolean ret);

        /**
         * The arguments are (mServerRedirect, true) from a transport drop and (false, false) from
         * disconnect(boolean, int).
         */
        void onWebDisconnect(boolean isServerRedirect, boolean notify);

        void onWebKeepAlive(TTRspKeepAliveData data);

        void onWebIntoRoom(boolean ret, WebTTRoomInfo roomInfo);

        void onWebGetUserInfo(boolean ret, WebTTRoomInfo roomInfo);

        void onWebRecvSystemMsg(TTRspSystemMessage rsp);

        void onWebSendTextResult(int seq, boolean ret);

        /*接收消息*/
        void onWebNewTextMessage(TTRspSvrForwardText rsp, TTRspSvrForwardTextData data);

        void onWebSendShareFileListResult(int seq, boolean ret, int shareCount, List<String> fileThumbs);

        void onWebSendFileResult(int seq, boolean ret, String fileThumb);

        void onWebNewShareFileList(TTRspSvrForwardShareFile rsp, TTRspSvrForwardShareFileData data);

        void onWebGetShareFileList(int seq, List<TTRspGetShareListData> list);

        void onWebNewFile(TTRspSvrForwardFile rsp, TTRspSvrForwardFileData data);

        void onWebFileThumb(TTRspSvrForwardFileThumb rsp, TTRspSvrForwardFileThumbData data);

        void onWebUserExitRoom(TTRspSvrForwardExitRoom rsp);

        void onWebCmdTimeout(int seq);
    }

    /**
     * webtt连接状态
     */
    public enum Status {
        Connecting, // 连接中

        Connected, // 已连接

        Disconnected, // 已断开
    }

    /**
     * 超时检测模式
     */
    enum TimeoutMode {
        /**
         * CMD registers the request in the 30 s command manager, KEEPALIVE in the 20 s keep-alive
         * manager, and NOPE leaves it untracked.
         */
        CMD,
        KEEPALIVE,
        //不需要检查
        NOPE
    }

}
