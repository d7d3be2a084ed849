package com.solletia.player.core.api.mapping.params;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <统计数据对象，所有统计对象必须继承自此接口>
 * 
 */
public interface StatData  extends Serializable{
	/**
	 * 获取持久化路径
	 * 
	 * @return
	 */
	public String getPersitencePath();

	/**
	 * 获取服务器地址
	 * 
	 * @return
	 */
	public String getServerUrl();

	/**
	 * 获取内容
	 * 
	 * @return
	 */
	public String getContent();
	
	/**
	 * 合并统计
	 * @param list
	 * @return
	 */
	public <T extends StatData> T mergeByStringArray(List<String> list);
}
