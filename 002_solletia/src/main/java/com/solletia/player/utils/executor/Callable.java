package com.solletia.player.utils.executor;

/**
 * 有返回值的Runnable
 * 
 * 
 * @param <V>
 */
public interface Callable<V> {

	/**
	 * run
	 * 
	 * @return
	 * @throws Exception
	 *             如抛Exception则说明执行失败
	 */
	public V call() throws Exception;
}
