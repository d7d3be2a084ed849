package com.galmeto.meshow.shop;

import java.io.Serializable;

/** 座驾 */
public class Car implements Serializable {
	private static final long serialVersionUID = 1L;

	public int carId;
	public String carName;
	public String carImageUrl;
	/** 价格 */
	public long price;
	/** 已拥有 */
	public boolean owned;

	@Override
	public String toString() {
		return carName;
	}
}
