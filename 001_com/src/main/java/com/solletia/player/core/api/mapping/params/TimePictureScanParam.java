/*
 * Timing statistic of type 0x65 (101) for picture-scan calls; it returns a send ratio of 100.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 通过图片搜索影院解析接口
 */
public class TimePictureScanParam extends TimeParam {

    /**
     * The SCAN_TYPE_ constants below are the values meant for interfaceId. failType records which
     * stage failed: 1 if recognition failed, 2 if fetching the film information failed.
     */
    public static final int TYPE = 0x65;

    /** 接口id: 1 上传的图片数据 */
    public static final int SCAN_TYPE_PIC = 1;

    /** 接口id: 2 解析GPS，获取附近影院 */
    public static final int SCAN_TYPE_NEARBY_CINEMA = 2;

    /** 接口id: 3 请求影院信息 */
    public static final int SCAN_TYPE_CINEMA_INFO = 3;

    /** 接口id: 4 热门影院二维码数据解析 */
    public static final int SCAN_TYPE_HOT_QR_CODE = 4;

    /** 接口id: 5 团购信息 */
    public static final int SCAN_TYPE_BATCH_QR_CODE = 5;

    public TimePictureScanParam() {
        setType(TYPE);
    }

    /** 接口id */
    @JsonProperty("141")
    public int interfaceId;

    /** 失败类型 识别失败为1，识别电影信息获取失败为2 */
    @JsonProperty("227")
    public int failType;

    public int getSendRatio() {
        return 100;
    }
}
