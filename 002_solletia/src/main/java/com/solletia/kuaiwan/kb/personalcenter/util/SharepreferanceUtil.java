/*
 * Stores the login cookie and account name in the app's private SharedPreferences. The cookie
 * passes through Rijndael with the current request_key in both directions: putCookie decrypts the
 * server value before saving, and getCookie encrypts the saved value before returning it.
 */
package com.solletia.kuaiwan.kb.personalcenter.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solletia.kuaiwan.kb.personalcenter.model.TempConstants;

public class SharepreferanceUtil
{
	private static final String SHARE_PREFERANCE_COOKIE = "cookie";
	private static final String SHARE_PREFERANCE_ACCOUNT = "account";
	private static final String	SHARE_PREFERANCE_NAME_STRING = "com.solletia.kuaiwan";
	
	public static void putCookie(Context context, String content, String account)
	{
		// 保存到配置文件中
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERANCE_NAME_STRING, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Requires TempConstants.loginHardModel to be set, because its request_key is read without
		// a check.
		editor.putString(SHARE_PREFERANCE_COOKIE, EncrypteDecrypteUtil.decrypteRijndael( TempConstants.loginHardModel.request_key,content ) );
		// A null account keeps whatever account was saved before, while the cookie is always
		// overwritten. commit() writes the change synchronously.
		if( account != null )
			editor.putString(SHARE_PREFERANCE_ACCOUNT, account);
		
		editor.commit();
	}
	
	// 从本地获取已解密的数据，并将其根据TempConstants.loginHardModel.request_key加密
	public static String getCookie(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERANCE_NAME_STRING, Context.MODE_PRIVATE);

		String content = sharedPreferences.getString(SHARE_PREFERANCE_COOKIE,"");
		
		// With no login model, the stored value is returned as saved. If nothing was ever saved,
		// that value is the empty default.
		if( TempConstants.loginHardModel != null )
		{
			content = EncrypteDecrypteUtil.encrypteRijndael( TempConstants.loginHardModel.request_key,content ) ;
		}
		return content;
	}
	
	public static String getAccount(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERANCE_NAME_STRING, Context.MODE_PRIVATE);

		String content = sharedPreferences.getString(SHARE_PREFERANCE_ACCOUNT,"");
		
		return content;
	}
}
