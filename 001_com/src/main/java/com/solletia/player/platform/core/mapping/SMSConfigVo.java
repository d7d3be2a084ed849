/*
 * Parses a JSON config string into an SMS port, SMS content and a needmsg int.
 */
package com.solletia.player.platform.core.mapping;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信的需要的配置
 */
public class SMSConfigVo {
	private String smsPort;
	private String smsContent;
	private int  needmsg;
	
	/**
	 * Reads the keys sms_port, sms_content and needmsg, each only when it is present and not JSON
	 * null, so missing values stay null or 0. Malformed JSON, or a needmsg that cannot be read as
	 * an int, throws JSONException.
	 */
	public SMSConfigVo(String jsonStr) throws JSONException{
		JSONObject obj = new JSONObject(jsonStr);
		if(!obj.isNull("sms_port")){
			setSmsPort(obj.getString("sms_port"));
		}
		if(!obj.isNull("sms_content")){
			setSmsContent(obj.getString("sms_content"));
		}
		if(!obj.isNull("needmsg")){
			setNeedmsg(obj.getInt("needmsg"));
		}
	}

	public int getNeedmsg() {
		return needmsg;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public String getSmsPort() {
		return smsPort;
	}

	public void setNeedmsg(int needmsg) {
		this.needmsg = needmsg;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public void setSmsPort(String smsPort) {
		this.smsPort = smsPort;
	}
	
}
