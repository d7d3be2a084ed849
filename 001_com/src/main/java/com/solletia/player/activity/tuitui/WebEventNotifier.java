/*
 * Fan-out point for web TuiTui events. Each notify method walks mObservers, inherited from
 * TTServiceObserverable, and calls the matching method on each registered listener in iteration
 * order. Arguments pass through unchanged and unchecked, and the same object references reach
 * every listener. A listener that mutates one therefore changes what later listeners receive.
 * Nothing is posted to a handler, so listeners run on whatever thread calls the notify method.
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
import com.solletia.player.core.tuitui.TTServiceObserverable;
import com.solletia.player.core.tuitui.webtt.WebTTRoomInfo;

import java.util.List;

public class WebEventNotifier<T extends WebTTListenerStub> extends TTServiceObserverable<T> {
	
	/**
	 * Signals initialisation to each listener; no data is carried.
	 */
	public void notifyInited(){
		for(T listener : mObservers){
			listener.onInited();
		}
	}
	
	/**
	 * Passes along the seq of the web command that timed out. The seq is not checked here.
	 */
	public void notifyWebCmdTimeout(int seq){
		for(T listener : mObservers){
			listener.onWebCmdTimeout(seq);
		}
	}
	
	/**
	 * The seq and the list reach every listener as one shared object.
	 */
	public void notifyWebShareFileList(int seq, List<TTRspGetShareListData> shareListItems) 
	{
		for (T listServer : mObservers) {
			listServer.onWebGetShareFileList(seq, shareListItems);
		}
	}
	
	/**
	 * Both the request's seq and the success flag are forwarded, so a listener can use either
	 * one.
	 */
	public void notifyWebSendTextResult(int seq, boolean isSuccess)
	{
		for (T listServer : mObservers) {
			listServer.onWebSendTextResult(seq, isSuccess);
		}
	}
	
	/**
	 * success, shareCount and fileThumbs are passed through without checks. fileThumbs may be empty or
	 * null.
	 */
	public void notifyWebSendShareFileListResult(int seq, boolean success, int shareCount, List<String> fileThumbs) {
		for (T listServer : mObservers) {
			listServer.onWebSendShareFileListResult(seq, success, shareCount, fileThumbs);
		}
	}
	
	/**
	 * Same pattern as the text result, plus the sent file's thumb, which is not checked for null.
	 */
	public void notifyWebSendFileResult(int seq, boolean succ, String fileThumb)
	{
		for (T listServer : mObservers) {
			listServer.onWebSendFileResult(seq, succ, fileThumb);
		}
	}

	/**
	 * Each listener receives the same keep-alive data object.
	 */
	public void notifyWebKeepAlive(TTRspKeepAliveData data){
		for(T listener : mObservers){
			listener.onWebKeepAlive(data);
		}
	}
	
	/**
	 * Each listener receives the same exit-room record.
	 */
	public void notifyWebUserExitRoom(TTRspSvrForwardExitRoom exitRoom)
	{
	    for (T listServer : mObservers) 
	    {
	      listServer.onWebUserExitRoom(exitRoom);
	    }
	}
	
	/**
	 * The forwarded file header and its data go out as a pair; neither is checked.
	 */
	public void notifyWebNewFile(TTRspSvrForwardFile file, TTRspSvrForwardFileData fileData) 
	{
		for (T listServer : mObservers) {
	      listServer.onWebNewFile(file, fileData);
	    }
	}
	
	/**
	 * The thumb header and its data are forwarded as a pair, unchecked.
	 */
	public void notifyWebFileThumb(TTRspSvrForwardFileThumb fileThumb,
			TTRspSvrForwardFileThumbData fileThumbData)
	{
		 for (T listServer : mObservers) {
		      listServer.onWebFileThumb(fileThumb, fileThumbData);
		    }
	}
	
	/**
	 * The shared-file-list header and its data are forwarded as a pair, unchecked.
	 */
	public void notifyWebNewShareFileList(TTRspSvrForwardShareFile shareFile,
			TTRspSvrForwardShareFileData shareFileData) 
	{
		 for (T listServer : mObservers) {
			 listServer.onWebNewShareFileList(shareFile, shareFileData);
		 }
	}
	
	/**
	 * The text header and its data are forwarded as a pair, unchecked.
	 */
	public void notifyWebNewTextMessage(TTRspSvrForwardText textMsg,
			TTRspSvrForwardTextData textMsgData)
	{
		for (T listServer : mObservers) {
		      listServer.onWebNewTextMessage(textMsg, textMsgData);
		    }
	}

	/**
	 * The listener method is named onWebRecvSystemMsg, so here the notify and listener names do
	 * not match one to one.
	 */
	public void notifyWebSystemMessage(TTRspSystemMessage msg) {
		for (T listServer : mObservers) {
		      listServer.onWebRecvSystemMsg(msg);
		 }
	}
	
	/**
	 * Only the success flag is passed; there is no reason or detail.
	 */
	public void notifyWebConnect(boolean isSucc)
	 {
	   for (T listServer : mObservers) 
	   {
	     listServer.onWebConnect(isSucc);
	   }
	 }
	
	/**
	 * The room info is passed along with the flag even when isSucc is false.
	 */
	public void notifyWebIntoRoom(boolean isSucc, WebTTRoomInfo roomInfo)
	{
	    for (T listServer : mObservers) {
	      listServer.onWebIntoRoom(isSucc, roomInfo);
	    }
	} 
	
	/**
	 * isServerRedirect and notify are independent flags, passed through unchanged.
	 */
	public void notifyWebDisconnect(boolean isServerRedirect, boolean notify)
	{
	    for (T listServer : mObservers) {
	      listServer.onWebDisconnect(isServerRedirect, notify);
	    }
	}  
	
	/**
	 * Calls onWebGetUserInfo with a WebTTRoomInfo, the same type notifyWebIntoRoom passes.
	 */
	public void notifyWebUserInfo(boolean isSucc, WebTTRoomInfo roomInfo)
	{
	    for (T listServer : mObservers) {
	      listServer.onWebGetUserInfo(isSucc, roomInfo);
	    }
	}
}
