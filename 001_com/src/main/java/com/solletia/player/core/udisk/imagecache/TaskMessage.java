/*
 * Pairs a task with values, sent as Message.obj to WorkerHandler.
 */
package com.solletia.player.core.udisk.imagecache;

class TaskMessage<Data> {
	final OptimizedAsyncTask task;
	final Data[] data;
	
	TaskMessage(OptimizedAsyncTask task, Data... data) {
		this.task = task;
		this.data = data;
	}
}
