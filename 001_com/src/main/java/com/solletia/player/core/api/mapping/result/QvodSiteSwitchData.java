package com.solletia.player.core.api.mapping.result;

/**
 * 站点开关：tss,cts,nts,fts
 */
public class QvodSiteSwitchData
{
    /** 有效时间 */
    public long validTime;
    public long currTimeStamp;
    public long onTimeStamp;
    public long offTimeStamp;
}
