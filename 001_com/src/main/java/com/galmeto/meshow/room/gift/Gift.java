package com.galmeto.meshow.room.gift;

/** 跑道上的礼物: who sent how many of what to whom */
public class Gift {
	public String fromName;
	public String toName;
	public String giftName;
	public int count;

	/** 跑道上显示的文字 */
	public String text() {
		return fromName + " → " + toName + ": " + giftName + " x" + count;
	}
}
