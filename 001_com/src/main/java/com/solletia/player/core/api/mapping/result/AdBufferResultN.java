/*
 * Outer envelope of the nested ad layout; the path to the ads is data.ad.beforead.info.
 */
package com.solletia.player.core.api.mapping.result;

public class AdBufferResultN
{
    public boolean ok;
    public String reason;
    public AdBufferDataN data;
}
