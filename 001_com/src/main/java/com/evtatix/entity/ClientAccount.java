/*
 * Holds one account record: an int apid with an account name and a password string. Values are set
 * through the three-argument constructor or the setters. The class is Serializable, so instances
 * can pass through Java object serialization.
 */
package com.evtatix.entity;

import java.io.Serializable;

public class ClientAccount implements Serializable {
	private int apid;
	private String account;
	private String password;
	public ClientAccount(){};
	public ClientAccount(int aApid,String aAccount,String aPassword){
		apid = aApid;
		account = aAccount;
		password = aPassword;
	}
	public String getAccount() {
		return account;
	}
	public int getApid() {
		return apid;
	}
	public String getPassword() {
		return password;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setApid(int apid) {
		this.apid = apid;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	@Override
	public String toString() {
		// The output is labelled "ClientAccountList [" and includes the password text.
		return "ClientAccountList [apid=" + apid + ", account=" + account
				+ ", password=" + password + "]";
	}

}
