package com.zalratec.epubreader.cm.phonetoken;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalratec.Globe;
import com.zalratec.epubreader.core.application.FBReaderAppOptions;
import com.zalratec.epubreader.utils.StringUtil;

/**
 * The CM reader's phone token: saved with the IMSI of the SIM it was got for. A phone needs to
 * register when it has no token or the SIM has changed since.
 */
public class PhoneTokenGetter {
	private final Context context;

	public PhoneTokenGetter(Context context) {
		this.context = context;
	}

	public boolean isNeedToRegister() {
		if (StringUtil.isEmpty(Globe.getPhoneToken(context))) {
			return true;
		}
		SharedPreferences sp = context.getSharedPreferences(FBReaderAppOptions.PREFS_PHONETOKEN_KEY,
				Context.MODE_PRIVATE);
		String imsi = sp.getString(FBReaderAppOptions.PREFS_PHONETOKEN_IMSI_KEY, null);
		String current = Globe.getUserImsi(context);
		return current != null && !current.equals(imsi);
	}
}
