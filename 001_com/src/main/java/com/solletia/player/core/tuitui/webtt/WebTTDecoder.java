/*
 * Turns one decoded HTTP response into a typed command object and notifies a listener. decode
 * accepts only status 200 and reads the command id as an integer from the etag header. It parses
 * the JSON body with Jackson into the class for that id, calls the matching listener method, and
 * returns the object. These failures call onResponseError and return null: another status, a
 * missing or non-numeric etag, or a null body. An unknown id, or a null result from parseJson2Obj,
 * returns null without any callback. setListener must be called first, because the error paths and
 * every handled id use mListener.
 */
package com.solletia.player.core.tuitui.webtt;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.api.mapping.result.TTRspGetShareList;
import com.solletia.player.core.api.mapping.result.TTRspGetUserInfo;
import com.solletia.player.core.api.mapping.result.TTRspJoinRoom;
import com.solletia.player.core.api.mapping.result.TTRspKeepAlive;
import com.solletia.player.core.api.mapping.result.TTRspSendFile;
import com.solletia.player.core.api.mapping.result.TTRspShareFileList;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardExitRoom;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileThumb;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardText;
import com.solletia.player.core.api.mapping.result.TTRspSystemMessage;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.json.JacksonUtils;

import java.util.Map;

public class WebTTDecoder implements IWebTTDecoder {

    final static String TAG = "WebTTDecoder";
    /**
     * Set by setListener. It receives one callback for each response that parses into a command.
     */
    private IWebTTDecoderListener mListener;

    @Override
    public WebTTCmd decode(int statusCode, Map<String, String> headParams,
                           String body) {
        WebTTCmd cmd = null;
        Log.d(TAG, "decode 解码 statusCode:" + statusCode + " 包体:" + body);

        // Only status 200 is treated as a command. Every other code goes straight to the error
        // callback below.
        if (statusCode == 200) {
            // parse head param
            int id = -1;

            // The lookup uses the exact key "etag", so it depends on how the caller stored the
            // header map's keys.
            String strId = headParams.get("etag");
            if (strId == null) {
                Log.e(TAG, "no ETag in response header");

                mListener.onResponseError();
                return cmd;
            } else {
                Log.d(TAG, "ETag:" + strId);
            }

            try {
                // "105" becomes 105. Text such as "abc" makes Integer.valueOf throw, and this is
                // caught and reported as a response error.
                id = Integer.valueOf(strId);
            } catch (Exception e) {
                Log.e(TAG, "cant conv etag to int");
                mListener.onResponseError();
                return cmd;
            }

            // parse body
            if (body == null) {
                // Only a null body counts as an error here; an empty body is still passed to the
                // parser.
                Log.e(TAG, "body 为空");
                mListener.onResponseError();
            } else {

                /* =========================================================================
                 *
                 *                       switch 解析
                 *
                 * =========================================================================*/

                switch (id) {
                    /* =========================================================================
                     *
                     *                       业务包解析
                     *
                     * =========================================================================*/

                    case 100: {
                        Log.i(TAG, "CMD_ID_INTO_ROOM , 进入房间");
                        // Every case follows one pattern: parse into its own result class, notify,
                        // and return. A null parse result falls through break to the final return,
                        // which gives null.
                        TTRspJoinRoom rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspJoinRoom.class);
                        if (rsp != null) {
                            mListener.onIntoRoom(rsp);
                            return rsp;
                        }
                    }
                    break;

                    case 101: {
                        Log.i(TAG, "CMD_ID_GET_ROOM_USER_INFO ， 获取房间信息");
                        TTRspGetUserInfo rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspGetUserInfo.class);
                        if (rsp != null) {
                            mListener.onGetUserInfo(rsp);
                            return rsp;
                        }
                    }
                    break;

                    case 102: {
                        Log.i(TAG, "CMD_ID_USER_SEND_TEXT , 发送文本回馈");
                        // Send-text replies are parsed into the base WebTTCmd. This is the only
                        // case that assigns cmd, and cmd is null whenever the return below is
                        // skipped.
                        cmd = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, WebTTCmd.class);
                        if (cmd != null) {
                            mListener.onSendTextRsp(cmd);

                            return cmd;
                        }
                    }
                    break;

                    case 103: {
                        Log.i(TAG, "CMD_ID_SERVER_FORWARD_TEXT ， 文本转发");
                        TTRspSvrForwardText rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspSvrForwardText.class);
                        if (rsp != null) {
                            mListener.onNewMessage(rsp);

                            return rsp;
                        }
                    }
                    break;

                    case 104: {
                        Log.i(TAG, "CMD_ID_USER_SEND_FILE , 发送文件回馈");
                        TTRspSendFile rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspSendFile.class);
                        if (rsp != null) {
                            mListener.onSendFileRsp(rsp);
                            return rsp;
                        }
                    }
                    break;

                    case 105: {
                        Log.i(TAG, "CMD_ID_SERVER_FORWARD_FILE , 文件转发");
                        TTRspSvrForwardFile rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspSvrForwardFile.class);
                        if (rsp != null) {
                            mListener.onNewFile(rsp);
                            return rsp;
                        }
                    }
                    break;


                    case 107: {
                        Log.i(TAG, "CMD_ID_SERVER_FORWARD_THUMB_URL , 缩略图URL");
                        TTRspSvrForwardFileThumb rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspSvrForwardFileThumb.class);
                        if (rsp != null) {
                            mListener.onFileThumb(rsp);
                            return rsp;
                        }
                    }
                    break;

                    case 108: {
                        Log.i(TAG, "CMD_ID_USER_SHARE_FILE_LIST , 共享文件列表回馈");
                        TTRspShareFileList rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspShareFileList.class);
                        if (rsp != null) {
                            mListener.onSendShareFileListRsp(rsp);
                            return rsp;
                        }
                    }
                    break;

                    case 109: {
                        Log.i(TAG, "CMD_ID_SERVER_FORWARD_SHARE_FILE_LIST , 共享文件列表");
                        TTRspSvrForwardShareFile rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspSvrForwardShareFile.class);
                        if (rsp != null) {
                            mListener.onNewShareFileList(rsp);
                            return rsp;
                        }
                    }
                    break;

                    case 110: {
                        Log.i(TAG, "CMD_ID_USER_GET_FILE_LIST , 获取到文件列表内容");
                        TTRspGetShareList rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspGetShareList.class);
                        if (rsp != null) {
                            mListener.onGetShareFileList(rsp);
                            return rsp;
                        }
                    }
                    break;

                    case 111: {
                        Log.i(TAG, "CMD_ID_KEEP_ALIVE , 心跳包");
                        // Heartbeat replies go through the same path: they are passed to
                        // onKeepAlive and returned like any other command.
                        TTRspKeepAlive rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspKeepAlive.class);
                        if (rsp != null) {

                            mListener.onKeepAlive(rsp);
                            return rsp;
                        }
                    }
                    break;


                    case 113: {
                        Log.i(TAG, "CMD_ID_SERVER_FORWARD_EXIT_ROOM , 用户退出房间");
                        TTRspSvrForwardExitRoom rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspSvrForwardExitRoom.class);
                        if (rsp != null) {
                            mListener.onUserExitRoom(rsp);
                            return rsp;
                        }
                    }
                    break;

                    case 114: {
                        Log.i(TAG, "CMD_ID_SYSTEM_MSG , 系统消息");
                        // Id 114 is parsed into TTRspSystemMessage, the same class that
                        // ReceiveMessageQueueCache casts to for its code 114.
                        TTRspSystemMessage rsp = JacksonUtils.shareJacksonUtils().parseJson2Obj(body, TTRspSystemMessage.class);
                        if (rsp != null) {

                            mListener.onRecvSystemMsg(rsp);
                            return rsp;
                        }
                    }
                    break;


                    /* =========================================================================
                     *
                     *                    业务包解析 End
                     *
                     * =========================================================================*/

                    default: {
                        // Ids with no case, including 106 and 112 between the handled ids, are
                        // only logged. No callback is made and null is returned.
                        Log.e(TAG, "没有处理的CMD：" + id);
                    }
                    break;
                }
            }
        } else {
            // Non-200 statuses report an error without looking at the headers or the body.
            mListener.onResponseError();
        }
        // Every path that did not return a parsed object reaches this line, so it returns null.
        return cmd;
    }

    @Override
    public void setListener(IWebTTDecoderListener listener) {

        // Each decoder has one listener, and this call replaces any earlier one.
        this.mListener = listener;
    }
}
