package com.solletia.player.core;

import com.solletia.player.core.db.model.VideoFileInfo;

/**
 * 数据条目过滤接口
 */
public interface ItemFilter {

    /**
     * 过滤数据条目
     *
     * @param item 数据条目
     * @return 布尔值, true 表示次条目获取不需要；否则，次条目为需求条目
     */
    boolean accept(VideoFileInfo item);
}
