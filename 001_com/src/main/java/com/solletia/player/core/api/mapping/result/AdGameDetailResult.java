/*
 * Envelope holding the ok flag and one AdGameDetailData. Unlike its siblings it has no reason
 * field.
 */
package com.solletia.player.core.api.mapping.result;

public class AdGameDetailResult
{
    public boolean ok;
    public AdGameDetailData data;
}
