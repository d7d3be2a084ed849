package com.solletia.player.core.api.mapping.result;

import java.util.List;

/**
 * Envelope of the push ad request: data.ad holds the ads to notify.
 */
public class NotifylResult extends BaseResult
{
    public NotifyData data;

    public static class NotifyData
    {
        public List<NotifyAd> ad;
    }
}
