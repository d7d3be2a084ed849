/*
 * Stores the VIP login details in a private SharedPreferences file and reads them back.
 * saveAccount writes the account and a password encrypted with DES. saveLoginConfig writes the
 * remember-password and auto-login flags. The getters return the stored values, decrypting the
 * password with the same constant key, or return defaults when nothing has been saved.
 */
package com.solletia.player.vip;

import android.content.Context;
import android.content.SharedPreferences;

import com.solletia.player.vip.util.DES;

public class VipConfigManager {
	private static final String SP_NAME = "vip_config";  
	private static final String DES_KEY = "12345678";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_PASSWORD = "pasword";
	public static final String KEY_REMEMBER_PWD = "rmbpwd";
	public static final String KEY_AUTO_LOGIN = "autologin";
	/**
	 * The account is written on every call, but a null password leaves the stored password entry
	 * as it was.
	 */
	public static void saveAccount(Context ctx,String account,String password){
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if(sp!=null){
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_ACCOUNT, account);
			if(password!=null){
				try {
					password = DES.encryptDES(password, DES_KEY);
				} catch (Exception e) {
					e.printStackTrace();
				}
				editor.putString(KEY_PASSWORD, password );
			}
			editor.commit();
		}
	}
	
	/**
	 * A null argument leaves its flag unchanged, so a caller can update one flag alone; the logout
	 * button passes (null, false) to clear only auto-login.
	 */
	public static void saveLoginConfig(Context ctx,Boolean remeberPwd,Boolean autoLogin){
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if(sp!=null){
			SharedPreferences.Editor editor = sp.edit();
			if(remeberPwd!=null)
				editor.putBoolean(KEY_REMEMBER_PWD, remeberPwd );
			if(autoLogin!=null)
				editor.putBoolean(KEY_AUTO_LOGIN, autoLogin );
			editor.commit();
		}
	}
	
	public static String getAccount(Context ctx){
		String account = "";
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if(sp!=null){
			account = sp.getString(KEY_ACCOUNT, "");
		}
		return account;
	}
	
	/**
	 * If decryption throws, an empty string is returned in place of the stored value.
	 */
	public static String getPassword(Context ctx){
		String password = "";
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if(sp!=null){
			password = sp.getString(KEY_PASSWORD, "");
			try {
				password = DES.decryptDES(password, DES_KEY);
			} catch (Exception e) {
				e.printStackTrace();
				password = "";
			}
		}
		return password;
	}
	
	/**
	 * Both flag getters default to true when nothing has been saved, so they return false only
	 * after false was explicitly stored.
	 */
	public static boolean getIsRemeberPwd(Context ctx){
		boolean remPwd = false;
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if(sp!=null){
			remPwd = sp.getBoolean(KEY_REMEMBER_PWD, true);
		}
		return remPwd;
	}
	
	public static boolean getIsAutoLogin(Context ctx){
		boolean ret = false;
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if(sp!=null){
			ret = sp.getBoolean(KEY_AUTO_LOGIN, true);
		}
		return ret;
	}
}
