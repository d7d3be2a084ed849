/*
 * Models a live-stream anchor bound from JSON, with site, profile, status, follow flag, weight and
 * online count. The copy constructor and clone give an independent Anchor, so a copy's fields can
 * change without touching the source.
 */
package com.solletia.player.core.api.mapping.result;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Anchor implements Serializable
{
    private static final long serialVersionUID = -6693084255784145885L;
    
    /**
     * Fixed integer site codes, exposed for comparison with siteId.
     */
    public static final int SITE_TYPE_KK = 1;
    public static final int SITE_TYPE_TT = 4;

    @JsonProperty("id")
    public long id; // 用户ID
    @JsonProperty("site")
    public String siteName; // 主播所属的第三方网站名称
    @JsonProperty("siteurl")
    public String siteUrl; // 主播所属的第三方网站地址
    @JsonProperty("siteid")
    public int siteId; // 主播所属站点ID
    @JsonProperty("avatar")
    public String avatarUrl; // 主播用户头像URL地址
    @JsonProperty("nickname")
    public String nickName; // 主播用户昵称
    @JsonProperty("status")
    public int status; // 主播状态 0:正常 1:离开 2:隐身
    @JsonProperty("attention")
    public int attention; // 主播关注状态 0: 非关注用户 1:关注用户
    @JsonProperty("weight")
    public int weight; // 加权热度值
    @JsonProperty("online")
    public long online; // 用户在线人数
    @JsonProperty("covermobi")
    public String coverMobi; // 竖版用户封面URL地址

    public Anchor()
    {

    }

    /**
     * Copies all eleven data fields. The Strings are shared, which is harmless because Strings are
     * immutable, and every other field is a primitive.
     */
    public Anchor(Anchor anchor)
    {
        id = anchor.id;
        siteId = anchor.siteId;
        siteName = anchor.siteName;
        siteUrl = anchor.siteUrl;
        avatarUrl = anchor.avatarUrl;
        nickName = anchor.nickName;
        coverMobi = anchor.coverMobi;
        online = anchor.online;
        status = anchor.status;
        attention = anchor.attention;
        weight = anchor.weight;
    }

    /**
     * Overrides Object.clone with a covariant return type and builds the copy through the copy
     * constructor, without calling super.clone.
     */
    @Override
    public Anchor clone()
    {
        return new Anchor(this);
    }
}
