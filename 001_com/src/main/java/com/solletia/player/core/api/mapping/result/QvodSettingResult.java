package com.solletia.player.core.api.mapping.result;

import com.solletia.player.utils.json.JacksonUtils;

import java.util.List;

/**
 * 服务器下发的开关配置 (getconfig): the function limits (target 10: peer TuiTui, 11: card TuiTui)
 * and the switch group; also read back from the cached ".qvod_setting" file.
 */
public class QvodSettingResult {
	public List<Function> fuc;
	public SwitchGroup switchGroup;

	/** 一项功能限制 */
	public static class Function {
		public int target;
		/** 0: 关闭, 1: 限制定位 */
		public int restrainType = -1;
		/** 开放定位的地区 */
		public List<OpenLocate> openLocate;
	}

	public static class OpenLocate {
		public String name;
	}

	public static class SwitchGroup {
		public WifiInData wifiInData;
	}

	public static class WifiInData {
		public boolean openCardMustGRPS;
	}

	/** 解析配置 JSON; null when it does not parse */
	public static QvodSettingResult parse(String json) {
		return JacksonUtils.shareJacksonUtils().parseJson2Obj(json, QvodSettingResult.class);
	}
}
