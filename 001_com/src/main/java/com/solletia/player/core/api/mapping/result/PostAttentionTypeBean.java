package com.solletia.player.core.api.mapping.result;

/**
 * 关注或取消关注的请求; attention is "1" to follow, "0" to unfollow
 */
public class PostAttentionTypeBean
{
    public String id;
    public String anchorid;
    public String attention;
    public String siteid;
}
