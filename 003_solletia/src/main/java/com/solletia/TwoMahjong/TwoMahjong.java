/*
 * Bridges a Cocos2d-x game activity to a plugin API that reports connected devices, and keeps a
 * device list plus a per-host record holding each player's name and avatar bitmap. Listener
 * callbacks change the shared list and records while locked on the single activity instance, then
 * notify native code outside the lock. Each newly seen host starts a background avatar load, and
 * once no load is pending a posted check sets the flag that native code reads through
 * isLoadingCompleted. The static accessors called from native code dereference the instance stored
 * in onCreate, so they need onCreate to have run first.
 */
package com.solletia.TwoMahjong;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.plugins.ITTApi;
import com.solletia.tuitui.sdk.plugins.TTCmd;
import com.solletia.tuitui.sdk.plugins.TTPluginApiFactoryProxy;
import com.solletia.tuitui.sdk.plugins.TTPluginEventListener;
import com.solletia.tuitui.sdk.plugins.TTPluginInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TwoMahjong extends Cocos2dxActivity{
	private static String TAG = "TwoMahjong";
	/**
	 * Set in onCreate; every static method uses it both as the activity and as the lock shared
	 * with the listener callbacks.
	 */
	protected static TwoMahjong gTwoMahjong = null;
	/**
	 * Reset on each onCreate; set again either when the member list is empty or when no avatar
	 * load is pending.
	 */
	private static boolean gloadingCompleted = false;
	
	/**
	 * A non-null task means the avatar is still loading, and checkCompleteLoading treats any such
	 * record as unfinished.
	 */
	protected class PlayerInfo {
		String ip;
		String displayName;
		Bitmap faceIcon;
		LoadImageTask task;
	}
	
	private ITTApi mApi = null;
	protected List<TTDevice> mDevices = null;
	/**
	 * Keyed by host; a host keeps its entry after disconnecting, so reconnecting does not reload
	 * its name or avatar.
	 */
	protected HashMap<String, PlayerInfo> mPlayerInfo = new HashMap<String, PlayerInfo>();

	private TTPluginEventListener mTTListener = new TTPluginEventListener() {

		@Override
		public void onNewCmd(TTCmd cmd) {
		}

		@Override
		public void onNewDeviceConnected(TTDevice device) {
			synchronized( gTwoMahjong )
			{
				if( mDevices == null )
					mDevices = new ArrayList<TTDevice>();
				mDevices.add( device );
				updatePlayerInfo( device );
			}
	        // Called after leaving the lock, so native code runs without holding the activity's
	        // monitor.
	        newPlayerConnected(device.getHost());
		}

		@Override
		public void onDeviceDisconnected(TTDevice device) {
			synchronized( gTwoMahjong )
			{
				if( mDevices != null )
					mDevices.remove( device );
			}
	        playerDisconnected(device.getHost());
		}

		@Override
		public void onGetMembers(List<TTDevice> devices) {
			Log.i(TAG, "onGetMembers: " + (devices == null ? 0 : devices.size()) );
			synchronized( gTwoMahjong )
			{
				// Adopts the given list object itself; later connects and disconnects modify that
				// same list.
				mDevices = devices;
				if( mDevices == null || mDevices.size() == 0 )
				{
					// With no members there is no avatar to wait for, so loading is marked done
					// and updatePlayerList is not called.
					gloadingCompleted = true;
					return;
				}
				
				for (TTDevice d : devices) {
					Log.i(TAG, "onGetMembers" + d.getHost() + " " + d.getDisplayName());	
					updatePlayerInfo( d );
				}
			}
			updatePlayerList( devices.size() );
		}

		@Override
		public void onRoomClosed() {
			Log.w(TAG, "onRoomClosed");
			// Finishes the activity first, then tells the native side to exit.
			exitApp();
			exitNative();
		}

		@Override
		public void onSendCmdFinished(boolean sucess, TTCmd cmd) {
			
		}

	};
	
	protected Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gTwoMahjong = this;
		gloadingCompleted = false;
		
		mApi = TTPluginApiFactoryProxy.getInstance().registerPlugin(
				new TTPluginInfo());

		// Registration can return null, in which case the activity finishes without a listener.
		if (mApi == null) {
			Log.i(TAG, "registerPlugin failed");
			finish();
		} else {
			mApi.setListener(mTTListener);
			mApi.listenEvent(this);
			mApi.getDevices(this);
		}
	}
	

	
	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart");
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		Log.i(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (mApi != null) {
			mApi.unListenEvent(this);
		}

		super.onDestroy();
	}

	/**
	 * Only the first sighting of a host creates a record and starts a load; later calls for that
	 * host change nothing.
	 */
	void updatePlayerInfo( TTDevice device )
	{
		String ip = device.getHost();
		PlayerInfo info = mPlayerInfo.get( ip );
		if( info == null )
		{
			info = new PlayerInfo();
			info.ip = ip;
			info.displayName = device.getDisplayName();
			mPlayerInfo.put( ip, info );
			loadImage( info, device );
		}
	}

	void loadImage( PlayerInfo info, TTDevice device )
	{
		// A pending load on the same record is cancelled before the new task replaces it in
		// info.task.
		if( info.task != null )
			info.task.cancel(true);
		
		LoadImageTask task = new LoadImageTask( info, device );
		task.execute();
	}
	
	void checkCompleteLoading()
	{
		// Runs on the handler's thread after onPostExecute has cleared its task; with two players,
		// the first finished load finds the second still pending and returns, and the second sets
		// the flag.
		mHandler.post(new Runnable() {
			@Override
			public void run() { 
					synchronized( gTwoMahjong )
					{
						Collection<PlayerInfo> values = mPlayerInfo.values();
						for( PlayerInfo info : values )
						{
							if( info.task != null ) return;
						}	
						
						gloadingCompleted = true;
					} 
				}
			});
		}
	
	static
	{
	    System.loadLibrary("game");
	}

	private static native void updatePlayerList( int count );
	private static native void newPlayerConnected( String ip );
	private static native void playerDisconnected( String ip );
	private static native void exitNative();
    private static native void nativeInitBitmapDC(int width, int height, byte[] pixels);
    
	private static byte[] getPixels(Bitmap bitmap) {
		byte[] pixels = null;
		if (bitmap != null) {
			// Sized at four bytes per pixel, so a 64 by 64 icon gives 16384 bytes, filled in
			// native byte order.
			pixels = new byte[4 * (bitmap.getWidth() * bitmap.getHeight())];
			ByteBuffer buffer = ByteBuffer.wrap(pixels);
			buffer.order(ByteOrder.nativeOrder());
			bitmap.copyPixelsToBuffer(buffer);
		}
		return pixels;
	}
	
	/**
	 * Callers hold the lock; pushes the avatar pixels to native code before returning the name,
	 * returns the name even when no avatar has arrived, and returns null for an unknown host.
	 */
	private static String getFaceIconWithIp( String ip )
	{
		PlayerInfo info = gTwoMahjong.mPlayerInfo.get( ip );
		if( info == null ) return null;
		
		if( info.faceIcon != null )
		{
			Bitmap bitmap = info.faceIcon;
			byte[] pixels = getPixels(bitmap);
			Log.i( "TwoMahjong", "getFaceIconWithIp bitmap :" + bitmap.getWidth() + " " + bitmap.getHeight() + " name: " + info.displayName );
			
			nativeInitBitmapDC(bitmap.getWidth(), bitmap.getHeight(), pixels);
		}
				
		return info.displayName;
		
	}
    
	/**
	 * The index follows the order of mDevices; an index at or past its size, or a null list,
	 * yields null.
	 */
	public static String getFaceIconAtIndex( int index )
	{
		synchronized( gTwoMahjong )
		{
			if( gTwoMahjong.mDevices == null ) 
			{
				Log.i(TAG, "gTwoMahjong.mDevices == null" );
				return null;
			}
			else
			{
				if( index >= gTwoMahjong.mDevices.size() ) 
				{
					Log.i(TAG, "gTwoMahjong.mDevices: index out of range " + index );
					return null;
				} 
				
				TTDevice device = gTwoMahjong.mDevices.get(index);
				return getFaceIconWithIp(device.getHost());
			}
		}
    }
	
	/**
	 * Returns null while the device list is null, even though the lookup itself only uses the
	 * player records.
	 */
	public static String getFaceIcon( String ip )
	{
		synchronized( gTwoMahjong )
		{
			if( gTwoMahjong.mDevices == null ) 
			{
				Log.i(TAG, "gTwoMahjong.mDevices == null" );
				return null;
			}
			
			return getFaceIconWithIp(ip);
		}
    }
	
	public static void exitApp() {
		gTwoMahjong.finish();
	}
	
	public static void showVersion() {
		// Posted to the handler so the toast is made on the handler's thread rather than the
		// caller's.
		gTwoMahjong.mHandler.post(new Runnable() {
			@Override
			public void run() { 
				PackageManager manager = gTwoMahjong.getPackageManager();
			    try {
			    	PackageInfo info = manager.getPackageInfo(gTwoMahjong.getPackageName(), 0);
			        String version = info.versionName;
			        Toast.makeText(gTwoMahjong.getApplicationContext(), version, Toast.LENGTH_SHORT).show();
			    } catch (PackageManager.NameNotFoundException e) {
			        e.printStackTrace();
			    }
			} 
		});
    }
	/**
	 * Read without taking the lock.
	 */
	public static boolean isLoadingCompleted()
	{
		return gloadingCompleted;
	}
	
    class LoadImageTask extends AsyncTask<Void, Void, android.graphics.drawable.Drawable> {
    	
    	private PlayerInfo mPlayerInfo;
    	private TTDevice mDevice;
    	
        public LoadImageTask(PlayerInfo info, TTDevice device) {
        	// Registering in the record at construction makes the player count as pending before
        	// the task is executed.
        	info.task = this;
        	mPlayerInfo = info;
        	mDevice = device;
        }
        
        @Override
        protected android.graphics.drawable.Drawable doInBackground(Void... params) {
            // 在后台开始下载图片
            return mDevice.getUserAvatarDrawable(gTwoMahjong);
        }
        
        @Override
        protected void onPostExecute(android.graphics.drawable.Drawable faceIcon) {
        	Log.i(TAG, "onPostExecute " + (faceIcon != null) );
        	if( faceIcon != null )
        	{
        		Log.i(TAG, "createBitmap " + faceIcon.getIntrinsicWidth() + " " + faceIcon.getIntrinsicHeight() );
        		
        		Bitmap bitmap = ((BitmapDrawable)faceIcon).getBitmap(); 
        		// If the drawable yields no bitmap but reports a positive width, a blank ARGB_8888
        		// bitmap of that size is made; nothing is drawn into it.
        		if( bitmap == null && faceIcon.getIntrinsicWidth() > 0 )
            		bitmap = Bitmap.createBitmap( faceIcon.getIntrinsicWidth(), faceIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        		
        		Log.i(TAG, "onPostExecute bitmap " + (bitmap != null));
        		mPlayerInfo.faceIcon = bitmap;
        	}
        	
        	// Cleared whether or not an avatar arrived, so a failed load still lets loading
        	// complete.
        	mPlayerInfo.task = null;
        	
        	TwoMahjong.this.checkCompleteLoading();
        }
    }
}
