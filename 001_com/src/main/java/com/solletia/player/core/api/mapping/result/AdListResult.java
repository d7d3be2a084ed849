/*
 * Envelope whose data is a list of AdItem entries.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.ad.adwall.AdItem;

import java.util.List;

public class AdListResult
{
    public boolean ok;
    public String reason;
    public List<AdItem> data;
}
