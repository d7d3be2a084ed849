package com.solletia.player.core.api.mapping.result;

import java.util.List;

/**
 * 弹幕数据对象
 *
 */
public class BarrageData
{
    /**
     * 弹幕动作数量
     */
    public int action_count;
    
    /**
     * 弹幕动作列表
     */
    public List<BarrageAction> action_data;
}
