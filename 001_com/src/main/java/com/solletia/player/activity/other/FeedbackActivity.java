/*
 * Collects a feedback message and a contact, validates them and hands a FeedbackRequest to
 * FeedbackApi; the reply then arrives through onResponse. The content field is capped at 200
 * characters: onTextChanged records where each change starts and how many characters it inserted,
 * and afterTextChanged deletes that new span when the text runs over the cap and updates the
 * remaining-count view. Both inputs are kept as a draft in static fields when the user leaves by
 * the action-bar back button or the back key. The draft is restored when the screen is next
 * created and is cleared only after a successful submission. A logged-in user's email prefills the
 * contact field. The progress dialog appears only when sendFeedback returns true, and it is
 * dismissed through the handler once the response arrives.
 */
package com.solletia.player.activity.other;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.feedback.FeedbackApi;
import com.solletia.player.core.api.mapping.result.BaseResult;
import com.solletia.player.core.api.mapping.result.FeedbackRequest;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.dialog.ProgressDialogs;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActionBarActivity implements
		TextWatcher, View.OnClickListener, OnRequestListener {

	/* 输入采用EditText */
	private EditText contactInput;
	private EditText contentInput;
	/* 标记改变的起始位置 */
	private int changeStart = -1;
	/* 标记改变字符长度 */
	private int changeCount = 0;
	/** 剩余输入字符计数 */
	private TextView counterView;
	/**
	 * These are static, so the draft outlives this activity instance and is restored the next time
	 * the screen is created in the same process.
	 */
	private static String savedContact = null;
	private static String savedContent = null;
	/**
	 * This stays null unless getUserInfo returns 0, and it is copied into the request as it is.
	 */
	private String userName;
	/** 与后台api交互 */
	private FeedbackApi feedbackService;
	private Handler handler;
	/**
	 * This is set only after sendFeedback returns true; onResponse dismisses it.
	 */
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feedback);
		// initViews runs before loadUserInfo, so a restored contact draft is overwritten whenever
		// a logged-in user has a non-empty email.
		this.initViews();
		this.loadUserInfo();
		// The handler is created on the UI thread here, so the Runnable posted in onResponse
		// touches the dialog and the toast on that thread.
		handler = new Handler();
		feedbackService = new FeedbackApi(this);
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		contactInput = (EditText) findViewById(R.id.contact);
		contentInput = (EditText) findViewById(R.id.content);
		counterView = (TextView) findViewById(R.id.input_num_syn);
		// The watcher is attached before restoreDraft, so restoring saved content also goes
		// through the 200-character cap and updates the counter.
		contentInput.addTextChangedListener(this);
		/* 恢复曾经保存的草稿 */
		this.restoreDraft();
	}

	private void saveDraft() {
		savedContact = contactInput.getEditableText().toString();
		savedContent = contentInput.getEditableText().toString();
	}

	private void clearDraft() {
		savedContact = null;
		savedContent = null;
	}

	private void restoreDraft() {
		if (savedContact != null) {
			contactInput.setText(savedContact);
		}
		if (savedContent != null) {
			contentInput.setText(savedContent);
		}
	}

	private boolean submitFeedback() {
		String content = contentInput.getText().toString();
		// Empty content stops here with a toast, and no request is built.
		if (content == null || "".equals(content)) {
			/* 必填项没填完整 */
			ToastUtils.showToast(this, getString(R.string.input_content));
			return false;
		}
		String contact = contactInput.getText().toString();
		// The contact must pass at least one of the StringUtils phone or email checks; otherwise a
		// toast is shown and no request is made.
		if (!StringUtils.isPhoneNumber(contact)
				&& !StringUtils.isEmail(contact)) {
			/* 联系方式格式不正确 */
			ToastUtils.showToast(this, getString(R.string.input_contact));
			return false;
		}
		String deviceType = DeviceUtils.getDeviceType();
		String sysVersion = DeviceUtils.getSysVersion();
		String appVersion = DeviceUtils.getAppVersion(this);
		// Missing device or version info returns false without any toast, so nothing is sent and
		// no dialog appears.
		if (content == null || content.length() <= 0 || deviceType == null
				|| deviceType.length() <= 0 || sysVersion == null
				|| sysVersion.length() <= 0 || appVersion == null
				|| appVersion.length() <= 0) {
			return false;
		}
		final FeedbackRequest request = new FeedbackRequest();
		request.appVersion = appVersion;
		request.contact = contact;
		request.content = content;
		request.deviceType = deviceType;
		request.sysVersion = sysVersion;
		request.userName = userName;
		// Only the length of the message is logged, never its text.
		Logger.debug("FeedbackActivity", "Content length: " + content.length());
		// A false result means the request was not sent: the toast below tells the user, and the
		// caller skips the progress dialog.
		boolean result = feedbackService.sendFeedback(request);
		if(!result){
			ToastUtils.showToast(this, getResources().getString(R.string.submit_fail));
		}
		return result;
	}

	private void loadUserInfo() {
		VipUserInfo userInfo = new VipUserInfo();
		int rc = VipManager.getInstance().getUserInfo(userInfo);
		// A return code of 0 is taken as logged in; any other code leaves userName null and the
		// contact field as it was.
		if (rc == 0) {
			// 已登录用户
			String email = userInfo.szUserEmail;
			userName = userInfo.szUserName;
			if (null != email && email.length() > 0) {
				contactInput.setText(email);
				// This puts the cursor at the end of the prefilled email.
				contactInput.setSelection(email.length());
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		/* no op */
	}

	/**
	 * 当EditText改变的时候回调，记录本次改变的起始位置和新输入的字符数
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For a pure deletion count is 0, so afterTextChanged will not trim anything.
		changeCount = count; // 新输入的字符数
		changeStart = start;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (editable != null) {
			int editableLen = editable.length();
			// Example: the field holds 200 characters and 5 are pasted at index 10, giving a
			// length of 205, a start of 10 and a count of 5. Characters 10 to 15 are deleted,
			// which leaves 200. The whole new span is removed, not only the excess: 5 characters
			// pasted into 198 leave 198.
			if (editableLen > 200 && changeStart >= 0 && changeCount > 0
					&& changeStart < editable.length()) {
				// 超过200字时删除本次新输入的字符
				int endIdx = changeStart + changeCount;
				if (endIdx > changeStart && endIdx <= editableLen) {
					// Deleting inside afterTextChanged calls the watcher again with count 0, so
					// that second pass trims nothing and only refreshes the counter.
					editable.delete(changeStart, endIdx);
				}
			}
			/*
			 * 更新剩余可输入字数，最小为0
			 */
			int sub = 200 - editable.length();
			// This clamps at zero, so a transient length of 205 shows 0 rather than -5.
			counterView.setText(String.valueOf(sub <= 0 ? 0 : sub));
		}
	}

	@Override
	public ActionBarConfig buildActionBar() {
		ActionBarConfig actionBarConfig = new ActionBarConfig();
		actionBarConfig.style = 1;
		actionBarConfig.title = getString(R.string.feedback);
		actionBarConfig.leftButton = new ListItemData(0, 3);
		actionBarConfig.leftButton.title = getString(R.string.back);

		// Id 1 is handled as the submit case in onActionBarItemClicked.
		actionBarConfig.rightButton = new ListItemData(1, 4);
		actionBarConfig.rightButton.title = getString(R.string.submit);
		return actionBarConfig;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {
		switch (item.getId()) {
		case 0:
			// The draft is stored before closing, so the text returns when the screen is next
			// opened.
			saveDraft();
			finish();
			break;
		case 1:
			boolean result = submitFeedback();
			// The dialog is shown only when the request was actually handed to FeedbackApi;
			// validation failures have already shown their own toast.
			if (result) {
				progressDialog = ProgressDialogs.show(this,
						getString(R.string.prompt),
						getString(R.string.feedback_submitting));
				// The dialog is cancelable, so the user can dismiss it while waiting for the
				// reply.
				progressDialog.setCancelable(true);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key also saves the draft, and the default handling then closes the
			// screen.
			saveDraft();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResponse(String url, int result, Object data, int responseCode) {
		// Replies for any other URL are ignored.
		if (url.equals(UrlConstants.FEEDBACK_URL)) {
			String msg = null;
			// Success requires result 1 together with BaseResult.ok; anything else falls through
			// to the failure message.
			if (result == 1 && data != null
					&& ((BaseResult) data).ok) {
				msg = getString(R.string.submit_feedback_success);
				clearDraft();
				// finish() is called before the posted Runnable runs; that Runnable still
				// dismisses the dialog and shows the toast with this activity as its context.
				finish();
			}
			if (msg == null) {
				msg = getString(R.string.submit_fail);				
			}
			final String text = msg;
			handler.post(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					ToastUtils.showToast(FeedbackActivity.this, text);
				}
			});
		}
	}

}
