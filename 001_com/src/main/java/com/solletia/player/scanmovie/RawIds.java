package com.solletia.player.scanmovie;

/**
 * <p>Title: RawIds.java </p>
 */
public final class RawIds {

	//扫描声音文件
	public static final int scanSound = 2131034135;
}
