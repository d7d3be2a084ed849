package com.solletia.player.core.website;

/**
 * 文字选择监听器
 * 
 * 
 */
public interface SelectionListener {
	/**
	 * 文字已被选择
	 * 
	 * @param key
	 *            选择文字
	 */
	void onSelected(String key);

	/**
	 * 文字被取消选择
	 * 
	 * @param key
	 *            取消选择的文字
	 */
	void onRemoved(String key);
}
