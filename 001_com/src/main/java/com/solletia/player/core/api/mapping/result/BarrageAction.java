package com.solletia.player.core.api.mapping.result;

/**
 * 弹幕动作对象
 */
public class BarrageAction
{
    /**
     * 动作开始播放的位置 单位为秒
     */
    public int position;
    
    /**
     * 动作发生时间 单位为毫秒
     */
    public int duration;
    
    /**
     * 动作类型
     * 弹幕动作:1(压屏), 2,3,4,5,6(顶,左,下,右),7(顶旋), 8，9，10(底,左旋,右旋)
     */
    public int type;
}
