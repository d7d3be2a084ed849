package com.solletia.player.utils.executor;

/**
 * 可以执行的指定任务
 * 
 * 
 * 
 * @param <V>
 */
public abstract class RunnableFuture<V>
		extends TaskRunnable implements Future<V> {

}
