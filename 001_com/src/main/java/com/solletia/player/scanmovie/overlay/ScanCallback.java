package com.solletia.player.scanmovie.overlay;

import com.solletia.player.core.model.Location;

/**
 * <p>Title: ScanCallback.java </p>
 * <p>Description: SDK调用者实现该类，以处理扫描结果 </p>
 */
public interface ScanCallback {
	
	/**
	 * 回调扫描结果
	 * @param result 扫描生成的结果对象
	 */
	abstract void onResult(Object result);

    /**
     * 带坐标回调扫描结果
     * @param result    扫描生成的结果对象
     * @param location  定位坐标
     */
    abstract void onResultWithLocation(Object result, Location location);


}
