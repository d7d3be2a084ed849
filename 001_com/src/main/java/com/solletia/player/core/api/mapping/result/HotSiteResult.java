package com.solletia.player.core.api.mapping.result;

/**
 * Envelope of the hot site reply: data holds the encrypted site list.
 */
public class HotSiteResult
{
    public boolean ok;
    public String reason;
    private HotSiteUrlData data;

    public HotSiteUrlData getData()
    {
        return data;
    }

    public void setData(HotSiteUrlData data)
    {
        this.data = data;
    }
}
