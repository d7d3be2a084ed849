/*
 * Base activity for the player screens. It applies the orientation saved in settings, times each
 * foreground span for QvodTools, and turns the back key into an exit dialog. A receiver registered
 * in onCreate and unregistered in onDestroy listens for the P2P error broadcast. Unless QvodTools
 * reports an error dialog already showing, the receiver posts a message to the handler, which
 * shows a disk-space toast on the activity. The dialog ids double as the handler's message codes,
 * so createDialog, the receiver and the handler must agree on them.
 */
package com.solletia.player.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solletia.player.R;

public class PlayerActivity extends Activity implements  OnReleaseResource, OnReleaseServiceConnection{
	public final static String TAG="QPlayerActivity";
	/** 是否可以创建dialog */
	private boolean isCanShowDialog=false;
	/**存放影音播放时长的*/
	private long mStartTime=System.currentTimeMillis();
	/**
	 * P2P layer result codes: 0 is success and failures run negative from -1 to -24, with no -13
	 * listed; 9999 is the one positive failure, used for a full disk.
	 */
	public static final int E_NET_OK = 0;/* 正确 */
	public static final int E_NET_FALSE = -1;/* 函数操作失败"*/
	public static final int E_NET_SEND_ERROR = -2;/* 网络发送出错"*/
	public static final int E_NET_RECV_ERROR = -3;/* 网络接收出错"*/
	public static final int E_NET_CON_ERROR = -4;/* 连接中枢错误"*/
	public static final int E_NET_ERROR_PARA = -5;/* 输入参数不正确"*/
	public static final int E_NET_NO_FILE = -6;/* 没有创建过文件或者任务"*/
	public static final int E_NET_TIME_OUT = -7;/* 等待超时"*/
	public static final int E_NET_REPEAT_OPERATION = -8;/* 重复操作"*/
	public static final int E_NET_MEM_NOT_CLEAR = -9;/* 内存没有正常释放"*/
	public static final int E_NET_NO_INIT = -10;/* 没有init"*/
	public static final int E_NET_NO_DATA = -11;/* 没有收到篮"*/
	public static final int E_NET_SEED_ERROR = -12;/* Seed file error. */
	public static final int E_NET_CREATE_TASK_FAILED = -14;/* 创建任务失败 */
	public static final int E_NET_BUFFER_NOT_ENOUGH = -15;/* 缓冲区不足 */
	public static final int E_NET_FILE_ALREADY_EXIST = -16;	/* File already exist */
	public static final int E_NET_TASK_ALREADY_EXIST = -17;	/* Task already exist */
	public static final int E_NET_TERMINAL_VERSION_ERROR = -18; /* Terminal version error */
	public static final int E_NET_NO_CHANNEL = -19;
	public static final int E_NET_ASSERT_LINK = -20;
	public static final int E_NET_NO_BITFIELD = -21;
	public static final int E_NET_FAT_NOT_SUPPORT_FILE = -22;
	public static final int E_NET_NO_SEED_FILE = -23;
	public static final int E_NET_NO_TASK_BY_HASH = -24;
	public static final int E_NET_DISK_NOT_ENOUGH = 9999;
	public static final int DIALOG_EXIT = 1;
	/**
	 * Both dialog ids are also the what values of handler messages: DIALOG_EXIT is 1 and
	 * DIALOG_P2P_ERROR is 2.
	 */
	private static final int DIALOG_P2P_ERROR = DIALOG_EXIT + 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "PlayerActivity onCreate %%%%%%%%%%%%%%%%%%%%%%%%");
		/** 设置屏幕的横竖方向。0为系统自动调整、1为横屏、2为竖屏*/
		setOrientation();
		// Registering here and unregistering in onDestroy lets P2P errors reach this activity for
		// its whole life, not only while it is in front.
		IntentFilter intentFilterP2pEvent = new IntentFilter("QVODPLAYER.P2P_ERROR_ACTION");
		registerReceiver(mP2pEnventBroadcastReceiver, intentFilterP2pEvent);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent %%%%%%%%%%%%%%%%%%%%%%%%");
		super.onNewIntent(intent);
	}
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		// setOrientation runs again on every resume, so a setting changed on another screen takes
		// effect when the user comes back.
		super.onResume();
		/** 设置屏幕的横竖方向。0为系统自动调整、1为横屏、2为竖屏*/
		setOrientation();
		/**dialog对话框 */
		this.isCanShowDialog=true;
		/**累计程序使用时间*/
		mStartTime=System.currentTimeMillis();
	};
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		/**dialog对话框 */
		this.isCanShowDialog=false;
		// Elapsed milliseconds of this foreground span, measured from the mStartTime reset in
		// onResume; resumed at 10000 and paused at 25000 gives 15000.
		long useTime = System.currentTimeMillis()-mStartTime;
		QvodTools.saveUseTime(useTime);
	}
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		if(mP2pEnventBroadcastReceiver!=null)
			unregisterReceiver(mP2pEnventBroadcastReceiver);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key-down to open the exit dialog instead of finishing; onKeyUp
		// consumes it too, so the default back handling never runs.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK :
			Log.i(TAG, "Act Exit");
			createDialog(DIALOG_EXIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}
	/**设置屏幕显示效果*/
	public void setOrientation(){
		/** 设置屏幕的横竖方向 */
		Integer Orientation = new Integer(PlayerApplication.mSettings.getString("Screen_Orientation", "0"));
		// Screen_Orientation defaults to "0" (sensor) when unset. Values other than 0, 1 or 2
		// leave the requested orientation unchanged. Stored text that is not an integer makes the
		// Integer constructor throw NumberFormatException.
		switch(Orientation){
			/** 0为系统自动调整*/
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;	
			/** 1为横屏*/
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			/** 2为竖屏*/
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			default:
				break;
		}
	}
	/**
	 * Empty implementations of the two release interfaces; the handler passes this activity to
	 * QvodTools.createExitDialog as both listeners.
	 */
	public void releaseConnection() {};
	public void ReleaseResource(){};
	protected void createDialog(int id) {
        Log.i(TAG, "creatDialog code = " + id);
		// DIALOG_P2P_ERROR always passes E_NET_DISK_NOT_ENOUGH rather than a received code; any
		// other id does nothing.
		switch (id) {
		case DIALOG_EXIT:
			QvodTools.creatExitDialog(DIALOG_EXIT, handler, this);
			break;
		case DIALOG_P2P_ERROR:
			QvodTools.createP2pErrorDialog(E_NET_DISK_NOT_ENOUGH, this);
			break;
		default:
			break;
		}
	}
    /**
     * Only E_NET_DISK_NOT_ENOUGH (9999) gets the disk-space text; every other code, e.g.
     * E_NET_TIME_OUT (-7), falls back to the generic P2P error string.
     */
    public static String getErrorDescription(int errorCode, Context context) {
        int errorDescrpition = R.string.error_msg_p2p_error;
        switch(errorCode) {
            case E_NET_DISK_NOT_ENOUGH:
                errorDescrpition = R.string.error_msg_p2p_insufficient_disk_space;
                break;
        }

        return context.getString(errorDescrpition);
    }	
	
	private BroadcastReceiver mP2pEnventBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG,"mP2pEnventBroadcastReceiver -> onReceive");
			if (intent.getAction().equals("QVODPLAYER.P2P_ERROR_ACTION")) {
				Log.i(TAG,"mP2pEnventBroadcastReceiver->QVOD_PLAYER_ACTION_P2P_ERROR");
				// A missing ERROR_CODE extra reads as 0, which is E_NET_OK.
				int errorCode = intent.getIntExtra("ERROR_CODE", 0);
				// While QvodTools.showningErrorDialog is set, incoming errors are dropped rather
				// than queued.
				if (QvodTools.showningErrorDialog == false) {
					Log.i(TAG,"mP2pEnventBroadcastReceiver->*********");
					// Message.obtain(handler) sets the target; the error code rides in arg1 and
					// DIALOG_P2P_ERROR in what.
					Message msg = Message.obtain(handler);
					msg.what = DIALOG_P2P_ERROR;
					msg.arg1 = errorCode;
					handler.sendMessage(msg);
				}
			}
		}
	};	
	
    Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		// DIALOG_EXIT forwards arg1 and arg2 to QvodTools with this activity as context and as
    		// both release listeners. DIALOG_P2P_ERROR shows the insufficient-disk-space toast
    		// whatever arg1 holds.
    		switch(msg.what){
    			case DIALOG_EXIT:
    		        Log.i(TAG, "playerActivity exit");
    				QvodTools.createExitDialog(PlayerActivity.this, msg.arg1, msg.arg2, PlayerActivity.this, PlayerActivity.this);
    				break;
    			
    			case DIALOG_P2P_ERROR:
    				Log.i(TAG, "playerActivity DIALOG_P2P_ERROR! ********");
    				Toast.makeText(PlayerActivity.this, 
    						R.string.error_msg_p2p_insufficient_disk_space,
    						Toast.LENGTH_LONG).show();
    				break;
    		}
    	}
    };
	
}
