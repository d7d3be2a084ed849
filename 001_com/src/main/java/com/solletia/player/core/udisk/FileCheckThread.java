/*
 * A worker thread that collects paths added from other threads in a synchronized list. On each
 * wake-up it updates the monitoring database with a snapshot of the list, removes those paths and
 * calls onPathProcessed with the database path. addPath, addPaths and stopThread notify the lock
 * object; otherwise the loop wakes every 10 seconds.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.core.udisk.db.MediaFileDbHelper;
import com.solletia.player.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 依次处理传送进来的路径，更新本地监控数据库，
 * 处理完后把数据库路径回调给{@link #onPathProcessed(String)}
 * 
 * @see MediaFileDbHelper
 */
public class FileCheckThread extends Thread {
	
	private boolean mRun = false;
	private Object object = new Object();	//用于唤醒等待的线程
	
	private List<String> pathList = Collections.synchronizedList(new ArrayList<String>());	//添加进来的路径
	
	private MediaFileDbHelper dbHelper;
	
	public FileCheckThread(MediaFileDbHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	/**
	 * 复制一份列表
	 * @param list
	 * @return
	 */
	private List<String> copyPaths(List<String> list) {
		List<String> copy = null;
		if(list==null || list.isEmpty()) {
			Log.w("CheckFileAndDbThread", "duplicateList>>>sourceList is invalid");
		} else {
			copy = new ArrayList<String>(list);
		}
		return copy;
	}
	
	/**
	 * 停止线程。
	 */
	public void stopThread() {
		mRun = false;
		wakeUp();
	}
	
	public void addPath(String path) {
		pathList.add(path);
		wakeUp();
	}
	public void addPaths(List<String> paths) {
		pathList.addAll(paths);
		wakeUp();
	}
	
	public void wakeUp() {
		try {
			synchronized (object) {
				object.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 处理完一批路径后的回调，参数为数据库路径，默认不做处理
	 * @param path
	 */
	protected void onPathProcessed(String path) {
	}
	
	@Override
	public void run() {
		mRun = true;
		while(mRun) {
			// 1、等待（最长10s），直到有插入事件才唤醒该线程
			try {
				synchronized (object) {
					// A notify sent while no thread is waiting is lost, but the 10-second timeout
					// still lets the loop find the queued paths.
					object.wait(10*1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 2、如果没有更多的路径可获取，则继续等待文件改变，否则继续处理
			if(pathList.size()==0) {
				continue;
			}
			
			// 3、复制一份路径表，因为下面的操作可能要花很长时间，此期间
			// 不能影响对当前接收的路径表的访问： 
			//
			// 3.1、用复制的路径表更新数据库；
			List<String> paths = copyPaths(pathList);
			FileSystemMonitor.updateDbWithPathList(dbHelper, paths);
			
			// 3.2、从pathList移出处理过的路径
			for(String p : paths) {
				// Paths are removed one by one rather than clearing the list, so paths added
				// during the database update survive. If "a" is queued again meanwhile, only one
				// occurrence is removed and the new one waits for the next round.
				pathList.remove(p);
			}
			
			// 3.3、回调并传送db路径
			String dbPath = dbHelper.getDbPath();
			onPathProcessed(dbPath);
		}
	}
}
