/*
 * Collects a feedback message and one contact value (email or QQ number) and sends them through
 * KuaiWanAdapter, whose replies come back on handler, keyed by the message's what code. A failed
 * submit reply triggers a single hard login via preLogin, and a successful login reply stores the
 * login model in TempConstants and calls submitFeedback again. onClick closes the screen as soon
 * as the request is handed off, without waiting for the reply. Like the other screens, it
 * registers with KuaiWanApplication, updates Config.currentContext and reports resume and pause to
 * MobclickAgent.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.FeedbackSubmitModel;
import com.solletia.kuaiwan.kb.personalcenter.model.LoginHardModel;
import com.solletia.kuaiwan.kb.personalcenter.model.TempConstants;
import com.solletia.kuaiwan.kb.personalcenter.util.SharepreferanceUtil;
import com.solletia.kuaiwan.kb.utils.DeviceUtils;
import com.solletia.kuaiwan.kb.utils.StringUtils;

public class FeedbackActivity extends Activity implements OnClickListener
{
	
	private static final String TAG="FeedbackActivity";
	
	private EditText et_qq					=	null;
	private EditText et_content				=	null;
	private Button btn_ok 					=	null;
	private ImageButton btn_back			=	null;
	private KuaiWanAdapter adapter			=	null;
	/**
	 * Set on the first failed submit reply, so a second failure does not start another
	 * login-and-resubmit round.
	 */
	private boolean feedbackRetried			=	false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_feedback);
		Config.currentContext=this;
		KuaiWanApplication app=(KuaiWanApplication) getApplicationContext();
		app.newActivity(this);
		initUi();
		setListener();
		// The adapter posts its results to handler, an instance field that already exists because
		// field initialisers run before onCreate.
		adapter									=	new KuaiWanAdapter(handler);
	}

	private void initUi() 
	{
		et_qq									=	(EditText)findViewById(R.id.feedback_qq);
		et_content								=	(EditText)findViewById(R.id.feedback_content);
		btn_ok									=	(Button)findViewById(R.id.btn_submit);
		btn_back								=	(ImageButton)findViewById(R.id.btn_back_feedback);
	}
	
	private void setListener()
	{

		btn_ok									.	setOnClickListener(this);
		btn_back								.	setOnClickListener(this);
	}

	private int submitFeedback() 
	{
		// Returns -1 when nothing was sent and 0 once the request was handed to the adapter.
		// onClick uses this to decide whether to thank the user and close. For example, empty
		// content shows a toast and returns -1.
		int code 								=-1;
		String email							=et_qq.getText().toString();
		String content							=et_content.getText().toString();
		
		if(content								.	equals(""))
		{
			Toast.makeText(this, "别忘了吼两嗓子哦!", Toast.LENGTH_SHORT).show(); 
		}
		else
		{
			// The single contact field must pass either the email check or the QQ check. Failing
			// both shows feedback_error and returns -1.
			if(!StringUtils.checkEmail(email)&&!StringUtils.checkQQ(email))
			{
				Toast.makeText(this,R.string.feedback_error, Toast.LENGTH_SHORT).show(); 
			}
			else
			{
			// The second argument is always an empty string. The token is read from TempConstants
			// at call time, so a resubmit after login uses whatever value it holds then.
			adapter.feedback(content, "", email, DeviceUtils.getDeviceID(this), TempConstants.online_token ,DeviceUtils.getDeviceName(), ServiceConstants.SUBMIT_FEEDBACK);
			code 							=0;
			}
		}
		return code;
	}
	
	private void handleFeedback(FeedbackSubmitModel model)
	{
		// On the first failure handleLoginHard logs in and then runs submitFeedback again with
		// whatever the fields hold at that moment.
		if(!model.ok&&!feedbackRetried)
		{
			feedbackRetried						=	true;
			preLogin();
		}
	}
	private void handleLoginHard(LoginHardModel model)
	{
		if(model.ok)
		{
			// Only a successful login stores the model and resubmits. A failed login ends the
			// retry with no message to the user.
			TempConstants.loginHardModel=model;
			submitFeedback();
		}
	}
	private void preLogin() 
	{
		String channel						=	"android";
		String hwid							= 	DeviceUtils.getDeviceID(this);
		// Seconds since the epoch, as a decimal string.
		String timestamp					= 	System.currentTimeMillis()/1000+"";
		String ext							= 	"";
		int type							= 	-1;
		// type is 0 when a stored cookie is non-empty and 1 otherwise. The initial -1 is always
		// overwritten.
		if(SharepreferanceUtil.getCookie(this).length()>0)
		{
			type							= 	0 ;
		}else
		{
			type							= 	1 ;
		}
		adapter								.	loginHard(channel,hwid,type,timestamp,ext);
	}
	private Handler handler					=	new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Dispatches on what and casts obj to the model that matches that request code. Any
			// other code is ignored.
			if(msg.what == ServiceConstants.SUBMIT_FEEDBACK)
			{
				FeedbackSubmitModel fbsmodel=(FeedbackSubmitModel) msg.obj;
				handleFeedback(fbsmodel);
			}else if(msg.what==ServiceConstants.PERSONAL_LOGIN_HARD)
			{
				LoginHardModel lchmodel=(LoginHardModel) msg.obj;
				handleLoginHard(lchmodel);
			}
		}
	};

	protected void onDestroy() 
	{
		super.onDestroy();
		KuaiWanApplication app=(KuaiWanApplication) getApplicationContext();
		app.deleteActivity(this);

	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		switch(id)
		{
		case R.id.btn_submit:
				// The toast and finish depend only on the request being sent. The server reply and
				// any retry arrive on handler later.
				if(submitFeedback()!=-1)
				{
					Toast.makeText(this, "反馈已提交，非常感谢您对我们的支持！", Toast.LENGTH_SHORT).show(); 
					finish();
				}
			break;
		case R.id.btn_back_feedback:
			finish();
			break;
		}
	}
			protected void onResume() {
				super.onResume();// umeng统计
				MobclickAgent.onResume(this);
				KuaiWanApplication app= (KuaiWanApplication)getApplicationContext();
				app.addActivity(this);
				Config.currentContext=this;
			}
			
			protected void onPause()
			{
				super.onPause();
				MobclickAgent.onPause(this);
				KuaiWanApplication app= (KuaiWanApplication)getApplicationContext();
				app.removeActivity(this);
			}
}
