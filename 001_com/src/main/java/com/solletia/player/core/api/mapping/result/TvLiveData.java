package com.solletia.player.core.api.mapping.result;

import java.io.Serializable;

/**
 * 广告位中的电视直播频道: name, channel id, picture and its weight in the sorted ad list
 */
public class TvLiveData implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;
    public String channelId;
    public String imgUrl;
    public int weight;
}
