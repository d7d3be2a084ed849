/*
 * Middle layer of the response: two long timestamps around the ad content, with the ads in
 * ad.beforead.info.
 */
package com.solletia.player.core.api.mapping.result;

public class AdBufferDataN
{
    public long uptime;
    public AdBufferContent ad;
    public long nowtime;
}
