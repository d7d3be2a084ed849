package com.solletia.player.tuitui.setting;

/**
 * 网络推推房间内的状态开关
 */
public class WebTTSwitch {
	/** 本次进房后是否已共享过文件 */
	public static boolean hasShareFile = false;
	/** 本次进房后是否已发送过消息或文件 */
	public static boolean hasUse = false;
}
