package com.solletia.player.scanmovie;

/**
 * <p>Title:AnimationIds.java </p>
 * <p>Description:存放所有动画效果ID</p>
 */
public final class AnimationIds {

	//扫描大图按钮 渐隐动画
	public static final int fadeOutAnim = 2130968636;
	//扫描大图按钮 渐显动画
	public static final int fadeInAnim = 2130968637;
}
