package com.galmeto.meshow.room;

import com.galmeto.meshow.model.Adventure;

/** 选中一个冒险 */
interface AdventureListener {
	void onStart(Adventure adventure);
}
