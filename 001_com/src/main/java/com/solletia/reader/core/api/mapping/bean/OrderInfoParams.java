package com.solletia.reader.core.api.mapping.bean;

/**
 * A book order as the book store added it: its number, the pay type chosen, the book and the
 * amount in yuan.
 */
public class OrderInfoParams {
	private String orderNum;
	private int payType;
	private int bookId;
	private String amount;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
