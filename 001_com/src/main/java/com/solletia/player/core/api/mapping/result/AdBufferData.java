/*
 * Maps one buffering ad. The keys "start" and "end" bind to startTime and endTime as longs, the
 * uppercase key "AID" binds to id, and "pic" binds to imageUrl.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class AdBufferData
{
    public String url;
    @JsonProperty("name")
    public String name;
    public int duration;
    @JsonProperty("start")
    public long startTime;
    @JsonProperty("end")
    public long endTime;
    @JsonProperty("AID")
    public String id;
    @JsonProperty("pic")
    public String imageUrl;
}
