/*
 * Plays a five-frame light animation at launch while device size, name, ID and app version are
 * written into Config, and closes once both the animation and this setup have finished. One
 * Handler drives the frame timer, the two-part completion count and the results of the device
 * login check and the account login. Those results are stored in TempConstants and the saved
 * cookie. The lifecycle hooks register the activity with the application and with the analytics
 * agent.
 */
package com.solletia.kuaiwan.kb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.personalcenter.model.LoginHardModel;
import com.solletia.kuaiwan.kb.personalcenter.model.PersonInfoMode;
import com.solletia.kuaiwan.kb.personalcenter.model.TempConstants;
import com.solletia.kuaiwan.kb.personalcenter.util.SharepreferanceUtil;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.utils.DeviceUtils;
import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class SplashActivity extends Activity {

	/**
	 * MSG_LOADING shows the next frame, MSG_INIT_DONE marks setup as finished, and MSG_DONE closes
	 * the screen only after both parts are done.
	 */
	private static final int MSG_LOADING = 0;
	private static final int MSG_INIT_DONE = 1;
	private static final int MSG_DONE = 2;
	private int[] imgs = new int[] {R.drawable.light_0, R.drawable.light_1, R.drawable.light_2, R.drawable.light_3, R.drawable.light_4};
	private final int NUM = imgs.length;
	/**
	 * index counts the frames already shown; doneFlag counts finished parts, and 2 means both the
	 * animation and init are done.
	 */
	private int index = 0;
	private int doneFlag = 0;
	private KuaiWanAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_splash_activity);
        KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
        mApp.newActivity(this);
        
        Config.currentContext = this;
		splash_progressbar = (ImageView)findViewById(R.id.splash_progressbar);
		// Both messages are only queued here and handled after onCreate returns: the first frame
		// comes first, then MSG_INIT_DONE raises doneFlag to 1.
		mHandler.sendEmptyMessage(MSG_LOADING);
		adapter = new KuaiWanAdapter(mHandler);
		initData();
	}
	
	/**
	 * Field initializers run when the object is built, before onCreate, so this null does not
	 * overwrite the view assigned there.
	 */
	private ImageView splash_progressbar = null;	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADING:
				if (splash_progressbar != null) {
					// Trace: frames 0 to 4 are shown at about 0, 400, 800, 1200 and 1600 ms; after
					// the fifth, index is 5 and equals NUM.
					splash_progressbar.setImageResource(imgs[index%NUM]);
					index++;
				}
				if (index == NUM) {
					doneFlag++;
					mHandler.sendEmptyMessage(MSG_DONE);
				} else {
					Message message = mHandler.obtainMessage();
					message.what = MSG_LOADING;
					mHandler.sendMessageDelayed(message, 400);
				}
				break;
			case MSG_INIT_DONE:
				doneFlag++;
				mHandler.sendEmptyMessage(MSG_DONE);
				break;
			case MSG_DONE:
				// 动画播放完毕且初始化完成后才关闭
				if (doneFlag == 2) {
					// Any frame message still pending is dropped before finishing.
					mHandler.removeMessages(MSG_LOADING);
					finish();
				}
				break;
			// Results of the device login check and the account login arrive here, with the result
			// model in msg.obj.
			case ServiceConstants.PERSONAL_LOGIN_HARD:{
				LoginHardModel model = (LoginHardModel)msg.obj;
				handleLoginHard(model);
			}
			break;
			case ServiceConstants.PERSONAL_LOGIN:{
				PersonInfoMode persoalInfoModel = (PersonInfoMode)msg.obj;
				handleLogin(persoalInfoModel);
			}
				
			}
		}

	};
	
	/**
	 * init runs synchronously, so MSG_INIT_DONE is posted only after Config has been filled.
	 */
	private void initData() {
		init();
		mHandler.sendEmptyMessage(MSG_INIT_DONE);
	}
	
	private void preLogin() {
		String platform = "android";
		String devinfo = DeviceUtils.getDeviceID(this);
		// sysver is the current time in whole epoch seconds, as a string.
		String sysver = System.currentTimeMillis()/1000+"";
		String sign = "";
		int isPrompt ;
		// With a saved cookie isPrompt is 0; with none it is 1.
		if (SharepreferanceUtil.getCookie(this).length()>0) {
			isPrompt = 0;
		} else {
			isPrompt = 1;
		}
		adapter.loginHard(platform, devinfo, isPrompt, sysver, sign);
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Config.DEVICE_RESOLUTION = dm.widthPixels + "*" + dm.heightPixels;
		
		// The scale is relative to a 1280-pixel height: 1920 gives 1.5 and 720 gives 0.5625.
		Config.flash_rate = (float)((dm.heightPixels/1280.0));
		
		Config.DEVICE_HEIGHT = dm.heightPixels;
		Config.DEVICE_WITHD = dm.widthPixels;
		
		Build build = new Build();
		Config.DEVICE_NAME = build.MODEL;
		Config.DEVICE_ID = DeviceUtils.getDeviceID(this);
		
	    PackageManager pm = this.getPackageManager(); 
	    // If the package is not found, the trace is printed and the version fields in Config keep
	    // their earlier values.
	    try {
			PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(), 
					PackageManager.GET_CONFIGURATIONS);
			
			String versionName = pinfo.versionName;
			int versionCode = pinfo.versionCode;
			Config.VERSION_NAME = versionName;
			Config.VERSION_CODE = versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    
	    String modelLine = new String("\nMODEL = " + Build.MODEL);
	    String manufacturerLine = new String("\nMANUFACTURER = " + Build.MANUFACTURER);
	    String productLine = new String("\nPRODUCT = " + Build.PRODUCT);
	    LogUtil.e("info",modelLine+manufacturerLine+productLine);
	}
	
	private void startPlayKuaiWan() {
		Intent intent = new Intent(this, TabMainActivity.class);
		startActivity(intent);
	}
	
	private void startHelpActivity() {
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("from_flag", "from_splash");
		startActivity(intent);
	}
	
	/**
	 * Opens the main tabs on the first branch; on the other branch it records that help was shown,
	 * opens the help screen tagged from_splash and then empties the download cache directory,
	 * printing any cleanup failure.
	 */
	private void hereWeGo() {
		KuaiWanPrefs prefs = KuaiWanPrefs.getInstance(this);
		prefs.getBooleanValueForSetting("had_showed_help");
		boolean hadShowedHelp = true;
		if (hadShowedHelp) {
			this.startPlayKuaiWan();
		} else {
			prefs.putBooleanValueForSetting("had_showed_help", true);
			this.startHelpActivity();
			try {
				FileUtils.cleanDirectory(new File(Config.DOWNLOAD_CACHE_FILE_DIR));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
		mApp.addActivity(this);
		Config.currentContext = this;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
		mApp.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without reaching the superclass; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Only a successful check is kept, and then the account login is attempted with its
	 * request_token.
	 */
	private void handleLoginHard(LoginHardModel model) {
		/**
		 * 登录的硬检测。
		 */
		if(model.ok) {
			TempConstants.loginHardModel = model;
			login();
		}
	}
	/**
	 * On failure the cookie is cleared before preLogin runs again, so that retry sends isPrompt 1,
	 * and login() sends nothing because the cookie is now empty. This keeps a failed login from
	 * repeating.
	 */
	private void handleLogin(PersonInfoMode model) {
		/**
		 * 登录
		 */
		if (model.ok) {
			TempConstants.personInfo = model;
			TempConstants.IS_LOGIN = true;
			SharepreferanceUtil.putCookie(this, model.cookie, null);
			TempConstants.loginHardModel = null;
		} else {
			SharepreferanceUtil.putCookie(this, "", null);
			preLogin();
		}
		
	}
	/**
	 * The saved cookie serves as the password; without one, no login request is sent. The call
	 * needs TempConstants.loginHardModel to be set, as handleLoginHard does first.
	 */
	private void login() {
		DeviceUtils.getDeviceName();
		String account = SharepreferanceUtil.getAccount(this);
		String pwd = SharepreferanceUtil.getCookie(this);
		if (pwd.length()>0) {
			int model = 1;
			String request_token = TempConstants.loginHardModel.request_token;
			String sysver = System.currentTimeMillis()/1000+"";
			String sign = "";
			String verify_token = "";
			adapter.login(account, pwd, model, verify_token, request_token, sysver, sign);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
		mApp.deleteActivity(this);
	}
	
}
