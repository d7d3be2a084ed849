package com.solletia.player.widget.bubble;

import com.solletia.player.widget.bubble.layout.BubbleConfig;

/**
 * 气泡的数据源
 * */
public interface BubbleSource<T extends BubbleConfigBase> {

	/**
	 * 创建气泡
	 * 
	 * @param config
	 *            气泡布局设置
	 * @param bubbleDef
	 *            气泡的描述
	 * @param bubble
	 *            气泡项目
	 * @return 气泡项目
	 * */
	BubbleItem createBubble(BubbleConfig config, T bubbleDef, BubbleItem bubble);

	int getBubbleCount();

	void unregisterObserver(BubbleEventListener observer);

	/**
	 * BubblePoolView registers on setBubbleSource and on attach, and unregisters on detach or when
	 * the source is replaced.
	 */
	void registerObserver(BubbleEventListener observer);

}
