/*
 * Keeps one shared in-memory record of server addresses, account and card data, SMS validation
 * state and device identity. init has to run first. It stores the Context, reads manifest
 * meta-data and the values saved through Utils.get, then asks TelephonyManager for identifiers and
 * the cell position. Most getters return their field as it stands, but getMacAddress and
 * getSmsValidationCode compute their result. Persisting setters write through Utils.save with the
 * Context held here, so they rely on init or setContext having run first. Several URL setters skip
 * the save when the new value equals the current one.
 */
package com.dallario.wifi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

/**
 * Holds configuration and device state in memory. Setters that call Utils.save also persist their
 * value under a "com.dallario.wifi.*" key, and init reads those keys back, so only those fields survive
 * a restart.
 */
public class StateCache implements IConstants {

	/**
	 * Default host:port values. init replaces a default only when a non-empty value was saved
	 * under the matching key, and the matching setter both overwrites and persists it.
	 */
	private String activateUrl = "203.0.113.1:10003";
	private String activateUrlWhite = "203.0.113.2:8881";
	/**
	 * Set only through setClientSecret and never persisted, so it is null after every restart
	 * until set again.
	 */
	private String clientSecret;
	private String cardManagerUrl = "203.0.113.1:10003";
	private String cardManagerUrlWhite = "203.0.113.2:8881";
	
	/**
	 * Boxed Booleans, so the getters return null until a setter has run; callers unboxing them
	 * before that get a NullPointerException.
	 */
	private Boolean gprsInital;
	private Boolean wifiInitial;
	
	private String pingWhiteUrl = "203.0.113.2";
	private String heartBeatUrl = "203.0.113.1:10005";
	private String adManagerUrl = "203.0.113.1:10008";
	private String pingNetUrl = "203.0.113.3";
	
	private Context context;
	private String cardCode;
	private String companyCode;
	private long connectStartTime;
	private long expireTime;

    private long checkWhiteNameStartTime;

	/**
	 * init leaves this at 0, and reset puts it back to 0. Only setState writes any other value,
	 * and it logs the change.
	 */
	private int state;

	private String phoneNumber;

	private String imei;
	private String imsi;
	/**
	 * Paired with lastSmsValidationCodeTime, a System.currentTimeMillis stamp that
	 * getSmsValidationCode uses to decide whether the code has expired.
	 */
	private String latestSmsValidationCode;
	private long lastSmsValidationCodeTime;
	private long lastFetchingAdTime;
	private double latitude;
	private double longitude;
	private String userAgent;

	/**
	 * Optional logger. log does nothing while this is null, so setState works without one.
	 */
	private ILogger logger;

	private String bLocator;
	private String tunnelData;
	private String wkProcessId;

	/**
	 * Filled by init only for the GSM and CDMA network types it checks; on any other type both
	 * stay 0.
	 */
	private int lac;
	private int cid;

	/**
	 * Null until init finds the SIM ready. They become empty strings when the operator string is
	 * null or shorter than three characters.
	 */
	private String mcc;
	private String mnc;

	private String accessNetUrl = "http://www.baidu.com";

	private String applicationCode;
	private boolean isSmsValidated;

	private String cardOrderId;
	private String packageName;

	private String openCardMemberId;
	/**
	 * Defaults to 20 unless a non-empty value was saved under heart_beatF.
	 */
	private int heartbeatF = 20;
	private String macAddress;

	/**
	 * Flags set from outside through setUsingWhite and setWhiteServerTempError. They are not
	 * persisted, so both are false after a restart.
	 */
	private boolean isUsingWhite = false;

	private boolean isWhiteServerTempError;

	private String appId;

	private String accountCardCode;
	private String accountCardPasswd;
	private int accountTime;

	private String accountValidTime;
	private int cardType;
	private String wifiIPAddress;

	/**
	 * Defaults to 1. Its setter saves under the same key as setCardType, and init reads that key
	 * into cardType, not into this field.
	 */
	private int openCardType = 1;

	/**
	 * Written together with the time and the success count by setLatestChinaNetWifiResult.
	 */
	private ScanResult latestChinaNetWifiResult;
	private long latestChinaNetWifiResultTime;
	
	private int latestChinaNetWifiScanSuccessCount;
	private String termCode;
	private long loginPortalStartTime;
	/**
	 * Forwards the message to the logger when one is set; otherwise the message is dropped.
	 */
	private void log(String log) {
		if(logger != null) {
			logger.log(log);
		}
	}


	public String getAccessNetUrl() {
		return accessNetUrl;
	}

	public String getAccountCardCode() {
		return accountCardCode;
	}
	
	public String getAccountCardPasswd() {
		return accountCardPasswd;
	}
	
	public int getAccountTime() {
		return accountTime;
	}

	public String getAccountValidTime() {
		return accountValidTime;
	}

	public String getActivateUrl() {
        if (isUsingWhite && !isWhiteServerTempError) {
            return activateUrl;
        } else {
            return activateUrl;
        }
	}

	public String getAdManagerUrl() {
		return adManagerUrl;
	}

	public String getAppId() {
		return appId;
	}

	public String getApplicationCode() {
		return applicationCode;
	}
	
	public String getCardCode() {
		return cardCode;
	}
	
	public String getCardManagerUrl() {
        if (isUsingWhite && !isWhiteServerTempError) {
            return cardManagerUrl;
        } else {
            return cardManagerUrl;
        }
	}
	/**
	 * Returns cardManagerUrl directly without reading isUsingWhite or isWhiteServerTempError.
	 */
	public String getCardManagerUrlDKF() {
	    return cardManagerUrl;
	}

	public String getCardOrderId() {
		return cardOrderId;
	}
	
	public int getCardType() {
		return cardType;
	}

	public long getCheckWhiteNameStartTime() {
		return checkWhiteNameStartTime;
	}

    public int getCid() {
        return cid;
    }

	public String getClientSecret() {
		return clientSecret;
	}

	public String getCompanyCode() {
		return companyCode;
	}
	
	public long getConnectStartTime() {
		return connectStartTime;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public Boolean getGprsInital() {
		return gprsInital;
	}

	public String getHeartBeatUrl() {
		return heartBeatUrl;
	}

	public int getHeartbeatF() {
		return heartbeatF;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public int getLac() {
		return lac;
	}

	public long getLastFetchingAdTime() {
		return lastFetchingAdTime;
	}

	public ScanResult getLatestChinaNetWifiResult() {
		return latestChinaNetWifiResult;
	}

	public long getLatestChinaNetWifiResultTime() {
		return latestChinaNetWifiResultTime;
	}

	public int getLatestChinaNetWifiScanSuccessCount() {
		return latestChinaNetWifiScanSuccessCount;
	}

	public double getLatitude() {
		return latitude;
	}

	public long getLoginPortalStartTime() {
		return loginPortalStartTime;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Looks the address up once and caches it. WifiManager is queried only while the field is null
	 * and a Context is held. If no connection info is available, the field stays null and the next
	 * call tries again. Once a value is cached, later changes on the device are not seen.
	 */
	public String getMacAddress() {
		if(macAddress == null && context != null){
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
			if(info!=null){
				macAddress = info.getMacAddress();
			}
		}
		return macAddress;
	}
	
	public String getMcc() {
		return mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public String getOpenCardMemberId() {
		return openCardMemberId;
	}

	public int getOpenCardType() {
		return openCardType;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPingNetUrl() {
		return pingNetUrl;
	}
	
	public String getPingWhiteUrl() {
		return null;
	}

	// the code expires 90 seconds after it was set
	public String getSmsValidationCode() {
		// Example: with the code set at 1,000,000 ms, a call at 1,090,000 gives a difference of
		// exactly 90,000, which is not greater, so the code is returned; a call at 1,090,001
		// returns null. Before any code is set the stamp is 0, so the difference is large and the
		// result is null.
		if(System.currentTimeMillis() - lastSmsValidationCodeTime > 90000L) {
			return null;
		}
		return latestSmsValidationCode;
	}
	
	public int getState() {
		return state;
	}

	public String getTermCode() {
		return termCode;
	}

	public String getTunnelData() {
		return tunnelData;
	}
	
	public String getUserAgent() {
		return userAgent;
	}

	public String getWifiIPAddress() {
		return wifiIPAddress;
	}

	public String getWkProcessId() {
        return wkProcessId;
    }
	
	public String getbLocator() {
		return bLocator;
	}

	/**
	 * Every step runs inside one try block, so the first exception logs a warning and skips all
	 * later steps, whose fields keep their defaults. For example, meta-data without COM_KEY makes
	 * bundle.get return null, and toString then throws. No saved value is loaded and no telephony
	 * data is read.
	 */
	void init(Context context) {
		try {
			this.context = context;
			this.packageName = context.getPackageName();

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			
			if (bundle != null) {
				this.companyCode = bundle.get("COM_KEY").toString();
				this.applicationCode = bundle.get("APP_KEY").toString();
			}
			
			// Each saved server address overrides its default only when it is non-null and
			// non-empty; a missing or empty value keeps the default.
			String iActivateUrl = Utils.get(context,"com.dallario.wifi.activate_server");
			if(iActivateUrl!=null &&iActivateUrl.length()>0){
				activateUrl = iActivateUrl;
			} 
			String iActivateUrlWhite = Utils.get(context,"com.dallario.wifi.activate_server_white");
			if(iActivateUrlWhite!=null &&iActivateUrlWhite.length()>0){
				activateUrlWhite = iActivateUrlWhite;
			}
			String iCardManagerUrl = Utils.get(context,"com.dallario.wifi.card_manager_server");
			if(iCardManagerUrl!=null &&iCardManagerUrl.length()>0){
				cardManagerUrl = iCardManagerUrl;
			} 
			String iCardManagerUrlWhite = Utils.get(context,"com.dallario.wifi.card_manager_server_white");
			if(iCardManagerUrlWhite!=null &&iCardManagerUrlWhite.length()>0){
				cardManagerUrlWhite = iCardManagerUrlWhite;
			} 
			String iHeartBeatUrl = Utils.get(context,"com.dallario.wifi.heartbeat_server");
			if(iHeartBeatUrl!=null &&iHeartBeatUrl.length()>0){
				heartBeatUrl = iHeartBeatUrl;
			} 
			String iAdManagerUrl = Utils.get(context,"com.dallario.wifi.ad_server");
			if(iAdManagerUrl!=null &&iAdManagerUrl.length()>0){
				adManagerUrl = iAdManagerUrl;
			} 
			String iPingNetUrl = Utils.get(context,"com.dallario.wifi.ping_server");
			if(iPingNetUrl!=null &&iPingNetUrl.length()>0){
				pingNetUrl = iPingNetUrl;
			}
			String iPingWhiteUrl = Utils.get(context,"com.dallario.wifi.ping_white_name_server");
			if(iPingWhiteUrl!=null &&iPingWhiteUrl.length()>0){
				pingWhiteUrl = iPingWhiteUrl;
			} 
			String iRedirectUrl = Utils.get(context,"com.dallario.wifi.redirect_name_server");
			if(iRedirectUrl!=null &&iRedirectUrl.length()>0){
				accessNetUrl = iRedirectUrl;
			}
			
			String iTermCode = Utils.get(context,"com.dallario.wifi.terminal_code");
			// Assigned without a check, so termCode, phoneNumber and openCardMemberId are null
			// when nothing was saved.
			termCode = iTermCode;
			
			String iPhoneNumber = Utils.get(context,"com.dallario.wifi.phone_number");
			phoneNumber = iPhoneNumber;
			
			String iIsSmsValidated = Utils.get(context,"com.dallario.wifi.sms_validation_flag");
			// Calling equalsIgnoreCase on the literal makes a missing value give false rather than
			// throw.
			isSmsValidated = "true".equalsIgnoreCase(iIsSmsValidated);
			
			String iOpenCardMemberId = Utils.get(context,"com.dallario.wifi.open_card_memberId");
			openCardMemberId = iOpenCardMemberId;
			
			String iHeartBeatF = Utils.get(context,"com.dallario.wifi.heart_beatF");
			if(iHeartBeatF!=null &&iHeartBeatF.length()>0){
				// A saved value that is not a whole number makes Integer.valueOf throw
				// NumberFormatException. The outer catch handles it, and the expire-time and
				// telephony steps below are skipped.
				heartbeatF = Integer.valueOf(iHeartBeatF);
			}
			
			String iExpireTime = Utils.get(context,"com.dallario.wifi.account_card_expire_time");
			// Card and account data are restored only when an expire time was saved, and
			// setExpireTime is the setter that writes that key. Card fields saved without ever
			// calling it are not read back.
			if(iExpireTime!=null &&iExpireTime.length()>0){
				
				expireTime = Long.valueOf(iExpireTime);
				
				String iCardCode = Utils.get(context,"com.dallario.wifi.card_code");
				cardCode = iCardCode;
				
				String iAccountCardCode = Utils.get(context,"com.dallario.wifi.account_card_code");
				accountCardCode = iAccountCardCode;

				String iAccountCardPasswd = Utils.get(context,"com.dallario.wifi.account_card_pwd");
				accountCardPasswd = iAccountCardPasswd;

				String iCardType = Utils.get(context,"com.dallario.wifi.account_card_type");
				// If no card type was saved, Integer.valueOf(null) throws NumberFormatException.
				// The accountValidTime and tunnelData loads and the telephony block are then
				// skipped.
				cardType = Integer.valueOf(iCardType);
				
				String iAccountValidTime = Utils.get(context,"com.dallario.wifi.account_card_accountValidTime");
				// String.valueOf on a null String reference resolves to the Object overload and
				// gives the four-letter text "null", not a null reference.
				accountValidTime = String.valueOf(iAccountValidTime);
				
				String iTunnelData = Utils.get(context,"com.dallario.wifi.open_card_tunnelData");
				tunnelData = iTunnelData;
			}
			
			// If these telephony calls throw, for example because a permission is missing, the
			// outer catch leaves imei, imsi, userAgent, mcc, mnc, cid and lac unset.
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			this.imei = telephonyManager.getDeviceId();
			this.imsi = telephonyManager.getSubscriberId();
			
			// get user agent info
			this.userAgent = HandsetUtil.getUserAgent(context);
			
            // The operator code and cell position are read only when the SIM reports ready;
            // otherwise mcc and mnc stay null.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            	
            	// get mcc and mnc
                String simOperator = telephonyManager.getSimOperator();
                if (simOperator != null && simOperator.length() >= 3) {
                	// The first three characters are taken as mcc and the remainder as mnc.
                	// Example: "31026" gives mcc "310" and mnc "26"; a three-character string
                	// gives an empty mnc.
                	this.mcc = simOperator.substring(0, 3);
        			this.mnc = simOperator.substring(3, simOperator.length());
                } else {
                	this.mnc = "";
        			this.mcc = "";
                }
                
                int netType = telephonyManager.getNetworkType();
                
                // get cid and lac
                if (netType == TelephonyManager.NETWORK_TYPE_GPRS || netType == TelephonyManager.NETWORK_TYPE_EDGE || netType == TelephonyManager.NETWORK_TYPE_HSDPA) {
                	// The cast assumes the cell location class matches the network type. A
                	// ClassCastException here would be caught by the outer handler.
                	GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                	if(gsmCellLocation != null) {
	                    this.cid = gsmCellLocation.getCid();
	                	this.lac = gsmCellLocation.getLac();
                	}
                } else if (netType == TelephonyManager.NETWORK_TYPE_CDMA || netType == TelephonyManager.NETWORK_TYPE_1xRTT || netType == TelephonyManager.NETWORK_TYPE_EVDO_0 || netType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
	                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
	                if(cdmaCellLocation != null) {
		                // For CDMA, cid holds the base station id and lac holds the network id.
		                this.cid = cdmaCellLocation.getBaseStationId();
		                this.lac = cdmaCellLocation.getNetworkId();
	                }
                }
            }
		} catch (Exception e) {
			Log.w("DKF", e);
		}
	}

	public boolean isSmsValidated() {
		return isSmsValidated;
	}


	public boolean isUsingWhite() {
		return isUsingWhite;
	}
	
	public boolean isWhiteServerTempError() {
		return isWhiteServerTempError;
	}

	public Boolean isWifiInitial() {
		return wifiInitial;
	}
	
	/**
	 * Clears only state; every other field, and every saved value, is kept.
	 */
	void reset() {
		state = 0;
	}

	public void setAccessNetUrl(String accessNetUrl) {
		// Saves only when the value differs from the current one, so repeating the same address
		// causes no write.
		if(!this.accessNetUrl.equals(accessNetUrl)){
			this.accessNetUrl = accessNetUrl;
			Utils.save(context, "com.dallario.wifi.redirect_name_server", accessNetUrl);
		}
	}
	
	/**
	 * Saves on every call, even when the value has not changed.
	 */
	public void setAccountCardCode(String accountCardCode) {
		this.accountCardCode = accountCardCode;
		Utils.save(context, "com.dallario.wifi.account_card_code", accountCardCode);
	}
	
	public void setAccountCardPasswd(String accountCardPasswd) {
		this.accountCardPasswd = accountCardPasswd;
		Utils.save(context, "com.dallario.wifi.account_card_pwd", accountCardPasswd);
	}

	/**
	 * Not persisted, so the value is lost on restart.
	 */
	public void setAccountTime(int accountTime) {
		this.accountTime = accountTime;
	}


	public void setAccountValidTime(String accountValidTime) {
		this.accountValidTime = accountValidTime;
        Utils.save(context, "com.dallario.wifi.account_card_accountValidTime", accountValidTime);
	}

	public void setActivateUrl(String activateUrl) {
		if(!this.activateUrl.equals(activateUrl)){
			this.activateUrl = activateUrl;
			Utils.save(context, "com.dallario.wifi.activate_server", activateUrl);
		}
	}
	public void setActivateUrlWhite(String activateUrlWhite) {
		if(!this.activateUrlWhite.equals(activateUrlWhite)){
			this.activateUrlWhite = activateUrlWhite;
			Utils.save(context, "com.dallario.wifi.activate_server_white", activateUrlWhite);
		}
	}
	public void setAdManagerUrl(String adManagerUrl) {
		if(!this.adManagerUrl.equals(adManagerUrl)){
			this.adManagerUrl = adManagerUrl;
			Utils.save(context, "com.dallario.wifi.ad_server", adManagerUrl);
		}
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setApplicationCode(String applicationCode) {
		this.applicationCode = applicationCode;
	}
	
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
		Utils.save(context, "com.dallario.wifi.card_code", cardCode);
	}
	
	public void setCardManagerUrl(String cardManagerUrl) {
		if(!this.cardManagerUrl.equals(cardManagerUrl)){
			this.cardManagerUrl = cardManagerUrl;
			Utils.save(context, "com.dallario.wifi.card_manager_server", cardManagerUrl);
		}
	}
	public void setCardManagerUrlWhite(String cardManagerUrlWhite) {
		if(!this.cardManagerUrlWhite.equals(cardManagerUrlWhite)){
			this.cardManagerUrlWhite = cardManagerUrlWhite;
			Utils.save(context, "com.dallario.wifi.card_manager_server_white", cardManagerUrlWhite);
		}
	}

	public void setCardOrderId(String cardOrderId) {
		this.cardOrderId = cardOrderId;
	}

	/**
	 * Saved as decimal text, which init parses back with Integer.valueOf.
	 */
	public void setCardType(int cardType) {
		this.cardType = cardType;
        Utils.save(context, "com.dallario.wifi.account_card_type", cardType + "");
	}

    public void setCheckWhiteNameStartTime(long checkWhiteNameStartTime) {
        this.checkWhiteNameStartTime = checkWhiteNameStartTime;
    }

	public void setClientSecret(String clientSecret) {
		// A null argument is ignored, and an equal value leaves the field as it is. The value is
		// never saved.
		if(clientSecret!=null){
			if(!clientSecret.equals(this.clientSecret)){
				this.clientSecret = clientSecret;
			}
		}
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setConnectStartTime(long connectStartTime) {
		this.connectStartTime = connectStartTime;
	}

	/**
	 * Lets the persisting setters save without a full init, since Utils.save takes this Context.
	 */
	void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The key written here is the one init checks before it restores any card or account data.
	 */
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
		Utils.save(context, "com.dallario.wifi.account_card_expire_time", expireTime+"");
	}
	
	public void setGprsInital(Boolean gprsInital) {
		this.gprsInital = gprsInital;
	}
	
	public void setHeartBeatUrl(String heartBeatUrl) {
		if(!this.heartBeatUrl.equals(heartBeatUrl)){
			this.heartBeatUrl = heartBeatUrl;
			Utils.save(context, "com.dallario.wifi.heartbeat_server", heartBeatUrl);
		}
	}

	/**
	 * Saved as decimal text and parsed back by init with Integer.valueOf.
	 */
	public void setHeartbeatF(int heartbeatF) {
		this.heartbeatF = heartbeatF;
		Utils.save(context, "com.dallario.wifi.heart_beatF", String.valueOf(heartbeatF));
	}
	
	public void setLastFetchingAdTime(long lastFetchingAdTime) {
		this.lastFetchingAdTime = lastFetchingAdTime;
	}
	
	public void setLatestChinaNetWifiResult(ScanResult latestChinaNetWifiResult) {
		this.latestChinaNetWifiResult = latestChinaNetWifiResult;
		// The time is stamped even when the result is null.
		latestChinaNetWifiResultTime = System.currentTimeMillis();
        // The count tracks consecutive strong results. Example: with the count at 2, a level of
        // -70 is above -85, so it becomes 3. A level of -90, or a null result, resets it to 0.
        if (latestChinaNetWifiResult != null && latestChinaNetWifiResult.level > -85) {
            latestChinaNetWifiScanSuccessCount++;
        } else {
            setLatestChinaNetWifiScanSuccessCount(0);
        }
	}
	
	public void setLatestChinaNetWifiScanSuccessCount(int latestChinaNetWifiScanSuccessCount) {
		this.latestChinaNetWifiScanSuccessCount = latestChinaNetWifiScanSuccessCount;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	public void setLoginPortalStartTime(long loginPortalStartTime) {
		this.loginPortalStartTime = loginPortalStartTime;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setOpenCardMemberId(String openCardMemberId) {
		this.openCardMemberId = openCardMemberId;
		Utils.save(context, "com.dallario.wifi.open_card_memberId", this.openCardMemberId);
	}
	public void setOpenCardType(int openCardType) {
		this.openCardType = openCardType;
		// Writes the same key as setCardType, so whichever of the two runs last decides what init
		// restores into cardType.
		Utils.save(context, "com.dallario.wifi.account_card_type", openCardType + "");
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		Utils.save(context,"com.dallario.wifi.phone_number",phoneNumber);
	}
	
	public void setPingNetUrl(String pingNetUrl) {
		if(!this.pingNetUrl.equals(pingNetUrl)){
			this.pingNetUrl = pingNetUrl;
			Utils.save(context, "com.dallario.wifi.ping_server", pingNetUrl);
		}
	}
	
	public void setPingWhiteUrl(String pingWhiteUrl) {
		// Checks the current value for null before comparing, unlike the other URL setters.
		if(this.pingWhiteUrl == null || !this.pingWhiteUrl.equals(pingWhiteUrl)){
			this.pingWhiteUrl = pingWhiteUrl;
			Utils.save(context, "com.dallario.wifi.ping_white_name_server", pingWhiteUrl);
		}
	}
	
	public void setSmsValidated(boolean isSmsValidated) {
		this.isSmsValidated = isSmsValidated;
		Utils.save(context, "com.dallario.wifi.sms_validation_flag", String.valueOf(isSmsValidated));
	}

	/**
	 * The code and its timestamp are set together, which restarts the 90-second window; neither is
	 * persisted.
	 */
	public void setSmsValidationCode(String latestSmsValidationCode) {
		this.latestSmsValidationCode = latestSmsValidationCode;
		lastSmsValidationCodeTime = System.currentTimeMillis();
	}
	
	public void setState(int state) {
		this.state = state;
		log("setState "+state);
	}

	public void setTermCode(String termCode) {
		this.termCode = termCode;
		Utils.save(context,"com.dallario.wifi.terminal_code",termCode);
	}

	public void setTunnelData(String tunnelData) {
		this.tunnelData = tunnelData;
		Utils.save(context, "com.dallario.wifi.open_card_tunnelData", this.tunnelData);
	}
	/**
	 * Not persisted, so the flag is false again after a restart.
	 */
	public void setUsingWhite(boolean isUsingWhite) {
		this.isUsingWhite = isUsingWhite;
	}

	public void setWhiteServerTempError(boolean isWhiteServerTempError) {
		this.isWhiteServerTempError = isWhiteServerTempError;
	}
	
	public void setWifiIPAddress(String wifiIPAddress) {
		this.wifiIPAddress = wifiIPAddress;
	}
	
	/**
	 * Autoboxed into the Boolean field, so after this call isWifiInitial no longer returns null.
	 */
	public void setWifiInitial(boolean wifiInitial) {
		this.wifiInitial = wifiInitial;
	}

	public void setWkProcessId(String wkProcessId) {
		this.wkProcessId = wkProcessId;
	}
	
	public void setbLocator(String bLocator) {
		this.bLocator = bLocator;
	}
}
