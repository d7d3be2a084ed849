/*
 * Describes one game parsed from a list response, with keys such as icon_img, package_name and
 * version_code filling the public fields. installPath, operteType and progress have no JSON
 * annotation and hold the game's local state. operteType starts at 0, which is the value of
 * STATE_NONE, and progress starts as the string "0".
 */
package com.solletia.player.core.api.mapping.game;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GameData implements Serializable {

    private static final long serialVersionUID = 4362326160494933092L;

    /**
     * The six STATE codes run from 0 to 5. Nothing in this class changes operteType, so any state
     * change has to come from outside.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_INSTALL = 4;
    public static final int STATE_UPDATE = 5;

    @JsonProperty("id")
    public String id;

    @JsonProperty("label")
    public String label;

    @JsonProperty("name")
    public String name;

    @JsonProperty("icon_img")
    public String iconUrl;
    
    @JsonProperty("size")
    public String size;

    @JsonProperty("http_url")
    public String httpUrl;

    @JsonProperty("rating")
    public float rating = 0;

    @JsonProperty("package_name")
    public String packageName;

    @JsonProperty("version_code")
    public int versionCode;

    @JsonProperty("package_type")
    public String packageType;

    @JsonProperty("game_class")
    public String gameClass;

    /**
     * 游戏安装路径
     */
    public String installPath;

    /**
     * 操作状态：安装、下载等
     */
    public int operteType = 0;

    public String progress = "0";
    
}
