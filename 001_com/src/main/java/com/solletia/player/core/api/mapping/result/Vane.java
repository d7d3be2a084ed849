package com.solletia.player.core.api.mapping.result;

/**
 * 风向标：一个热门关键字或网址。Field names match the JSON keys.
 */
public class Vane
{
    public static final int TYPE_KEYWORD = 0;
    public static final int TYPE_URL = 1;

    public String name;
    public String url;
    public int type;
}
