package com.solletia.player.core;

import java.util.List;

/**
 * 服务器配置中不受定位限制的地区名称（QvodSettingApi 写入）
 */
public class OpenLocateConfig {

	/** null when the setting names none */
	public static List<String> openLocateNames;
}
