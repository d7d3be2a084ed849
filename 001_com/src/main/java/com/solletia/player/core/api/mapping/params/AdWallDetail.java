/*
 * Per-url counters used by AdWallStatData: a show count and a detail count, which the merges there
 * add together.
 */
package com.solletia.player.core.api.mapping.params;

public class AdWallDetail{
    public int show;
    public int detail;
}
