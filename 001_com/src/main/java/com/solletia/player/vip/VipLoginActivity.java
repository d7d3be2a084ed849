/*
 * Lets the user log into the VIP service with an account and password, sending the request through
 * a bound P2P service. onCreate binds that service, builds the views, fills them from saved
 * settings and registers a receiver for P2P-started broadcasts. login checks field lengths, the
 * network and the service binding. If the service is not bound yet, it shows the waiting dialog
 * and sets mIsShowDlg4P2p so a later P2P-started broadcast calls login again.
 * VipManager.loginAsync reports back through onLoginFinished, which saves the settings and closes
 * the screen on state 0, or shows a message dialog otherwise.
 */
package com.solletia.player.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.solletia.player.PadWebActivityForPad;
import com.solletia.player.PadWebActivityForPhone;
import com.solletia.player.R;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.Log;
import com.solletia.player.util.P2pServiceUtils;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.QvodTools;
import com.solletia.player.view.QDialog;
import com.solletia.player.view.QEditText;
import com.solletia.player.view.QImageView;
import com.solletia.player.vip.VipManager.LoginCallBack;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.vip.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VipLoginActivity extends Activity  implements OnClickListener,
		OnTouchListener, TextWatcher, OnEditorActionListener,
		LoginCallBack, OnCheckedChangeListener {
	/** log标签 */
	public static final String TAG = "QvodVipActivity";
	
	private final static boolean ISDEBUG = true;

	/*
	 * 数据类型：网络错误 数据类型：登录失败
	 */
	private final static int DATA_TYPE_NETWORK_ERROR = 0;
	/**
	 * Passed as the type to showMsgDialog and stored in the bundle; onPrepareDialog reads only the
	 * message.
	 */
	private final static int DATA_TYPE_LOGIN_FAILED = 1;

	/** 处理登录 */
	private static final int MSG_LOGIN = 0;

	/*
	 * 对话框类型：登录提示框 对话框类型：提示信息框
	 */
	private static final int DIALOG_LOGIN_TIP = 1;
	/**
	 * Ids for showDialog/dismissDialog; the message dialog takes its text from mDialogData in
	 * onPrepareDialog.
	 */
	private static final int DIALOG_MESSAGE = 2;

	// bundle key:
	private static final String DATA_TYPE = "data_type";
	private static final String DATA_MSG = "data_msg";

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; login treats null as
	 * "service not ready yet" and waits instead of failing.
	 */
	private IP2pService mP2pService = null;
	private P2pServiceUtils mP2pServiceUtils = null;
	/**
	 * May be null when binding fails; it is handed back to unbindFromService in onDestroy.
	 */
	private P2pServiceUtils.ServiceToken mToken = null;

	private static final String REG_URL = "http://member.vip.example/member/register/?ly=yidong";

	/**
	 * Minimum lengths checked in login: at least 3 characters for the account and 6 for the
	 * password, so a 5-character password is rejected before the account is checked.
	 */
	private static final int QVOD_ACC_LIMIT = 3;
	private static final int QVOD_PWD_LIMIT = 6;

	/**
	 * Runs login once the account field is attached to a window, re-posting itself every 500 ms
	 * until getWindowToken is non-null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN:
				// 等待窗口就绪后再登录
				if (mTxtAccount.getWindowToken() != null) {
					login();
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_LOGIN, 500);
				}
				break;
			}
		}
	};
	private Button mBtnLogin = null;
	private Button mBtnRegi = null;
	private EditText mTxtAccount = null;
	private QEditText mTxtPassword = null;
	private CheckBox mChbAutoLogin;
	private CheckBox mChbRememberPwd;

	/**
	 * Holds the type and text for the next message dialog and is replaced on each showMsgDialog
	 * call.
	 */
	private Bundle mDialogData = null;    


	private boolean mShowPwd = false;
	/**
	 * Makes the first edit after the saved settings are loaded clear the password once.
	 */
	private boolean mAcctTextFirstChange = true;

	/**
	 * Set at the end of readConfig so the setText calls made while loading are not treated as user
	 * edits.
	 */
	private boolean mIsCfgReaded = false;
	/**
	 * True while a login is waiting for the P2P side; the broadcast receiver then retries login,
	 * and login skips re-showing the waiting dialog.
	 */
	private boolean mIsShowDlg4P2p = false;
	private QImageView mBtnBack;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VipManager.setCancelAutoLogin(true);
		mP2pServiceUtils = new P2pServiceUtils();
		 // Binding is asynchronous: mP2pService stays null until onServiceConnected, so an early
		 // login takes the waiting path.
		 mToken = mP2pServiceUtils.bindToService(this, mP2pServiceConnection);
		 if (mToken == null) {
             Log.i(TAG, "bindToService failed!");
		 }

	    // Android requires window features to be requested before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_vip_login);
		setupView();
		// readConfig needs the views from setupView, and checkLoginButtonEnable runs after it so
		// the button matches the loaded text.
		readConfig();
		checkLoginButtonEnable();
	    registerP2PStartBroadcast();
	}

	private void setupView() {
		mBtnLogin = (Button) findViewById(R.id.player_vip_login_btnLogin);
		mBtnRegi = (Button) findViewById(R.id.player_vip_login_btnRegi);
		mTxtAccount = (EditText) findViewById(R.id.player_vip_login_edAccount);
		mTxtPassword = (QEditText) findViewById(R.id.player_vip_login_edPassword);

		mChbAutoLogin = (CheckBox) findViewById(R.id.player_vip_login_chbAutoLogin);
		mChbRememberPwd = (CheckBox) findViewById(R.id.player_vip_login_chbRmbPwd);
		
		mChbAutoLogin.setOnCheckedChangeListener(this);
		mChbRememberPwd.setOnCheckedChangeListener(this);
		
		mBtnLogin.setOnClickListener(this);
		mBtnRegi.setOnClickListener(this);

		mTxtAccount.setOnTouchListener(this);
		mTxtPassword.setOnTouchListener(this);
		mTxtPassword.setOnEditorActionListener(this);

		mTxtPassword.setRightDrawableClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cursor position is saved and restored around setInputType so toggling
				// visibility does not move it.
				int index = mTxtPassword.getSelectionStart();
				mShowPwd = !mShowPwd;
				if (mShowPwd) {
					mTxtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					mTxtPassword.setRightDrawable(R.drawable.ic_eye_open);
				} else {
					mTxtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					mTxtPassword.setRightDrawable(R.drawable.ic_eye_close);
				}
				mTxtPassword.setSelection(index);
			}
		});
		
		mTxtPassword.addTextChangedListener(this);
		mTxtAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The first account edit after loading clears the saved password, which belonged
				// to the previous account text.
				if (mAcctTextFirstChange && mIsCfgReaded) {
					// try to clear the password
					mTxtPassword.setText("");
					mTxtPassword.showRightDrawable();
					mAcctTextFirstChange = false;
				}
				checkLoginButtonEnable();
			}
		});

		mBtnBack = (QImageView) findViewById(R.id.title_bar_with_button_btnBack);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 快播登录
		case R.id.player_vip_login_btnLogin:
			login();
			break;
		// 快播注册
		case R.id.player_vip_login_btnRegi:
			// The string resource is preferred; an empty value falls back to REG_URL.
			String url = getResources().getString(R.string.player_vip_reg_url);
			if (url == null || url.length() <= 0) {
				url = REG_URL;
			}
			try {
				// The "isTab" setting picks the tablet or phone web screen; any exception while
				// starting it is swallowed.
				boolean isTab =  PlayerApplication.mSettings.getBoolean("isTab", false);
				Class webActivityClass = isTab?PadWebActivityForPad.class: PadWebActivityForPhone.class;
				Intent i = new Intent(this,webActivityClass);
				i.setData(Uri.parse(url));
				Log.d("QVOD_VIP", "redirect to web activity isTab:" + isTab);
				this.startActivity(i);
			} catch (Exception e) {

			}

			break;

			// dialog中取消登陆
		case R.id.qmessagebox_btn:
			// Cancel button of the login waiting dialog, whose click listener is this activity.
			cancelLogin();
			break;
		case R.id.title_bar_with_button_btnBack:
			cancelLogin();
			finish();
			break;
		}
	}

	/** 弹出信息提示框 */
	public void showMsgDialog(int type, Object msg) {
		mDialogData = new Bundle();
		// A null message becomes "未知"; any non-String object throws ClassCastException at the cast
		// below.
		msg = (msg == null) ? "未知" : msg;

		mDialogData.putInt(DATA_TYPE, type);
		mDialogData.putString(DATA_MSG, (String) msg);
		showDialog(DIALOG_MESSAGE);
	}

	/***
	 * 执行登陆操作,做一些验证，如网络，不为空,长度等
	 */
	private void login() {
		Log.d("QVOD_VIP", "VipLoginActivity login");
		// Checks run in order (password length, account length, connectivity, service binding),
		// and the first failure stops the login. For example, account "ab" with password "123456"
		// passes the first check and stops at the account-length dialog.
		if (mTxtPassword.getText().length() < QVOD_PWD_LIMIT) {

			hideKeyboard();
			// 弹出密码小于6位提示
			showMsgDialog(DIALOG_MESSAGE, getResources().getString(
					R.string.player_vip_login_pwdlessthansix));
			mTxtPassword.requestFocus();
		} else if (mTxtAccount.getText().length() < QVOD_ACC_LIMIT) {
			hideKeyboard();

			// 弹出最小长度提示
			showMsgDialog(DIALOG_MESSAGE, getResources().getString(
					R.string.player_vip_login_acc_limit));
			mTxtAccount.requestFocus();

		} else if (!QvodTools.isNetworkAvailable(this)) {
			Log.d("QVOD_VIP", "Login cause no 3g or wifi ,return");
			Toast.makeText(this, R.string.dialog_network_not_available, Toast.LENGTH_SHORT).show();
		} else if (this.mP2pService == null) {
			Log.d("QVOD_VIP", "p2pService null ");
			// The P2P-started receiver sees this flag and calls login again.
			mIsShowDlg4P2p = true;
			showDialog(DIALOG_LOGIN_TIP);	
		}else {
			// 尚未保存账号时先保存账号
			if (VipConfigManager.getAccount(getApplicationContext()).length() <= 0) {
				VipConfigManager.saveAccount(this, mTxtAccount.getText()
						.toString().trim(), null);
			}
			try {
				// dismissDialog throws when the dialog was never shown, so the exception is
				// ignored here and in the other dismiss calls.
				dismissDialog(DIALOG_MESSAGE);
			} catch (Exception e) {
			}

			// On no network, checkNetWork has already shown the error dialog, so only the keyboard
			// is hidden.
			if (!checkNetWork()) {
				hideKeyboard();
			} else {
				// 显示登录提示
				if (!mIsShowDlg4P2p) {
					showDialog(DIALOG_LOGIN_TIP);					
				}
				// Stays disabled until onLoginFinished or cancelLogin enables it again.
				mBtnLogin.setEnabled(false);
				String useName = mTxtAccount.getText().toString().trim();
				String password = mTxtPassword.getText().toString().trim();
				VipManager.loginAsync(this, this.mP2pService, useName, password, this,
						false);
			}
		}
	}

	private void hideKeyboard() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void cancelLogin() {
		VipManager.cancelLogin();
		try {
			dismissDialog(DIALOG_LOGIN_TIP);
		} catch (Exception e) {
		}
		// Clearing the flag stops a later P2P-started broadcast from restarting the cancelled
		// login.
		mIsShowDlg4P2p = false;
		mBtnLogin.setEnabled(true);

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			dismissDialog(DIALOG_MESSAGE);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mP2pServiceUtils.unbindFromService(mToken);
		try {
			removeDialog(DIALOG_LOGIN_TIP);
			removeDialog(DIALOG_MESSAGE);
		} catch (Exception e) {
		}
		
		// Drops the dialogs kept for resizing; unregistering the receiver stops P2P broadcasts
		// from calling login after destruction.
		this.mDlgs.clear();
		unRegisterP2PStartBroadcast();
	}

	/**
	 * Every QDialog built in onCreateDialog is kept here so onConfigurationChanged can resize it
	 * to the new width.
	 */
	List<QDialog> mDlgs = new ArrayList<QDialog>();
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls onCreateDialog once per id and reuses the dialog until removeDialog.
		QDialog dialog = new QDialog(this);
		this.mDlgs.add(dialog);
		switch (id) {
		case DIALOG_MESSAGE:
			Log.d("QvodVipActivity", "create dialog DIALOG_MESSAGE");
			dialog.setProgressVisibility(View.GONE);
			dialog.setButtonVisibility(View.GONE);
			dialog.setBackgroundResource(R.color.qmessagebox_warning); // 提示用的背景
			
			// The message dialog spans the full display width and takes no focus, so typing
			// continues in the fields.
			dialog.setSize(this.getWindow().getWindowManager().getDefaultDisplay().getWidth());
			dialog.setFocusable(false);
			break;
		case DIALOG_LOGIN_TIP:
			Log.d("QvodVipActivity", "create dialog DIALOG_LOGIN_TIP");
			int w = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			dialog.setSize(w);
			Resources r = getResources();
			dialog.setText1(r.getString(R.string.player_vip_login_tip));
			dialog.setButtonText(r.getString(R.string.player_vip_login_btn_cancel));
			dialog.setDimBehind(true);//模糊后面
			dialog.setFocusable(true);
			dialog.setButtonClickListener(this);
			break;	
		}
		return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		
		case DIALOG_MESSAGE:
			// onPrepareDialog runs on every showDialog, so the text comes from the latest
			// mDialogData; a null message keeps the previous text.
			QDialog qd = (QDialog) dialog;
			String msg = null;
			if (mDialogData != null) {
				msg = mDialogData.getString(DATA_MSG);
				if (msg != null) {
					qd.setText1(msg);
				}
			}
			break;
		}
	}

	/***
	 * 添加大部分空白区域触摸后自动隐藏dialog
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Touching either field hides the message dialog; returning false lets the field still
		// take focus and place the cursor.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				dismissDialog(DIALOG_MESSAGE);
			} catch (Exception e) {
			}
		}
		return false;
	}

	/***
	 * 判断登录按钮是否可点击
	 **/
	public boolean checkLoginButtonEnable() {
		// Only requires both fields to be non-empty; length limits are enforced later in login.
		if (mTxtAccount.getText().length() == 0
				|| mTxtPassword.getText().length() == 0) {
			mBtnLogin.setEnabled(false);
			return false;
		} else {
			mBtnLogin.setEnabled(true);
			return true;
		}
	}

	public boolean checkNetWork() {
		// Returns false after showing the network-error dialog when Utils.hasNetwork reports no
		// connection.
		boolean res = true;

		if (!Utils.hasNetwork(this)) {
			String msg = getString(R.string.player_vip_login_network_error);
			showMsgDialog(DATA_TYPE_NETWORK_ERROR, msg);
			res = false;
		}
		return res;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/***
	 * 检查登录按钮是否可点击
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Unlike the account watcher, this only shows the eye icon on the first change and keeps
		// the text.
		if (mAcctTextFirstChange && mIsCfgReaded) {
			mTxtPassword.showRightDrawable();
			mAcctTextFirstChange = false;
		}
		checkLoginButtonEnable();
	}

	/***
	 * 软键盘Go键触发登录
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// The Go key logs in only when the button would be enabled; returning false leaves default
		// IME handling in place.
		if (actionId == EditorInfo.IME_ACTION_GO && checkLoginButtonEnable()) {
			login();
		}

		return false;
	}

	@Override
	public void onLoginFinished(int state, VipUserInfo userInfo,
			VipAccInfo accInfo, String extendMsg) {
		// State -1000 (P2P not started, per the log) leaves the waiting dialog and flag in place
		// for the broadcast to retry; every other state ends the attempt.
		if (state != -1000) {
			try {
				dismissDialog(DIALOG_LOGIN_TIP);
			} catch (Exception e) {
			}
			mIsShowDlg4P2p = false; //reset this flag if login process does end
			mBtnLogin.setEnabled(true);
		}else if(state ==-1000){
			//p2p wasn't started and abort login procedure
			Log.d("QVOD_VIP", "login P2P not started,still waiting");
			mIsShowDlg4P2p = true;
			return;
		}
		
		// State 0 saves the settings according to the remember-password box and closes the screen;
		// any other state shows extendMsg.
		if(state ==0){
			if(mChbRememberPwd.isChecked()){
				saveConfig(true);
			}else{
				saveConfig(false);
			}
			finish();

		}else {
			// 提示密码有误或其他错误
			showMsgDialog(DATA_TYPE_LOGIN_FAILED, extendMsg);
		}
	}

	private void saveConfig(boolean savePwd) {
		
		// true stores the password and both checkbox states; false stores an empty password and
		// turns both options off.
		if(savePwd){
			VipConfigManager.saveLoginConfig(this,mChbRememberPwd.isChecked(), mChbAutoLogin.isChecked());
			VipConfigManager.saveAccount(this, mTxtAccount.getText().toString().trim(),
					mTxtPassword.getText().toString());
		}else{
			VipConfigManager.saveAccount(this, mTxtAccount.getText().toString().trim(),
					"");
			VipConfigManager.saveLoginConfig(this,false, false);		
		}
		
		
	}

	@Override 
	protected void onResume() {
		super.onResume();
		
		// Re-applied on each resume so a changed orientation setting takes effect.
		setOrientation();
	}

	private ServiceConnection mP2pServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName classname, IBinder service) {
        	mP2pService = IP2pService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mP2pService = null;

		}
	};

	private void readConfig() {
		// 用户输账号
		String account = VipConfigManager.getAccount(this).trim();

		// 用户密码
		String password = VipConfigManager.getPassword(this).trim(); 
		boolean autoLogin = VipConfigManager.getIsAutoLogin(this);// 是否自动登录
		boolean rmbPwd = VipConfigManager.getIsRemeberPwd(this);// 是否记住密码
				
		// An empty saved account leaves the field as the layout defines it.
		if (!account.equals("")) {			
			mTxtAccount.setText(account);
			mTxtAccount.setSelection(account.length());
			
		}

		// The password field is filled only when remember-password was on, but the length check
		// below uses the stored password either way.
		if (rmbPwd) {
			mTxtPassword.setText(password);
		}

		mChbAutoLogin.setChecked(autoLogin);
		mChbRememberPwd.setChecked(rmbPwd);

		// A stored password of 6 or more characters hides the eye icon.
		if(password != null && password.length()>=QVOD_PWD_LIMIT){
			mTxtPassword.hideRightDrawable();
		}
		
		this.mIsCfgReaded = true;
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Auto-login forces remember-password on, and clearing remember-password turns auto-login
		// off. The setChecked call re-enters this method, so both states end up saved together.
		if(buttonView == mChbAutoLogin){
			if(isChecked){
				mChbRememberPwd.setChecked(true);
			}
		}else if(buttonView == mChbRememberPwd){
			if(!isChecked){
				mChbAutoLogin.setChecked(false);
			}
		}
		
		VipConfigManager.saveLoginConfig(this,mChbRememberPwd.isChecked(), mChbAutoLogin.isChecked());		
	}
	public void setOrientation(){
		
		
		// The setting string is parsed as a number: 0 is sensor, 1 landscape, 2 portrait. Any
		// other number leaves the orientation unchanged, and non-numeric text throws
		// NumberFormatException.
		Integer Orientation= new Integer(PlayerApplication.mSettings.getString("Screen_Orientation","0"));		

		switch (Orientation){
			case 0:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			case 1:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case 2:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
				
		}
		
		
	}
	//旋转时屏幕变化
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		int newW = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		Log.d("QVOD_VIP", "rotate width:" + newW);
		// Each tracked dialog is resized separately, so a failure on one does not stop the others.
		for(QDialog dlg:mDlgs){
			try{
				dlg.setSize(newW);
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Created in registerP2PStartBroadcast and set to null after unregistering, so a second
	 * unregister call does nothing.
	 */
	BroadcastReceiver mP2pStartRecv;

	private void registerP2PStartBroadcast() {
        mP2pStartRecv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean started = intent.getBooleanExtra("P2P_STARTED", false);
                if (started) {
                	// Retries only when the user is not logged in and a login is waiting for P2P;
                	// otherwise the broadcast is dropped.
                	if(!VipManager.isLogined() && mIsShowDlg4P2p){
                		Log.d("QVOD_VIP", "LoginActivity showing dlg for waiting p2p start,now call real login");
                		login();
                	}else{
                		Log.d("QVOD_VIP", "p2p started again,but alrealdy loginned.so drop it.");
                	}
                }
            }
        };
      
        IntentFilter i = new IntentFilter("QVODPLAYER.STOP_P2P_TASK_STARTED_ACTION");
        registerReceiver(mP2pStartRecv, i);
    }
    
    
    private void unRegisterP2PStartBroadcast() {
        if (mP2pStartRecv != null) {
            unregisterReceiver(mP2pStartRecv);
            mP2pStartRecv = null;
        }
    }
	
}
