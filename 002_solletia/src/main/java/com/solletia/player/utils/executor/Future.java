package com.solletia.player.utils.executor;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 返回任务的执行结果
 * 
 * Future 接口定义了一些方法来检索计算结果，以及检查计算是否完成。如果计算能够完成，则允许检索计算结果。
 * 检索计算结果的检索方法将在必要时进行阻塞，直到计算完成为止。
 * 
 * 
 * 
 * @param <V>
 */
public interface Future<V> {

	/**
	 * 尝试取消执行任务 如果已经取消或无法取消则返回false
	 * 
	 * @param mayInterruptIfRunning
	 * @return
	 */
	public boolean cancel(boolean mayInterruptIfRunning);

	/**
	 * 是否已经取消
	 * 
	 * @return
	 */
	public boolean isCancelled();

	/**
	 * 当前任务是否完成
	 * 
	 * @return
	 */
	public boolean isDone();

	/**
	 * 如果计算完成则获取结果
	 * 
	 * @return
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public V get() throws InterruptedException, ExecutionException;

	/**
	 * 将在给定的超时执行后返回结果
	 * 
	 * @param timeout
	 * @param unit
	 * @return
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	public V get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException;

}
