package com.solletia.player.core.ad.buffer;

import com.solletia.player.utils.StringUtils;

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
     * StringUtils.isEqual.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof AdBufferItem)) {
            return false;
        }

        AdBufferItem sInfo = (AdBufferItem) o;
        if (StringUtils.isEqual(this.title, sInfo.title)
                && StringUtils.isEqual(this.target, sInfo.target)
                && StringUtils.isEqual(this.imageUrl, sInfo.imageUrl)
                && StringUtils.isEqual(this.adId, sInfo.adId)
                && this.publishTime == sInfo.publishTime
                && this.adType == sInfo.adType) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses only the int fields, so it stays consistent with equals whatever
     * StringUtils.isEqual treats as equal.
     */
    @Override
    public int hashCode() {
        return 31 * publishTime + adType;
    }
}
