/*
 * Envelope whose data holds the barrage action count and action list.
 */
package com.solletia.player.core.api.mapping.result;

public class BarrageResult
{
    public boolean ok;
    public String reason;
    public BarrageData data;
}
