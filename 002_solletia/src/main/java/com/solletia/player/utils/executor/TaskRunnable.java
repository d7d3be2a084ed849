package com.solletia.player.utils.executor;

/**
 * A task of the pool (RunnableFuture's base).
 */
public abstract class TaskRunnable implements Runnable {
}
