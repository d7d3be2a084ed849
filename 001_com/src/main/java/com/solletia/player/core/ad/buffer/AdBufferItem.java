package com.solletia.player.core.ad.buffer;

import com.solletia.player.utils.StringUtils2;

/**
 * 缓冲广告的实体类
 */
public class AdBufferItem {

    /** 网页广告类型 */
    public static int TYPE_WEB = 1;
    /** 视频广告类型 */
    public static int TYPE_VIDEO = 2;
    /** 客户端跳转广告类型 */
    public static int TYPE_CLIENT = 3;

    /** 广告标题 */
    public String title;
    /** 广告所指向的链接 */
    public String target;
    /** 广告图片 */
    public String imageUrl;
    /** 广告id */
    public String adId;
    /** 广告的发布时间 */
    public int publishTime;
    /** 广告的类型 */
    public int adType;

    /**
     * Two items are equal only when all six fields match; strings are compared with
     * StringUtils2.isEqual.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof AdBufferItem)) {
            return false;
        }

        AdBufferItem sInfo = (AdBufferItem) o;
        if (StringUtils2.isEqual(this.title, sInfo.title)
                && StringUtils2.isEqual(this.target, sInfo.target)
                && StringUtils2.isEqual(this.imageUrl, sInfo.imageUrl)
                && StringUtils2.isEqual(this.adId, sInfo.adId)
                && this.publishTime == sInfo.publishTime
                && this.adType == sInfo.adType) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses only the int fields, so it stays consistent with equals whatever
     * StringUtils2.isEqual treats as equal.
     */
    @Override
    public int hashCode() {
        return 31 * publishTime + adType;
    }
}
