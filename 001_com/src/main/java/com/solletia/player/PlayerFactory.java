/*
 * Picks the player implementation: a new NativePlayer for hardware decoding, otherwise the shared
 * NativePlayerN instance, after calling its replaceHandler.
 */
package com.solletia.player;

import com.solletia.player.util.Log;

public class PlayerFactory  {
	
	private static final String TAG = "PlayerFactory";
	
	public static IPlayer getInstance(boolean isHardware){
		Log.i(TAG, "isHardware:" + isHardware);
		IPlayer mMediaPlayer ;
		//判断是否要是硬解码
		if(isHardware){
			mMediaPlayer = new NativePlayer();
		}else{
			mMediaPlayer = NativePlayerN.getInstance();
			((NativePlayerN)mMediaPlayer).replaceHandler();
		}
		
		return mMediaPlayer;
	}
	
	public static NativePlayerN getNativePlayerN(){
		return NativePlayerN.getInstance();
	}

}
