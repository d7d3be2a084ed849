package com.solletia.player.core.api.mapping.result;

import java.io.Serializable;

/**
 * 广告位中的网页: title, address, picture and its weight in the sorted ad list
 */
public class WebPage implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String title;
    public String url;
    public String imgUrl;
    public int weight;
}
