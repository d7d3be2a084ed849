/*
 * Plays a video URL onto a PlaySurface through a PlayerEngine, using a small state machine (ready,
 * play, video-disabled, stop) guarded by mLock. The surface callback stores the holder and, once
 * startPlayIfStoped has marked the activity ready, calls setVideoSource. On first use
 * setVideoSource creates the engine and its handle through ClassMgr. connectVideo then either
 * creates and starts the engine or resets its display. connectVideo does nothing until a holder, a
 * URL and an engine all exist, so a later surfaceChanged tries again. stop tears down the engine,
 * release also forgets the URL, and onDestroy detaches the callback.
 */
package com.galmeto.meshow.room.videoplayer;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.meshow.room.PlaySurface;

public class VideoPlayer {

	private final String TAG = "VideoPlayer";
	
	private Object				mLock;
	private ClassMgr			classMgr;
	private PlayerEngine		videoEngine;
	private int 				engineHandle = 0;
	private static int			UNINITED = -1;
	private static int			INIT_FAILED = 1;
	/**
	 * wait_init reads this flag; connectVideo sets it to INIT_FAILED when Create fails.
	 */
	private int					binit = UNINITED;

	private final int			STATE_READY = 1;
	private final int			STATE_PLAY = 3;
	private final int			STATE_STOP = 4;
	private final int			STATE_VIDEO_DISABLE = 5;
	/**
	 * Holds READY before the engine starts, PLAY while it runs, VIDEO_DISABLE after disableVideo
	 * and STOP after stop.
	 */
	int							mState = 1;
	
	SurfaceHolder 				mSurfaceHolder;
	private Callback			callback;
	boolean 					surfaceReady;
	boolean						activityReady;
	String                      mVideoUrl;
	
	private PlaySurface         mSurfaceView;
	private RelativeLayout      parent;
	private Context             contxt;
        
	public VideoPlayer(PlaySurface surface, RelativeLayout parent)
	{
		callback = new Callback() {
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				new StringBuilder("surfaceChanged->").append(width).append(",").append(height).append(" mState=").append(mState)
						.append(" isWeiBoWillCallback=").append(isWeiBoWillCallback);
				// While the flag is set, one surfaceChanged is consumed by clearing it, without
				// taking the holder or restarting playback.
				if(isWeiBoWillCallback){
					isWeiBoWillCallback = false;
				}else{
					mSurfaceHolder = holder;
				    mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
				    if( activityReady ){
				    	// A stopped player is moved back to READY so setVideoSource will build a
				    	// new engine. In PLAY, setVideoSource only reassigns mVideoUrl.
				    	if( mState == STATE_STOP )
			        		mState = STATE_READY;
			        	setVideoSource(mVideoUrl);
				    }
				}
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceReady = true;
			}
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mSurfaceHolder = null;
				// Clearing activityReady means playback resumes only after startPlayIfStoped is
				// called again.
				activityReady = false;
				surfaceReady = false;
			}
		};
		mSurfaceView = surface;
		this.parent = parent;
		this.contxt = parent.getContext();
		mSurfaceView.setSurfaceCallBack(callback);
		
		mLock = new Object();
		mState = STATE_READY;
	}
	
	private void connectVideo() {
		
		if( mSurfaceHolder != null && mVideoUrl != null && videoEngine != null ) {

			// The engine receives the surface's bounds in its parent's coordinates, plus the
			// Surface to draw into.
			int left = mSurfaceView.getLeft();
			int top = mSurfaceView.getTop();
			int right = mSurfaceView.getRight();
			int bottom = mSurfaceView.getBottom();
			
			VCEParameters param = new VCEParameters();			
			param.ClientRect = new MRECT();
			param.ClientRect.setRect(left, top, right, bottom);
			new StringBuilder(">>>>>>>>>>>>>>left=").append(left).append(",top=").append(top).append(",right=")
					.append(right).append(",bottom=").append(bottom);
			param.Url = mVideoUrl;
			param.hDevice = mSurfaceHolder.getSurface();

        	if( mState == STATE_READY ){
            	int res = videoEngine.Create(engineHandle, param);
				// A non-zero result means failure: the state stays READY and binit records the
				// failure, so a later setVideoSource calls Create again.
				if( res != 0 ) {
					new StringBuilder("222222222222222222222222 vce.Create(hdlVCE, param)=").append(res);
					binit = INIT_FAILED;
				} else {
					videoEngine.Start(engineHandle);
	        		mState = STATE_PLAY;
				}
        	}
        	else if( mState == STATE_VIDEO_DISABLE ){
        		// From VIDEO_DISABLE, the running engine only receives the new rectangle and
        		// surface; Create is not called.
        		videoEngine.ResetDisplay(engineHandle, param);
        		mState = STATE_PLAY;
        	}
        	
		} else {
			new StringBuilder("connectVideo but mSurfaceHolder = ").append(mSurfaceHolder);
			new StringBuilder("connectVideo but mVideoUrl = ").append(mVideoUrl);
			new StringBuilder("connectVideo but vce = ").append(videoEngine);
		}
	}
	
	private void reSetSurface(){

		// Finds the first PlaySurface child of parent, detaches the callback from it and removes
		// it. A new PlaySurface sharing the same callback is then appended as the last child.
		int count = parent.getChildCount();
		for( int i = 0; i < count; i++ ){
			View child = parent.getChildAt(i);
			new StringBuilder("getChildAt ").append(child);
			if( child instanceof PlaySurface ){
				if( mSurfaceHolder != null ){
					mSurfaceHolder.removeCallback(callback);
				}else if( mSurfaceView != null ){
					mSurfaceView.getHolder().removeCallback(callback);
				}
				parent.removeView(child);
				break;
			}
		}
		mSurfaceView = new PlaySurface(contxt);
		mSurfaceView.setSurfaceCallBack(callback);
		parent.addView(mSurfaceView);
	}
	
    void CommandNotify(int cmd){
    };
	
	public void disableVideo() {
		synchronized(mLock){
			if( mState == STATE_PLAY && videoEngine != null )
        	{
				videoEngine.VideoDisable(engineHandle, true);
	        	mState = STATE_VIDEO_DISABLE;
        	}else{
        		new StringBuilder("disableVideo but mState=").append(mState);
        		new StringBuilder("disableVideo but vce=").append(videoEngine);
        	}
		}
	}
	
	/**
	 * Returns false at once on failure and true once binit has left UNINITED. Otherwise it polls
	 * every 50 ms, and an interrupt ends the wait with false.
	 */
	boolean wait_init() {
		if( binit == INIT_FAILED ){
			return false;
		} else if ( binit != UNINITED ) {
			return true;
		} else {
			while( binit == UNINITED ) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
		
	}
	
	boolean isWeiBoWillCallback = false;
	public void setWillWeiboCallback(boolean isWillCallback){
		new StringBuilder("setWillWeiboCallback:").append(isWillCallback);
		isWeiBoWillCallback = isWillCallback;
	}
	
	public boolean isWeiBoWillCallback(){
		return isWeiBoWillCallback;
	}
	
	public void onDestroy(){
		stop();
		callback = null;
		if( mSurfaceView != null ){
			mSurfaceView.setSurfaceCallBack(null);
		}
		mSurfaceView = null;
		mSurfaceHolder = null;
	}
	
	public void release(){
		stop();
        mVideoUrl = null;
        // After stop leaves STOP, READY lets the next setVideoSource build a new engine.
        mState = STATE_READY;
	}
	public void stop(){
		synchronized (mLock) {
        	if( videoEngine != null ){
	            // Stop and Close run only after the engine has been started, but the handle is
	            // destroyed through classMgr in every state.
	            if( mState == STATE_PLAY|| mState == STATE_VIDEO_DISABLE ) {
	        		videoEngine.Stop(engineHandle);
    				videoEngine.Close(engineHandle);    				
	            }
				if ( classMgr != null ) {
					classMgr.Objectdestroy(ClassMgr.VIDEOCHATENGINE, engineHandle);
				}
    				
    			videoEngine = null;
        	}
            // STOP is set even when there is no engine, so startPlayIfStoped can restart later.
            mState = STATE_STOP;
            classMgr = null;
		}
	}
	
	public synchronized void setVideoSource(String url){
		// Holds both the VideoPlayer monitor and mLock; stop and disableVideo take only mLock.
		synchronized (mLock) {
			new StringBuilder("setVideoSource->").append(url).append(",vce=").append(videoEngine);
			mVideoUrl = url;
	        if( (mState == STATE_READY || mState == STATE_VIDEO_DISABLE)  ){
	        	
	        	if( videoEngine == null ) {
		            videoEngine = new PlayerEngine();
		            classMgr = new ClassMgr();
		            int[] handleOut = new int[1];
					int res = classMgr.ObjectCreate(ClassMgr.VIDEOCHATENGINE, handleOut);
		            new StringBuilder("ObjectCreate,res=").append(res);
					// When ObjectCreate returns 0 the handle stays 0; any other result takes the
					// handle from handleOut[0].
					if(res == 0) {
						engineHandle = 0;
					}else{
						engineHandle = handleOut[0];
					}
	        	}
				connectVideo();
	        } else {
	        	new StringBuilder("setVideoSource but mState = ").append(mState);
	        }
        }
	}
	
	public void startPlayIfStoped(){
		// Only a stopped player whose surface exists is restarted, and only if a URL was kept;
		// release clears the URL.
		activityReady = true;
		if( mState == STATE_STOP && surfaceReady ){
			mState = STATE_READY;
        	if(mVideoUrl != null)
        		setVideoSource(mVideoUrl);
		}
			
	}
}
