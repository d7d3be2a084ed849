package com.solletia.player.core.api.mapping.result;

import com.solletia.player.utils.json.JacksonUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务器开关配置：功能限制列表(fuc)和开关组
 */
public class QvodSettingResult
{
    public List<Function> fuc;

    @JsonProperty("switch_group")
    public SwitchGroup switchGroup;

    /** 解析配置文本；不是合法的配置时返回 null */
    public static QvodSettingResult parse(String json)
    {
        return JacksonUtils.shareJacksonUtils().parseJson2Obj(json, QvodSettingResult.class);
    }

    /**
     * target 10 is TuiTui between peers, 11 TuiTui on the card; restrainType 0 turns it off,
     * 1 limits locating.
     */
    public static class Function
    {
        public int target;
        @JsonProperty("restrain_type")
        public int restrainType = -1;
        @JsonProperty("open_locate")
        public List<OpenLocate> openLocate;
    }

    /** 不受定位限制的地区 */
    public static class OpenLocate
    {
        public String name;
    }

    public static class SwitchGroup
    {
        @JsonProperty("wifiin")
        public WifiInData wifiInData;
    }

    public static class WifiInData
    {
        @JsonProperty("open_card_must_grps")
        public boolean openCardMustGRPS;
    }
}
