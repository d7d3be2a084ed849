package com.galmeto.meshow.room;

/** 选中一个表情: its code goes into the message */
public interface EmoClickListener {
	void onEmoClick(String code);
}
