/*
 * Handles the result of sending a chat message of type 0, 1 or 2. A successful send turns on the
 * static WebTTSwitch flags: type 0 sets hasUse, and types 1 and 2 also set hasShareFile. When the
 * message carries its ChatMessage as the tag, the handler records the send state, the thumbnail
 * path or the image id. It then posts an adapter refresh through the fragment's handler.
 */
package com.solletia.player.activity.tuitui.chat;

import com.solletia.player.activity.tuitui.chat.model.ChatMessage;
import com.solletia.player.core.tuitui.webtt.WebTTMsg;
import com.solletia.player.core.tuitui.webtt.WebTTMsgSender.OnMsgSendResponse;
import com.solletia.player.tuitui.setting.WebTTSwitch;
import com.solletia.player.utils.StringUtils;

/**
 * 消息发送响应处理器
 */
class MsgSendResponseHandler implements OnMsgSendResponse {

    final TTWebChatFragment fragment;

    MsgSendResponseHandler(TTWebChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTTResponse(int error, WebTTMsg msg, Object data, Object... params) {
        // Responses for any other message type are ignored completely.
        switch (msg.type) {
            case 0:
            case 1:
            case 2:
                // An error code of 0 counts as success; any other value is a failure.
                boolean success = (error == 0);   // 是否发送成功
                if (success) {
                    switch (msg.type) {
                        // 文字发送成功, 启用WebTT
                        case 0:
                            WebTTSwitch.hasUse = true;
                            break;

                        // 图片发送成功, 启用 WebTT 和 共享文件
                        case 1:
                        case 2:
                            WebTTSwitch.hasShareFile = true;
                            WebTTSwitch.hasUse = true;
                            break;
                    }
                }
                if (msg.tag != null) {
                    ChatMessage message = (ChatMessage) msg.tag;
                    // sendState is 0 after a success and 1 after a failure, so a failed message
                    // can be resent.
                    message.sendState = success ? 0 : 1;
                    switch (msg.type) {
                        case 1:
                            // For type 1, data holds the thumbnail path; null data passes a null
                            // path.
                            String path = (data != null) ? data.toString() : null;
                            fragment.resolveThumbPath(message, path);
                            break;
                        case 2:
                            if ((params != null) && (params.length > 0)) {
                                // 图片ID
                                String imageId = params[0].toString();
                                // Only numeric ids are parsed. For example "123" becomes 123,
                                // while a non-numeric value leaves imageId unchanged.
                                if (StringUtils.isNumeric(imageId)) {
                                    message.imageId = Integer.parseInt(imageId);
                                }
                            }
                            break;
                    }
                    // This final copy lets the anonymous Runnable capture the message.
                    final ChatMessage actualMessage = message;
                    // The adapter update runs on the thread of the fragment's handler, not in this
                    // callback.
                    fragment.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.chatAdapter.onMessageUpdated(actualMessage);
                        }
                    });
                }
                break;
        }
    }

}
