/*
 * Holds the detail record of one game parsed from JSON. It carries a text description, and the
 * size and version name are kept as strings. The float rating stays 0 when the key is absent, and
 * the screenshot addresses come from shot_imgs.
 */
package com.solletia.player.core.api.mapping.game;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class GameDetailData {

    /**
     * 游戏详情
     */
    @JsonProperty("description")
    public String description;

    /**
     * 语言
     */
    @JsonProperty("language")
    public String language;

    /**
     * 分类
     */
    @JsonProperty("category")
    public String category;

    /**
     * 创建时间
     */
    @JsonProperty("create_time")
    public String createTime;
    
    /**
     * 游戏大小
     */
    @JsonProperty("size")
    public String size;

    /**
     * 包名
     */
    @JsonProperty("package_name")
    public String packageName;

    /**
     * 用户评分
     */
    @JsonProperty("rating")
    public float rating = 0;

    /**
     * 版本名称
     */
    @JsonProperty("version_name")
    public String versionName;
    
    /**
     * 图标地址
     */
    @JsonProperty("icon_img")
    public String iconUrl;
    
    /**
     * 截图列表
     */
    @JsonProperty("shot_imgs")
    public List<String> shotImgs;
}
