package com.solletia.player.platform.core.mapping;

/**
 * 快币余额
 */
public class QvodBanlanceData {
	private double amount;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
