/*
 * One ad entry with an id, name, image URL, resource type and URL, and an integer weight; field
 * names match the snake_case JSON keys directly.
 */
package com.solletia.player.core.api.mapping.result;

public class AdVane
{
    public int ad_id;
    public String name;
    public String img_url;
    public String resource_type;
    public String resource_url;
    public int weight;
}
