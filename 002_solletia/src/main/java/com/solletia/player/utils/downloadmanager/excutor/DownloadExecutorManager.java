/*
 * Queues download targets and runs each one on a shared thread pool, passing executor state
 * changes on to registered listeners. Callers add targets with runTask or runTaskPriority. Both
 * mark the target as running and call start, which creates a single DownloaderThread on first use.
 * That thread repeatedly takes the next target from the TaskQueue and hands it to the pool, where
 * a DownloadExecutor performs the download and the target is then removed from the running set.
 * pauseTask clears the run flag, drops the target from the queue and pauses any attached executor,
 * while listeners sit in a lock-guarded list and are notified from a copy.
 */
package com.solletia.player.utils.downloadmanager.excutor;

import android.content.Context;
import android.util.Log;

import com.solletia.player.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @Description 下载管理类;内部维护了一个下载线程
 */
public class DownloadExecutorManager {
	private static final String TAG = "DownloadExecutorManager";
	
	public static final int MAX_POOL_SIZE = 10;
	public static final int MIN_POOL_SIZE = 0;
	public static final int KEEP_ALIVE = 60 * 1000;
	public static final int THREAD_POOL_TYPE = -999;
	public static final String THREAD_NAME = "Downloader";

	/**
	 * @Description 内部下载任务状态监听
	 */
	class DownloadListener implements IDownloadListener {
		@Override
		public void onDownloadStateChanged(DownloadState state) {
			notifyDownloadListener(state);
		}
	}
	/**
	 * Every DownloadExecutor created here gets this single listener, so each executor state change
	 * reaches all registered listeners through notifyDownloadListener.
	 */
	private IDownloadListener taskDownloadListener = new DownloadListener();
	
	private ThreadPoolManager threadPoolManager;
	private List<IDownloadListener> downloadListeners = new ArrayList<IDownloadListener>();
	private ReentrantLock listenerLock = new ReentrantLock();

	/**
	 * Set once by start, so repeated requests create only one DownloaderThread; that thread's loop
	 * keeps running while this is true.
	 */
	private boolean mIsRun = false;
	private TaskQueue<DownloadExecutorTarget> queue = new TaskQueue<DownloadExecutorTarget>();

	/**
	 * @Description 构造<br>
	 * @param context 调用者，任何activity或者servce都行
	 */
	public DownloadExecutorManager(Context context) {
		// The pool is looked up by the THREAD_POOL_TYPE key and configured before initThreadPoll
		// is called: up to 10 threads, a minimum of 0, and a keep-alive of 60 * 1000 = 60000.
		threadPoolManager = ThreadPoolManager.getInstance(THREAD_POOL_TYPE);
		threadPoolManager.init(context);
		threadPoolManager.setMaxPoolSize(MAX_POOL_SIZE);
		threadPoolManager.setMinPoolSize(MIN_POOL_SIZE);
		threadPoolManager.setKeepAlive(KEEP_ALIVE);
		threadPoolManager.setThreadName(THREAD_NAME);
		threadPoolManager.initThreadPoll(THREAD_POOL_TYPE);
	}

	/**
	 * @Description 开始下载线程
	 */
	public void start() {
		if (!mIsRun) {
			mIsRun = true;
			DownloaderThread mDownloadThread = new DownloaderThread();
			mDownloadThread.start();
		}
	}

	/**
	 * @Description 运行一个下载任务
	 * @param info 下载任务
	 * @return 任务不在队列中并被加入时为true，已在队列中时为false
	 */
	public boolean runTask(DownloadExecutorTarget info) {
		boolean isSuc = false;
		// Set whether or not the target is added, so a duplicate request still marks it as
		// running.
		info.state.isRun = true;
		if(!queue.contains(info)) {
			// State 4 is written only for a newly queued target; a target already in the queue
			// keeps its current downloadState.
			info.state.downloadState = 4;
			isSuc = true;
			queue.offer(info);
		}
		// Called on every request; it does nothing once the thread exists.
		start();
		return isSuc;
	}
	
	/**
	 * @Description 优先下载任务
	 * @param info 下载目标内容
	 * @return 是否添加或修改成功
	 */
	public boolean runTaskPriority(DownloadExecutorTarget info) {
		boolean isSuc = false;
		// There are three cases. A pending target is moved to the head. A target in the running
		// set is queued again only if its executor is absent or reports not running. Any other
		// target is appended to the tail, as runTask does.
		if (queue.containsPending(info)) {
			isSuc = true;
			info.state.isRun = true;
			info.state.downloadState = 4;
			queue.insertFirst(info);	//移动到最前
			Log.v(TAG, "runTaskPriority 插队");
			 
		} else if (queue.containsRunning(info)) {
			// A target whose executor still reports running is left alone, and the method returns
			// false.
			if (info.executor != null && info.executor.isTaskRun()) {
				//缺点，如果下载器长时间不关闭，用户就不能移动到最先执行了
				Log.v(TAG, "runTaskPriority 正在运行中，忽视");
				
			} else {
				isSuc = true;
				info.state.isRun = true;
				info.state.downloadState = 4;
				queue.offer(info);	//再次放入队列
				Log.v(TAG, "runTaskPriority 再次排入队列");
			}
			
		} else {
			isSuc = true;
			info.state.isRun = true;
			info.state.downloadState = 4;
			queue.offer(info);	//放入队列的最后面
			Log.v(TAG, "runTaskPriority 添加");
		}
		
		// Covers the ignored-running case, where no branch above set the flag.
		info.state.isRun = true;//避免没有添加成功时状态没有改变 
		start();
		return isSuc;
	}

	/**
	 * @Description 暂停任务
	 * @param info 任务
	 * @return 是否成功暂停任务
	 */
	public boolean pauseTask(DownloadExecutorTarget info) {
		boolean removed = false;
		if(info != null){
			// Returns true only if the queue reports a removal; an attached executor is paused
			// either way.
			info.state.isRun = false;
			removed = queue.removeQueue(info);
			
			//如果线程正在运行，则先停止运行
			if(info.executor != null) {
				info.executor.pauseDownload();
			}
		}
		
		return removed;
	}
	
	/**
	 * @Description 刷新下载任务目标，主要更新文件的大小和当前已下载的大小
	 * @param info 下载任务
	 */
	public void refreshDownloadTarget(DownloadExecutorTarget info) {
		// A target that has not reached the pool yet has no executor and is left unchanged.
		if(info != null && info.executor != null) {
			DownloadExecutor executor = info.executor;
			info.fileLength = executor.getTotalDownloadSize();
			
			int currentSize = executor.getCurrentDownloadSize();
			// A current size of -1 keeps the previous downloadLength, while fileLength is always
			// overwritten.
			if(currentSize != -1) {
				info.downloadLength = currentSize;
			}
		}
	}
	
	/**
	 * @Description 下载完毕立即移除已下载任务
	 * @param info 下载任务
	 */
	private void finishDownloadTask(DownloadExecutorTarget info) {
		// Called from the pool runnable as soon as startDownload returns.
		queue.removeRunningTask(info);
	}
	
	/**
	 * @Description 是否存在等待中的任务
	 * @param info 下载任务
	 * @return 是否存在
	 */
	public boolean constainsPendingTask(DownloadExecutorTarget info) {
		boolean contains = false;
		if (info != null){
			// A null info returns false without touching the queue.
			DownloadExecutorTarget executorInfo = queue.getPendingTask(info);
			if(executorInfo != null) {
				contains = true;
			}
		}
		
		return contains;
	}
	
	/**
	 * @Description 获取等待中的任务队列
	 * @return 等待中的任务队列
	 */
	public List<DownloadExecutorTarget> getPending(){
		return queue.getPendingQueue();
	}
	
	/**
	 * @Description 获取下载中的任务队列
	 * @return 下载中的任务队列
	 */
	public List<DownloadExecutorTarget> getDownloading(){
		return queue.getRunningQueue();
	}
	
	/**
	 * @Description 有等待中的任务个数
	 * @return 个数
	 */
	public int getPendingTaskCount(){
		return queue.getPendingSize();
	}
	
	/**
	 * @Description 有正在下载中的任务个数
	 * @return 个数
	 */
	public int getRunningTaskCount(){
		return queue.getRunningSize();
	}
	
	/**
	 * @Description 获取最多能下载的任务
	 * @return 个数
	 */
	public int getMaxRunningSize(){
		return queue.getMaxRunningSize();
	}
	
	/**
	 * @Description 队列中是否有任务
	 * @return 是否有任务
	 */
	public boolean hashDownloadTask(){
		return !queue.isEmpty();
	}
	
	/**
	 * @Description 设置最多任务下载，可以手动修改
	 * @param maxRunningSize 最多任务下载
	 */
	public void setMaxRunningSize(int maxRunningSize) {
		queue.setMaxRunningSize(maxRunningSize);
	}

	/**
	 * 添加监听者
	 * @param downloadListener
	 * @return 添加成功为true，已经存在或为null时为false
	 */
	public boolean addDownloadListener(IDownloadListener downloadListener){
		boolean isLegal = false;
		if(downloadListener != null){
			listenerLock.lock();
			try{
				if(!downloadListeners.contains(downloadListener)){
					downloadListeners.add(downloadListener);
					isLegal = true;
				}
			} finally{
				listenerLock.unlock();
			}
		}
		return isLegal;
	}
	
	/**
	 * @Description 移除监听者
	 * @param downloadListener
	 * @return 是否移除成功
	 */
	public boolean removeDownloadListener(IDownloadListener downloadListener){
		boolean removed = false;
		if(null != downloadListener) {
			listenerLock.lock();
			try{
				removed = downloadListeners.remove(downloadListener);
			} finally{
				listenerLock.unlock();
			}
		}
		
		return removed;
	}
	
	/**
	 * @Description 移除当前的所有监听者
	 */
	public void clearDownloadListener(){
		listenerLock.lock();
		try{
			downloadListeners.clear();
		} finally{
			listenerLock.unlock();
		}
	}
	
	public void notifyDownloadListener(final DownloadState info){
		// Iterates a snapshot, so callbacks run without holding listenerLock, and a listener that
		// adds or removes listeners does not disturb this loop.
		List<IDownloadListener> listeners = getDownloadListeners();
		for(IDownloadListener x : listeners){
			x.onDownloadStateChanged(info);
		}
	}
	
	public List<IDownloadListener> getDownloadListeners(){
		List<IDownloadListener> listeners = new ArrayList<IDownloadListener>();//用于缓存当前的监听者
		listenerLock.lock();
		try{
			listeners.addAll(downloadListeners);//缓存当前的监听者
		} finally{
			listenerLock.unlock();
		}
		return listeners;
	}
	
	/**
	 * @Description 内部线程类;只要有下载任务就一直下载，没有停止
	 */
	class DownloaderThread extends Thread {
		@Override
		public void run() {
			// Each pass only dispatches one target to the pool, so downloads run at the same time
			// on pool threads while this thread waits for the next one.
			while (mIsRun) {
				Log.v(TAG, "DownloaderThread 开始下一个任务");
				DownloadExecutorTarget info = getTask();
				if (info != null) {
					download(info);
				}
			}
		}
		
		public DownloadExecutorTarget getTask(){
			//取出下一个任务，没有任务时阻塞等待
			DownloadExecutorTarget task = null;
			try {
				task = queue.take();
			} catch (InterruptedException e) {
				// On interruption the stack trace is printed and null is returned, so run skips
				// that pass and calls take again while mIsRun holds.
				e.printStackTrace();
			}
			return task;
		}

		/**
		 * @Description 在线程池中下载队列中的下一个任务
		 * @param target 下载任务
		 */
		private void download(final DownloadExecutorTarget target) {
			threadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					DownloadExecutor task = new DownloadExecutor(target);
					// Attached before startDownload, so pauseTask and refreshDownloadTarget can
					// reach the executor while the download is in progress.
					target.executor = task;
					task.setDownloadListener(taskDownloadListener);
					task.startDownload();//下载请求
					
					// Removal from the running set happens before the size refresh below.
					finishDownloadTask(target);//下载完毕立刻从列表中删除
					
					// Sizes are refreshed and the run flag is cleared only when the executor still
					// reports running; otherwise the target keeps its current values.
					if (task.isTaskRun()) {
						refreshDownloadTarget(target);//刷新下载任务目标
						target.state.isRun = false;
					}
				}
			});
		}
	}

}
