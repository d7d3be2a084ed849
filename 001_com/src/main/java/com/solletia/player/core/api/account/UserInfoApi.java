package com.solletia.player.core.api.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.solletia.player.R;
import com.solletia.player.core.api.mapping.params.AlterUserInfoParam;
import com.solletia.player.core.api.mapping.result.BaseResult;
import com.solletia.player.core.api.mapping.result.UserHeadResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.utils.json.JsonDataParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户资料接口: alters the logged-in user's info and uploads the head image (AccountApi reads the info). The listener is
 * told onResponse(action, state, result, requestType) on the request thread, action being
 * ACTION_UPDATE_INFO (result a BaseResult) or ACTION_UPLOAD_HEAD (result a UserHeadResult).
 */
public class UserInfoApi {

	private static final String TAG = "UserInfoApi";

	/** 用户资料服务器 */
	static final String USER_HOST = "http://user.player.example";

	public static final String ACTION_UPLOAD_HEAD = "user_upload_head";
	public static final String ACTION_UPDATE_INFO = "user_update_info";

	static final int TYPE_UPLOAD_HEAD = 1;
	static final int TYPE_UPDATE_INFO = 2;

	static String url(String path) {
		return WebUtils.toServerUrl(USER_HOST) + path;
	}

	/** The message shown for a refusal of the server. */
	public static String getErrorMessage(Context context, String reason) {
		if (reason == null || reason.length() == 0) {
			return context.getString(R.string.account_alter_can_not_alter_user_info);
		}
		return context.getString(R.string.user_info_error, reason);
	}

	/**
	 * 修改用户资料: a null value, and sex -1, leave that item as it is.
	 * @return false when the request could not be sent (nobody logged in)
	 */
	public boolean alterUserInfo(OnRequestListener listener, Context context, String accountId,
			String nickName, int sex, String provinceCode, String cityCode, String birthday) {
		String session = VipManager.getInstance().getSession();
		if (session == null || accountId == null) {
			return false;
		}
		AlterUserInfoParam param = new AlterUserInfoParam();
		param.sessionId = session;
		param.nick = nickName;
		param.sex = sex;
		param.province = provinceCode;
		param.city = cityCode;
		param.birthday = birthday;
		Request req = request("/user/alter/", accountId, BaseResult.class, TYPE_UPDATE_INFO,
				relay(listener, ACTION_UPDATE_INFO));
		Map<String, String> head = new HashMap<String, String>();
		head.put("Content-Type", "application/json; charset=utf-8");
		req.setHttpHead(head);
		return HttpConnectManager.getInstance(context).doPost(req,
				JacksonUtils.shareJacksonUtils().parseObj2Json(param));
	}

	/**
	 * 上传头像: the head is saved as a JPEG at headImagePath and sent.
	 * @return false when the request could not be sent
	 */
	public boolean uploadHead(OnRequestListener listener, Context context, String accountId,
			String headImagePath, Bitmap head) {
		String session = VipManager.getInstance().getSession();
		if (session == null || accountId == null || !BitmapUtils.saveBitmap(head, headImagePath, 90)) {
			return false;
		}
		String data;
		try {
			data = Base64.encodeToString(readBytes(new File(headImagePath)), Base64.NO_WRAP);
		} catch (IOException e) {
			Logger.warn(TAG, "uploadHead: " + e);
			return false;
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("session_id", session);
		form.put("head", data);
		Request req = request("/user/head/", accountId, UserHeadResult.class, TYPE_UPLOAD_HEAD,
				relay(listener, ACTION_UPLOAD_HEAD));
		return HttpConnectManager.getInstance(context).doPost(req, form);
	}

	private static Request request(String path, String accountId, Class<?> resultClass, int type,
			OnRequestListener listener) {
		Request req = new Request(url(path));
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", accountId);
		req.setUriParam(params);
		req.setParser(new JsonDataParser(resultClass));
		req.setRequestType(type);
		req.setOnRequestListener(listener);
		return req;
	}

	/** Tells the listener the action in place of the address. */
	private static OnRequestListener relay(final OnRequestListener listener, final String action) {
		return new OnRequestListener() {
			@Override
			public void onResponse(String url, int state, Object result, int requestType) {
				if (listener != null) {
					listener.onResponse(action, state, result, requestType);
				}
			}
		};
	}

	private static byte[] readBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
