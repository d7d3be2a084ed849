package com.galmeto.meshow.room;

/** 缩放平移的方向: x and y (0..1) split the growth between the left/top and right/bottom edges */
class KenBurnsState {
	float x;
	float y;
	float z;

	void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
