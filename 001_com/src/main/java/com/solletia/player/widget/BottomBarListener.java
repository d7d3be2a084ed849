package com.solletia.player.widget;

/**
 * 底部按钮栏点击监听
 */
public interface BottomBarListener {
	/** @param id 0 添加, 1 删除 */
	void onBottomButtonClick(int id);
}
