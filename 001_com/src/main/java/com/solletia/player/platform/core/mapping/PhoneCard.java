/*
 * Holds cardnum, pwd and an int price, with plain accessors.
 */
package com.solletia.player.platform.core.mapping;

public class PhoneCard {
	private String cardnum;
	private String pwd;
	private int price;

	public String getCardnum() {
		return cardnum;
	}

	public int getPrice() {
		return price;
	}

	public String getPwd() {
		return pwd;
	}

	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

}
