/*
 * Splits tasks of type E between a processing list capped at mMaxProcessCount and an unbounded
 * pending list. push puts a task in processing while there is room and otherwise in pending.
 * remove and removeFirstProcessing take a task out and promote the oldest pending one, returning
 * it so the caller can start that transfer. push, remove, removeFirstProcessing and clear change
 * the lists under the lock object.
 */
package com.solletia.tuitui.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 此数据结构给处理当需要发送到对方的文件队列传输
 * 1.提供一个已发送到的，正在处理的队列 processing
 * 2.提供一个待发送队列 pending
 * 3.维护一个处理的最大数值 mMaxProcessCount 表示此队列希望并发的最大数量
 * 4. processing 队列极限长度只为 mMaxProcessCount.
 */
public class TranQueue<E> {

	private List<E> mProcessing = new ArrayList<E>();
	private List<E> mPending = new ArrayList<E>();
	private int mMaxProcessCount = 5; // default 5
	private Integer lock = 0; 
	
	public TranQueue() {}
	
	public TranQueue(int max) {
		mMaxProcessCount = max;
	}
	
	public void clear(){
		synchronized (lock) {
			mProcessing.clear();
			mPending.clear();
		}
	}
	
	public int getAllTaskSize(){
		int size = 0;
		if(mProcessing != null){
			size += mProcessing.size();
		}
		if(mPending != null){
			size += mPending.size();
		}
		return size;
	}
	
	/**
	 * Returns null when processing is empty; otherwise returns the earliest-added task still
	 * processing, since both push and promotion append.
	 */
	public E getFirstProcessing() {
		if(mProcessing.size() == 0)
			return null;
		else
			return mProcessing.get(0);
	}
	
	public int getMaxProcessCount() {
		return mMaxProcessCount;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public synchronized List<E> getPending() {
		return mPending;
	}
	
	public synchronized List<E> getProcessing() {
		return mProcessing;
	}

	public boolean hasTasks() {
		synchronized (lock) {
			return mProcessing.size() != 0 || mPending.size() != 0;
		}
		
	}
	
	/**
	 * 
	 * @param task
	 * @return true, 说明此指定task存在于某个队列中  
	 */
	public boolean isInQueue(E task) {
		if(mProcessing.contains(task))
			return true;
		else if(mPending.contains(task))
			return true;
		return false;
	}
	
	public void printQueue() {
		System.out.println("processing:");
		for (E i : mProcessing) {
			System.out.print(i + "\t");
		}
		System.out.println();
		System.out.println("------------");
		System.out.println("Pending:");
		for (E i : mPending) {
			System.out.print(i + "\t");
		}
		System.out.println();
	}
	
	/**
	 * 
	 * @param task 注意,此task必需不能为null.
	 * @return  如果此task是刚好触发向对方发起传输动作 则返回true.
	 */
	public boolean push(E task) {
		boolean pushOk = false;
		if(task == null) return pushOk;
		synchronized (lock) {
			// Example with a cap of 2: pushing a and b returns true for each, and pushing c
			// returns false and parks c in pending. With a cap of 0, every task goes to pending.
			if(mProcessing.size() >= mMaxProcessCount) {
				// 将它加入到等待队列
				mPending.add(task);
			}else {
				mProcessing.add(task);
				pushOk = true;
			}
		}
		return pushOk;
	}

	/**
	 * 
	 * @param task 可以为null，当为null时，此方法无任何作用
	 * @return 返回接下要处理的task. 供外面开启传输用
	 */
	public E remove(E task) {
		E head = null;
		if(task == null) return null;
		synchronized (lock) {
			if (mProcessing.contains(task)) {
				mProcessing.remove(task);
				// Continuing the example, removing a from [a, b] with pending [c] leaves
				// processing [b, c] and returns c. Removing a task that is only pending returns
				// null.
				if (mPending.size() > 0) { // 有待处理队列,则顶替原来的
					head = mPending.remove(0);
					mProcessing.add(head);
				}
			} else {
				mPending.remove(task); // 不在处理队列中，则从等待队列中移除
			}
		}
		return head;
	}
	
	/**
	 * 
	 * @return 请传输管理那边自己做检查 若获取的head, 应立即按相关条件开启传输
	 */
	public E removeFirstProcessing(){
		// Drops the head, promotes at most one pending task, then returns the promoted task, or
		// null when none was promoted, as remove does.
		E head = null;
		synchronized (lock) {
			if(mProcessing.size() > 0){
				mProcessing.remove(0);
			}
			
			// The size check means no task is promoted while processing is still at or above the
			// cap, for example after setMaxProcessCount lowers it.
			if(mProcessing.size() < mMaxProcessCount && mPending.size() > 0){
				head = mPending.remove(0);
				mProcessing.add(head);
			}
			
			return head;
		}
	}
	
	public void setMaxProcessCount(int maxProcessCount) {
		mMaxProcessCount = maxProcessCount;
	} 

}
