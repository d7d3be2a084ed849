package com.solletia.player.activity.tuitui.chat;

/**
 * 识别组件 面板 点击回调接口
 * 
 */
public interface ChatPanelCallback {
	
	/**
	 * 文字输入框点击
	 */
	public void onPanelHidden();
	
	/**
	 * 输入工具面板被打开显示 时,回调
	 */
	public void onPanelShown();
}
