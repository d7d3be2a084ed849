/*
 * Holds process-wide static login state. The reply models write online_token when they parse, and
 * PersonInfoMode also writes account_online_token. SharepreferanceUtil reads
 * loginHardModel.request_key to convert the stored cookie.
 */
package com.solletia.kuaiwan.kb.personalcenter.model;

public class TempConstants
{
	/**
	 * 内存中保存的常量
	 */
	
	/*用户名，当存在该信息时，系统会自动切换登陆页面的用户*/
	public static String USERNAME = "";
	/*邮箱常用后缀列表*/
	public static String EMAIL_POSTFIX[] = {"@qq.com",  "@163.com", "@sina.com", "@hotmail.com", "@gmail.com", "@126.com"};
	
	 /**是否已经登录*/
	public static boolean IS_LOGIN = false;
	/*登陆硬件后返回的数据*/
	public static LoginHardModel loginHardModel = null; 
	
	/*注销用户, 登陆硬件后返回的数据*/
	public static LogoutAndLoginHard logoutAndLoginHard = null; 
	
	/**请求硬件的在线口令，每次成功请求硬件后，都会返回这个数据*/
	public static String online_token = "";
	
	/**在获得个人信息之后，记录此token会变动*/
	public static String account_online_token = "";
	
	/**从在线口令获得的个人数据*/
	public static PersonInfoMode personInfo = null;
}
