/*
 * Buffers chat events pushed by the server while registered with the TTUIController singleton, and
 * replays some of them to a listener later. startReceiveMessage empties the cache and registers
 * the private observer. Each of the observer's callbacks appends its first argument, the command
 * object, to mCacheMsg and drops the data argument. stopReceiveMessage unregisters the observer.
 * dispatchMessageEvent walks the cache in arrival order but forwards only system messages, and it
 * leaves the cache intact; only clearCacheMessage or the next start empties it.
 */
package com.solletia.player.core.tuitui.webtt;

import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.WebTTListenerStub;
import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardExitRoom;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFileData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardText;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardTextData;
import com.solletia.player.core.api.mapping.result.TTRspSystemMessage;

import java.util.ArrayList;
import java.util.List;

public class ReceiveMessageQueueCache {
    private static final String TAG = "ReceiveMessageQueueCache";
    /**
     * Holds file, share-list, text, system and exit-room commands in the order the observer
     * received them.
     */
    List<WebTTCmd> mCacheMsg = new ArrayList<WebTTCmd>();

    public void clearCacheMessage() {
        this.mCacheMsg.clear();
    }

    public void dispatchMessageEvent(WebTTListenerStub listener) {
        // A null listener makes the call do nothing, and the cache stays as it is.
        if (null == listener) return;

        for (WebTTCmd cmd : mCacheMsg) {
            switch (cmd.cmd) {
                // Only commands with code 114 are replayed, and each is cast to
                // TTRspSystemMessage. Every other cached command is skipped silently.
                case 114:
                    TTRspSystemMessage ts = (TTRspSystemMessage) cmd;
                    listener.onWebRecvSystemMsg(ts);
                    break;
                default:
                    break;
            }
        }
    }

    private class MyEventObserver extends WebTTListenerStub {
        @Override
        public void onWebNewFile(TTRspSvrForwardFile tTRspSvrForwardFile,
                                 TTRspSvrForwardFileData tTRspSvrForwardFileData) {
            // Only the command half of each event is kept, so a replay has no access to the data
            // objects.
            mCacheMsg.add(tTRspSvrForwardFile);
        }

        @Override
        public void onWebNewShareFileList(
                TTRspSvrForwardShareFile ttRspSvrForwardShareFile,
                TTRspSvrForwardShareFileData ttRspSvrForwardShareFileData) {
            mCacheMsg.add(ttRspSvrForwardShareFile);
        }

        @Override
        public void onWebNewTextMessage(TTRspSvrForwardText tTRspSvrForwardText,
                                        TTRspSvrForwardTextData tTRspSvrForwardTextData) {
            mCacheMsg.add(tTRspSvrForwardText);
        }

        @Override
        public void onWebRecvSystemMsg(TTRspSystemMessage tTRspSystemMessage) {
            mCacheMsg.add(tTRspSystemMessage);
        }

        @Override
        public void onWebUserExitRoom(
                TTRspSvrForwardExitRoom tTRspSvrForwardExitRoom) {
            mCacheMsg.add(tTRspSvrForwardExitRoom);
        }
    }

    /**
     * The same observer instance is used to register and to unregister, so stop removes exactly
     * what start added.
     */
    private WebTTListenerStub msgEventObserver = new MyEventObserver();

    public void startReceiveMessage() {
        TTUIController controller = TTUIController.getInstance();
        // If getInstance returns null, nothing is registered and the cache keeps its earlier
        // contents.
        if (null != controller) {
            mCacheMsg.clear();
            controller.registerObserver(msgEventObserver);
        }
    }

    public void stopReceiveMessage() {
        TTUIController controller = TTUIController.getInstance();
        if (null != controller) {
            controller.unregisterObserver(msgEventObserver);
        }
    }
}
