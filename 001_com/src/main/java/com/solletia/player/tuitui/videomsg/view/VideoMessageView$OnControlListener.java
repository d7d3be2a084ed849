package com.solletia.player.tuitui.videomsg.view;

/**
 * Callbacks to the screen's owner. onSendTrigger receives the recorded file's path.
 */
public interface VideoMessageView$OnControlListener {
    void onBackTrigger();

    void onCameraError(int what, int extra, String msg);

    void onSendTrigger(String filePath);
}
