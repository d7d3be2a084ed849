/*
 * Join-room payload holding the user's identity, session, device, location, channel and version
 * fields. Jackson writes each field under the numeric key in its annotation.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 加入房間
 */
public class TTReqJoinRoomData {

    /**
     * A value callers can store in deviceType; nothing in this class assigns it.
     */
    public static final int DEVICE_ANDROID = 5;

    /** 用户名 */
    @JsonProperty("10")
    public String userName;

    /** 显示的昵称 */
    @JsonProperty("11")
    public String nickName;

    /** 会话session信息 */
    @JsonProperty("12")
    public String session;

    /** 用户ID */
    @JsonProperty("13")
    public long userId;

    /** 用户头像URL */
    @JsonProperty("14")
    public String avatarUrl;

    /** Android设备机型 */
    @JsonProperty("15")
    public int deviceType;

    /** Android设备品牌 */
    @JsonProperty("16")
    public String deviceBrand;

    /**
     * Longitude and latitude are floats sent under keys 17 and 18, and they serialize as 0.0 when
     * never set.
     */
    @JsonProperty("17")
    public float longitude;

    @JsonProperty("18")
    public float latitude;

    /**
     * Area text under key 19; it stays null unless a caller sets it.
     */
    @JsonProperty("19")
    public String area;

    // 性别 0:男 1:女 2:未知
    @JsonProperty("34")
    public int userSex = 2;

    // android设备的guid
    @JsonProperty("36")
    public String deviceGuid;

    /** 对应的百度城市ID */
    @JsonProperty("43")
    public int bdCityCode;

    /** 密匙 */
    @JsonProperty("44")
    public int secretKey;
    
    /** 渠道ID */
    @JsonProperty("50")
    public String channelId;

    /** 版本号 */
    @JsonProperty("51")
    public String appVersionCode;
}
