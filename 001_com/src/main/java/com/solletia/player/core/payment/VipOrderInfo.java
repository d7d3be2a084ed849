package com.solletia.player.core.payment;

import java.io.Serializable;

/**
 * 会员订单 (商品): 订单号、标题、说明、是否支持短信 (SP) 支付
 */
public class VipOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String desc;
	private String userName;
	private boolean spSupport;
	private String spDesc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean getSpSupport() {
		return spSupport;
	}

	public void setSpSupport(boolean spSupport) {
		this.spSupport = spSupport;
	}

	public String getSpDesc() {
		return spDesc;
	}

	public void setSpDesc(String spDesc) {
		this.spDesc = spDesc;
	}

	@Override
	public String toString() {
		return title;
	}
}
