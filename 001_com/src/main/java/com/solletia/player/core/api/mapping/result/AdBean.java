/*
 * Names the JSON keys device, id, siteid, uptime and ver; the only renamed field is "ver", which
 * binds to version.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class AdBean
{
    @JsonProperty("device")
    public String device;
    @JsonProperty("id")
    public String id;
    @JsonProperty("siteid")
    public int siteid;
    @JsonProperty("uptime")
    public int uptime;
    @JsonProperty("ver")
    public String version;
}
