package com.solletia.player.utils.executor;

/**
 * 如果线程池需要进行另行处理时，可以实现此接口
 * 
 * 
 */
public interface RejectedExecutionHandler {

	/**
	 * 线程无法执行是调用
	 * 
	 * @param r
	 *            出现错误的任务线程
	 * @param executor
	 *            出现错误的线程池..
	 */
	public void rejectedExecution(Runnable r,
			ThreadPoolExecutor executor);

}
