/*
 * Maps a game detail response, binding each snake_case key to a camelCase field. Only versionCode
 * is an int; the size, date and version name stay Strings, and show_imgs becomes a list of image
 * URLs.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class AdGameDetailData
{
    @JsonProperty("id")
    public String id; // ID

    @JsonProperty("description_title")
    public String descriptionTitle; // 标题

    @JsonProperty("name")
    public String name; // 名称

    @JsonProperty("release_date")
    public String releaseDate; // 发布时间

    @JsonProperty("version_code")
    public int versionCode; // 版本号

    @JsonProperty("version_name")
    public String versionName; // 版本名称

    @JsonProperty("category")
    public String category; // 类别

    @JsonProperty("package_name")
    public String packageName; // 包名

    @JsonProperty("game_size")
    public String size; // 大小

    @JsonProperty("language")
    public String language; // 语言

    @JsonProperty("apk_md5")
    public String md5; // 文件MD5

    @JsonProperty("down_url")
    public String downloadUrl; // 下载路径

    @JsonProperty("icon_img")
    public String iconUrl; // 图标地址

    @JsonProperty("description")
    public String description; // 游戏简介

    @JsonProperty("show_imgs")
    public List<String> showImgs; // 游戏图片集合
}
