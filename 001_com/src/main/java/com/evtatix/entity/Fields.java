/*
 * Groups a list of ClientAccount records with an accountVersion string. Both fields are public and
 * can also be reached through the getters and setters.
 */
package com.evtatix.entity;

import java.util.List;

public class Fields {
	public List<ClientAccount> clientAccountList;
	public String accountVersion;
	
	
	public String getAccountVersion() {
		return accountVersion;
	}
	public List<ClientAccount> getClientAccountList() {
		return clientAccountList;
	}
	public void setAccountVersion(String accountVersion) {
		this.accountVersion = accountVersion;
	}
	public void setClientAccountList(List<ClientAccount> clientAccountList) {
		this.clientAccountList = clientAccountList;
	}
	@Override
	public String toString() {
		// Calls toString on the list directly, so it throws NullPointerException until a list has
		// been set.
		return "Fields [clientAccountList=" + clientAccountList.toString()
				+ ", accountVersion=" + accountVersion + "]";
	}
	
	

}
