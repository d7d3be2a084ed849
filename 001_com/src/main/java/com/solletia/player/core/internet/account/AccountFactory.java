/*
 * Creates the account for an auth type: 1 gives CnetWifiAccount, and any other value gives
 * LocalCnetWifiAccount.
 */
package com.solletia.player.core.internet.account;

public class AccountFactory {
	
	
	public static BaseAccount createAccount(int wlanAuthType) {
		return wlanAuthType == 1?new CnetWifiAccount(): new LocalCnetWifiAccount();
	}

}
