package com.solletia.player.core.api.mapping.result;

/**
 * One ad entry; stime and etime are longs, so millisecond timestamps fit.
 */
public class AdBufferInfo
{
    public String image; // 广告图片
    public String name; // 广告名称
    public String url; // 广告跳转URL
    public long stime; // 广告开始时间
    public long etime; // 广告结束时间
    public int ptime; // 广告播放时长（单位：毫秒）
    public String behavior; // 广告展现行为
    public int type; // 广告类型 100：广告位广告
    public int id;
}
