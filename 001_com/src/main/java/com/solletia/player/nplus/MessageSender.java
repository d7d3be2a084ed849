/*
 * Static helpers that take a Message from the given Handler's pool, fill in its what code plus
 * arg1/arg2 or a Bundle, and queue it on that same Handler, either at once or after a delay.
 * removeMessage clears pending messages of one what code. No state is kept, so every call acts
 * only on the Handler passed in.
 */
package com.solletia.player.nplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 消息Handler消息发送工具类。
 * 
 */
public class MessageSender {
	
	public static void sendMessageToHandler(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}
	
	public static void sendMessageToHandler(Handler handler, int what, int arg1) {		
		// obtainMessage returns a pooled Message whose target is already this handler, so
		// sendMessage delivers it back to the same handler's handleMessage.
		Message msg = handler.obtainMessage(what);
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}
	
	public static void sendMessageToHandler(Handler handler, int what, int arg1, int arg2) {
		Message msg = handler.obtainMessage(what);
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		handler.sendMessage(msg);		
	}
	
	public static void sendMessageToHandlerDelayed(Handler handler, int what,
			long delayMillis) {
		handler.sendEmptyMessageDelayed(what, delayMillis);
	}
	
	public static void sendMessageToHandlerDelayed(Handler handler, int what,
			int arg1, long delayMillis) {
		Message msg = handler.obtainMessage(what);
		msg.arg1 = arg1;
		
		handler.sendMessageDelayed(msg, delayMillis);
	}
	
	public static void sendMessageToHandlerDelayed(Handler handler, int what,
			int arg1, int arg2, long delayMillis) {
		Message msg = handler.obtainMessage(what);
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		
		handler.sendMessageDelayed(msg, delayMillis);
	}
	
	/**
	 * The bundle is attached with setData, and the receiver reads it back through getData, as
	 * NplusPanel does with its "peerInfo" string.
	 */
	public static void sendMessageToHandler(Handler handler, int what, Bundle bundle) {
		Message msg = handler.obtainMessage(what);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	public static void sendMessageToHandlerDelayed(Handler handler, int what,
			Bundle bundle, long delayMillis) {
		Message msg = handler.obtainMessage(what);
		msg.setData(bundle);
		handler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * Drops every pending message with this what code, delayed or not; a message already being
	 * handled is not affected.
	 */
	public static void removeMessage(Handler handler, int what) {
		handler.removeMessages(what);
	}
}
