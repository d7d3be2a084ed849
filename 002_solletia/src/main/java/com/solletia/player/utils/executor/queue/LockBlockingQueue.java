package com.solletia.player.utils.executor.queue;

import java.util.concurrent.BlockingQueue;

/**
 * 可以调用fullyLock和fullyUnlock方法来进行完全锁定和解锁
 */
public interface LockBlockingQueue<E> extends BlockingQueue<E> {
	
	/**
	 * 完全锁定
	 */
	public void fullyLock();
	
	/**
	 * 完全解锁
	 */
	public void fullyUnlock();
	
	
}
