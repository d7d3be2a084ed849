/*
 * Envelope for the AdVane response; the ads sit at data.ad.
 */
package com.solletia.player.core.api.mapping.result;

public class AdVaneReturnData
{
    public boolean ok;
    public String reason;
    public AdVaneData data;
}
