/*
 * Envelope whose data is a plain list of strings.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class AdExchangedAppsResult
{
    public boolean ok;
    public String reason;
    public List<String> data;
}
