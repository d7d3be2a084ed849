package com.solletia.player.utils.executor;

/**
 * 
 * 执行者，只是放一个Runnable ，不维护
 * 
 */
public interface Executor {

	/**
	 * 执行Runnable
	 * 
	 * @param command
	 */
	public void execute(Runnable command);

}
