/*
 * Holds a book's payment state, the highest free-read chapter index, and two alert flags,
 * isAlertPagerBookAdver and isAlertEBookAdver. Values come in through one of two constructors and
 * can later be changed by the setters.
 */
package com.zalratec.epubreader.vo;

public class EpubPayedInfo {

	private boolean isPayed;
	private boolean isAlertPagerBookAdver;
	private boolean isAlertEBookAdver;
	private int maxFreeReadChapaterIndex;

	/**
	 * The int comes second, between isPayed and the two alert flags; swapping the last two
	 * booleans would still compile and would silently swap the flags.
	 */
	public EpubPayedInfo(boolean isPayed, int maxFreeReadChapaterIndex,
			boolean isAlertPagerBookAdver, boolean isAlertEBookAdver) {
		this.isPayed = isPayed;
		this.maxFreeReadChapaterIndex = maxFreeReadChapaterIndex;
		this.isAlertPagerBookAdver = isAlertPagerBookAdver;
		this.isAlertEBookAdver = isAlertEBookAdver;
	}

	/**
	 * Leaves maxFreeReadChapaterIndex at 0 and isAlertEBookAdver at false.
	 */
	public EpubPayedInfo(boolean isPayed,boolean isAlertPagerBookAdver) {
		this.isPayed = isPayed;
		this.isAlertPagerBookAdver = isAlertPagerBookAdver;
	}
	public int getMaxFreeReadChapaterIndex() {
		return maxFreeReadChapaterIndex;
	}

	public boolean isAlertEBookAdver() {
		return isAlertEBookAdver;
	}

	public boolean isAlertPagerBookAdver() {
		return isAlertPagerBookAdver;
	}

	public boolean isPayed() {
		return isPayed;
	}

	public void setAlertEBookAdver(boolean isAlertEBookAdver) {
		this.isAlertEBookAdver = isAlertEBookAdver;
	}

	public void setAlertPagerBookAdver(boolean isAlertPagerBookAdver) {
		this.isAlertPagerBookAdver = isAlertPagerBookAdver;
	}

	public void setMaxFreeReadChapaterIndex(int maxFreeReadChapaterIndex) {
		this.maxFreeReadChapaterIndex = maxFreeReadChapaterIndex;
	}

	public void setPayed(boolean isPayed) {
		this.isPayed = isPayed;
	}

}
