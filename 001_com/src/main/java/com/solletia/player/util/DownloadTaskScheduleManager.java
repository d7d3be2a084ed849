/*
 * Keeps three queues of task hashes (downloading, waiting and paused) over the DownloadTaskManager
 * singleton, and limits how many tasks run at once to mMaxDownloadTaskNum. Public calls such as
 * runTask, pauseTask, deleteTask, setMaxDownloadTaskNum and setPlayingHash move hashes between the
 * queues and start or pause tasks through the manager. They also promote the head of the waiting
 * queue when a slot frees. A Timer thread started by startTaskSchedule polls every six seconds to
 * retire finished downloads and, after vipUserLogin, to check the VIP session. hashMap remembers
 * which hashes had acceleration requested, so recoverAccState can reapply it when a task is
 * restarted.
 */
package com.solletia.player.util;

import android.content.Intent;

import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.p2p.VipAccInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadTaskScheduleManager 
{
	/**
	 * Compared both with the return code of getVipUserInfor and with the chStatus it fills in;
	 * either match triggers the forced-logout broadcast in the timer.
	 */
	public static final int USER_STATUS_INVALID_SESSION_ID = -9;
	/**
	 * Compared the same two ways as the constant above; a match triggers the offline broadcast in
	 * the timer.
	 */
	public static final int USER_STATUS_OFF_LINE = -10;
	
	private String TAG = "DownloadTaskScheduleManager";
	
	/**
	 * Cap on the size of downloadingTask; runTask, queryTaskList, manageTask and
	 * setMaxDownloadTaskNum all compare against it before starting or pausing tasks.
	 */
	private int mMaxDownloadTaskNum = 2;
	
	/**
	 * One-shot flag: queryTaskList reads it, resets it to false, and on that call rebuilds
	 * downloadingTask from the task list instead of trimming or filling it.
	 */
	private boolean mPlayingStatus  = false;
	
	/**
	 * Hashes queued to run, head first; every promotion takes index 0, so order here decides which
	 * task starts next.
	 */
	private List<String> waitingDownloadTask = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Hashes this class has started, ordered by their position among status-1 entries in the
	 * manager's task list (see getIndex).
	 */
	private List<String> downloadingTask 	 = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Hashes paused through pauseTask; queryTaskList clears it on every call, so it only lasts
	 * between list refreshes.
	 */
	private List<String> pauseTask 	 		 = Collections.synchronizedList(new ArrayList<String>());
	
	/**
	 * Hashes with acceleration requested, mapped to true; recoverAccState reads it on each restart
	 * and stopAllTaskAccelerate uses its keys to turn acceleration off.
	 */
	private HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();
	
	/**
	 * Set by startTaskSchedule and stopTaskSchedule; volatile because the flag crosses between the
	 * caller and the timer thread.
	 */
	private volatile boolean mStopScedule = false;
	
	private String mPlayingTaskHash = null;
	
	/**
	 * Read on the timer thread; when true and downloadingTask is empty after a finished task, the
	 * timer stops the service.
	 */
	private volatile boolean mExitWhenAllTaskFinished = false;
	
	/**
	 * Created anew by each startTaskSchedule call and cancelled and dropped by stopTaskSchedule.
	 */
	private Timer timer = null;
	
	/**
	 * Used to send broadcasts and to stop itself; several paths check it for null before use.
	 */
	private QvodService p2pService = null;
	
	/**
	 * Together with mIsUserLogin, gates automatic acceleration in createTask and runTask.
	 */
	private boolean mAutoAccWhenDownload 		= false;
	private boolean mAutoAccWhenPlayOnline  = false;
	private boolean mIsUserLogin 						= false;
	/**
	 * Switched on by vipUserLogin and off by vipUserLogout; the timer polls VIP user info only
	 * while it is true.
	 */
	private volatile boolean mStartQueryUserStatus = false;
	
	public DownloadTaskScheduleManager() 
	{
	
	}
	
	/**
	 * Lets the caller set the concurrency cap and whether the next queryTaskList call takes the
	 * playback branch.
	 */
	public DownloadTaskScheduleManager(int maxDownloadTaskNum, boolean playingStatus) 
	{
		mMaxDownloadTaskNum = maxDownloadTaskNum;
		mPlayingStatus = playingStatus;
	}
	
	public void setAutoAccWhenDowload(boolean autoAccWhenDownload)
	{
		mAutoAccWhenDownload = autoAccWhenDownload;
	}
	
	public void setAutoAccWhenPlayOnline(boolean autoAccWhenPlayOnlin)
	{
		mAutoAccWhenPlayOnline = autoAccWhenPlayOnlin;
	}
	
	/**
	 * Logging out turns acceleration off in the manager for every task whose status is 1 and
	 * removes those hashes from hashMap, so recoverAccState will not turn it back on later.
	 */
	public void setIsUserLogin(boolean isUserLogin)
	{
		mIsUserLogin = isUserLogin;
		
		if(!mIsUserLogin)
		{
			List<MediaInfo> list = DownloadTaskManager.getInstance().queryTaskList();
			
			for(MediaInfo mediaInfo : list)
			{
				if(mediaInfo !=  null && mediaInfo.getDownloadStatus() == 1)
				{
					DownloadTaskManager.getInstance().setVipTaskAccelerate(mediaInfo.getHash(), false);
					
					hashMap.remove(mediaInfo.getHash());
				}
			}
		}
	}
	
	/**
	 * Each call makes a new Timer whose first run is immediate, with later runs every 6000 ms at a
	 * fixed rate. Calling it twice without stopTaskSchedule in between leaves the first timer
	 * running.
	 */
	public void startTaskSchedule()
	{
		mStopScedule = false;
		
		timer = new Timer();
		
		timer.scheduleAtFixedRate(new TimerTask()
    {
    	// Reused on each tick: it is cleared and refilled from downloadingTask so the loop can
    	// remove entries from the real queue while iterating over a snapshot.
    	ArrayList<String> list = new ArrayList<String>();
    	VipUserInfo mUserInfo = new VipUserInfo();
      @Override
      public void run() 
      {
      	list.clear();
      	
      	list.addAll(downloadingTask);
      	
      	MediaInfo mediaInfo = null;
      	String hash = null;
      	
      	for(int i = 0; i < list.size(); i++)
      	{
      		hash = list.get(i);
      		
      		if(hash != null)
      		{
      			mediaInfo = DownloadTaskManager.getInstance().queryTask(hash);

      			// 任务已下载完成
      			if((mediaInfo != null) && (mediaInfo.getDownloadSize()>= mediaInfo.getSize()) && (mediaInfo.getSize() != 0))
      			{
      		   Log.i(TAG, "timer run task finished  hash = " + hash +
      		   		" downloadingTask = " + downloadingTask +
      		   		" waitingDownloadTask = " + waitingDownloadTask);
      			
      				if(downloadingTask.contains(hash))
      				{
      					downloadingTask.remove(hash);
  					}
  					
  					if(waitingDownloadTask.contains(hash))
  					{
  						waitingDownloadTask.remove(hash);
  					}
  					
  					if(pauseTask.contains(hash))
  					{
  						pauseTask.remove(hash);
  					}
  					
  					//取出新的等待任务, 进入下载任务序列
  					String waitingHash = getWaitingTaskHashAndRemove();
  					
  					if(waitingHash != null)
  					{
  						// This local list holds MediaInfo entries and lives only in this block;
  						// the loop bound still reads the snapshot of hashes declared above.
  						List<MediaInfo> list = DownloadTaskManager.getInstance().queryTaskList();
  						
  						DownloadTaskManager.getInstance().runTask(waitingHash);
  						
  						recoverAccState(waitingHash); 
  						
  						// Inserts the promoted hash where it sits among status-1 tasks in the
  						// manager's list, e.g. after two earlier status-1 entries it goes to index
  						// 2; -1 puts it at the head and a count past the end appends it.
  						int index = getIndex(waitingHash, 1, list);
  						
  						if(!downloadingTask.contains(waitingHash))
  						{
  							if (index < 0) 
							  {
								downloadingTask.add(0, waitingHash);
							  }
  							else if(index > downloadingTask.size())
  							{
  								downloadingTask.add(waitingHash);
  							}
  							else
							  {
								downloadingTask.add(index,waitingHash);
							  }
  						}
  						
  						waitingDownloadTask.remove(waitingHash);
  						
  						pauseTask.remove(waitingHash);
  						
  						// Skips the exit check for this task, because a waiting task was just
  						// started and downloadingTask cannot be empty.
  						continue;
  					}
						
  					// Only reached when no waiting task was left to promote; stopping the service
  					// needs both the exit flag and an empty downloading queue.
  					if(mExitWhenAllTaskFinished && downloadingTask.isEmpty())
						{
					  	if(p2pService != null)
					  	{
					  		p2pService.stopSelf();
					  	}
						}
      			}
           }
    	   }
        
        if(mStartQueryUserStatus)
  			{
  			  // The return code and the chStatus written into mUserInfo are checked separately, so
  			  // either source can report offline or an invalid session.
  			  int ret = DownloadTaskManager.getInstance().getVipUserInfor(mUserInfo);
  			  
  			  boolean offline = false;
  			  boolean forceLogout = false;
  			  
  			  if(ret == USER_STATUS_OFF_LINE || mUserInfo.chStatus == USER_STATUS_OFF_LINE)
  			  {
  			  	offline = true;
  			  }
  			  
  			  if(ret == USER_STATUS_INVALID_SESSION_ID ||mUserInfo.chStatus == USER_STATUS_INVALID_SESSION_ID)
  			  {
  			  	forceLogout = true;
  			  }
  			  
  			  if(offline && p2pService != null)
  			  {
  			  	Intent intent = new Intent("com.solletia.player.vip.offline");
  			  	
  			  	intent.putExtra("OFFLINE", true);
  			  	
  			  	p2pService.sendBroadcast(intent);
  			  }
  			  
  			  if(forceLogout && p2pService != null)
  			  {
  			  	Intent intent = new Intent("com.solletia.player.vip.force_logout");
  			  	
  			  	intent.putExtra("FORCE_LOGOUT", true);
  			  	
  			  	p2pService.sendBroadcast(intent);
  			  }
  			 }
      }
     }, 0, 6000L);
	}
	
	/**
	 * Cancelling the timer stops future ticks; a tick that is already running finishes.
	 */
	public void stopTaskSchedule()
	{
		mStopScedule = true;
		
		if(timer != null)
		{
			timer.cancel();
		}
		
		timer = null;
	}
	
	public void setExitWhenAllTaskFinished(boolean exitWhenAllTaskFinished)
	{
		mExitWhenAllTaskFinished = exitWhenAllTaskFinished;
	}
	
	public void setP2pService(QvodService p2pService)
	{
		this.p2pService = p2pService;
	}
	
	public String createTask(String url, int flag)
	{
		String result = "";
		
		if(url == null)
		{
			return result;
		}
		
		String tempUrlString = url;
		
		tempUrlString = tempUrlString.replaceAll("qvod://", "");
		tempUrlString = tempUrlString.replace("|", ";");    
		String str[] = tempUrlString.split(";");
    
    	if(str.length >= 2)
    	{
    		try
    		{
    			// A length of 0, or a first field that is not an integer, rejects the URL and
    			// returns an empty string.
    			int len = Integer.parseInt(str[0]);
    			
    			if(len == 0)
                {
    				return result;
                }
    		}
    		catch(Exception e)
            {
    			return result;
            }
    		
    		// When the hash already exists, result stays empty, so the check below returns "" and
    		// the existing task is not run again.
    		if(!isTaskExist(str[1]))
    		{
    			result = DownloadTaskManager.getInstance().createTask(url, flag);
    		}
    		
    		if(result == null || result.length() == 0)
    		{
    			result = "";
    			
    			return result;
    		}
    	
    		// Queues the new task through this class's runTask so it respects the concurrency cap,
    		// instead of starting it directly in the manager.
    		runTask(str[1]);
    		
    		if(mAutoAccWhenDownload && mIsUserLogin)
    		{
    			VipUserInfo userInfor = new VipUserInfo();
    			
    			DownloadTaskManager.getInstance().getVipUserInfor(userInfor);
    			
    			// Acceleration is turned on only when bIsVip is 1; other values leave the task
    			// unaccelerated.
    			if(userInfor.bIsVip == 1)
    			{
    				DownloadTaskManager.getInstance().setVipTaskAccelerate(str[1], true);
    				
    				hashMap.put(str[1], true);
    			}
    		}
    	}
    	
		return result;
	}

	public boolean isTaskExist(String hash)
	{
		return DownloadTaskManager.getInstance().queryTask(hash) != null;
	}
	
	/**
	 * Starts the task if a slot is free; otherwise it either takes a slot from the last running
	 * task (if the hash was waiting) or joins the waiting queue. Returns the manager's runTask
	 * result, or -1 when the hash was only queued.
	 */
	public int runTask(String hash)
	{
		int result = -1;
		
	  //获取任务信息
		List<MediaInfo> list = DownloadTaskManager.getInstance().queryTaskList();
		
		//修改等待队列中任务状态
		for(String temString: new ArrayList<String>(waitingDownloadTask))
		{
			for(MediaInfo mediaInfo : list)
			{
				if(temString.equals(mediaInfo.getHash()))
				{
					mediaInfo.setDownloadStatus(5); 
				}
			}		
		}
		
		Log.i(TAG, "runTask method start ##########################################################################################");
		
		for(MediaInfo mediaInfo : list)
		{
			Log.i(TAG, "query result hash = " + mediaInfo.getHash() + ", status = " + mediaInfo.getDownloadStatus() + ", speed = " + mediaInfo.getDownloadRateValue());
		}
		
	  // Position among status-1 entries before this hash, used for placing it in downloadingTask;
	  // -1 if the hash is not in the list.
	  int indexDownloading = getIndex(hash, 1,  list);
	  
	  int indexWaiting     = getIndex(hash, 5, list);
	  
		Log.i(TAG, "runTask start hash = " + hash + ", indexWaiting = " + indexWaiting + ", indexDownloading = " + indexDownloading);
	  
		// 小于最大下载任务数, 直接加入下载队列
		if (downloadingTask.size() < mMaxDownloadTaskNum) 
		{
			result = DownloadTaskManager.getInstance().runTask(hash);
			
			recoverAccState(hash); 
		
			if(!downloadingTask.contains(hash))
			{
	  		if (indexDownloading < 0) 
	  		{
				downloadingTask.add(0, hash);
				} 
				else if(indexDownloading > downloadingTask.size())
				{
					downloadingTask.add(hash);
				}
				else
				{
					downloadingTask.add(indexDownloading,hash);
				}
			}
			
			Log.i(TAG, "runTask method run task hash = " + hash + ", indexWaiting = " + indexWaiting + ", indexDownloading = " + indexDownloading);
			
			waitingDownloadTask.remove(hash);
		
			pauseTask.remove(hash);
		}
		// 大于等于最大下载任务数, 进入等待队列, 暂停最后一个下载任务
		else if(downloadingTask.size() >= mMaxDownloadTaskNum)
		{
	    // At the cap, a hash that was already waiting is treated as a request to run now: the last
	    // downloading task is paused and moved back into the waiting queue to make room.
	    if(waitingDownloadTask.contains(hash))
	    {
	    	String hashLast = null;
	    	if(downloadingTask.size() > 0)
	    	{
	    		hashLast = downloadingTask.get(downloadingTask.size() - 1);
	    	}
	    	
		  	if(hashLast != null)
		  	{
		  		// Computed with status 5 because the evicted hash is being placed into the waiting
		  		// queue, ordered by its position among waiting entries in the list.
		  		int indexLastDownloading = getIndex(hashLast,  5,  list);
		  		
		  		Log.i(TAG, "runTask method pause task hash = " + hashLast + " waiting index = " + indexLastDownloading);
		  		
		  		DownloadTaskManager.getInstance().pauseTask(hashLast);
		  		Log.i(TAG, "runTask method pause task hash = " + hashLast);
		  		
		  		if(!waitingDownloadTask.contains(hashLast))
					{
			  		if (indexLastDownloading < 0) 
			  		{
			  			waitingDownloadTask.add(0, hashLast);
			  		}
			  		else if(indexLastDownloading > waitingDownloadTask.size())
			  		{
			  			waitingDownloadTask.add(hashLast);
			  		}
			  		else
			  	  {
			  			waitingDownloadTask.add(indexLastDownloading, hashLast);
			  		}
					}
		  		
		  		pauseTask.remove(hashLast);
		  		downloadingTask.remove(hashLast);
	  		}
		  
		  	result = DownloadTaskManager.getInstance().runTask(hash);
		  
		  	recoverAccState(hash); 
		  
		  	if(!downloadingTask.contains(hash))
		  	{
		    	if (indexDownloading < 0) 
		    	{
		    		downloadingTask.add(0, hash);
		    	}
		    	else if(indexDownloading > downloadingTask.size())
		    	{
		    		downloadingTask.add(hash);
		    	}
		    	else
					{
		    		downloadingTask.add(indexDownloading,hash);
		    	}
		  	}
		  	
		  	Log.i(TAG, "runTask method run task hash = " + hash + ", indexWaiting = " + indexWaiting + ", indexDownloading = " + indexDownloading);
		  	
		  	waitingDownloadTask.remove(hash);
	    }
		  else if(downloadingTask.contains(hash))
		  {
		  	Log.i(TAG, "runTask method  hash = " + hash + "in downloading queue !");
		  	
		  	result = DownloadTaskManager.getInstance().runTask(hash);	
		  	
		  	recoverAccState(hash); 
		  }
		  else 
		  {
		  	// A new hash at the cap is only queued, not started, so result stays -1.
		  	if (indexWaiting < 0) 
		  	{
		  		waitingDownloadTask.add(0, hash);
		  	}
		  	else if(indexWaiting > waitingDownloadTask.size())
		  	{
		  		waitingDownloadTask.add(hash);
		  	}
		  	else
				{
		  		waitingDownloadTask.add(indexWaiting, hash);
		  	}
		  	
		  	Log.i(TAG, "Run task in wait state hash = " + hash + ", indexWaiting = " + indexWaiting + ", indexDownloading = " + indexDownloading);
			}
		}
		
    // Runs on every branch, so a hash passed here never stays in the paused queue.
    pauseTask.remove(hash);
		
		Log.i(TAG, "runTask method end downloadingTask = " + downloadingTask);
		Log.i(TAG, "runTask method end waitingDownloadTask = " + waitingDownloadTask);
		Log.i(TAG, "runTask method end pauseTask = " + pauseTask);
		Log.i(TAG, "runTask method end ********************************************************************************************");
	
	  if(mAutoAccWhenDownload && mIsUserLogin)
	  {
	  	VipAccInfo accInfor = DownloadTaskManager.getInstance().getVipGlobalAccelerateInfo();
			
			VipUserInfo userInfor = new VipUserInfo();

	  	DownloadTaskManager.getInstance().getVipUserInfor(userInfor); 
	  	
	  	// Auto-acceleration needs the flag, a logged-in user, remaining flow above 0 and bIsVip
	  	// equal to 1; otherwise the task runs unaccelerated.
	  	if(accInfor != null && accInfor.surplusAccFlow > 0 && userInfor.bIsVip == 1)
	  	{
	  	   DownloadTaskManager.getInstance().setVipTaskAccelerate(hash, true);
	  	   
	  	   hashMap.put(hash, true);
	  	}
	  }
	  
		return result;
	}
	
	/**
	 * Moves the hash into the paused queue, frees its slot for the head of the waiting queue if it
	 * was downloading, turns its acceleration off, then returns the manager's pause result.
	 */
	public int pauseTask(String hash)
	{
		Log.i(TAG, "\n");
		Log.i(TAG, "pauseTask method start @@@@@@@@@@@@@@@@@@@@@@ ");
	
		Log.i(TAG, "pauseTask method pause hash = " + hash);
		
		//加入暂停任务队列
		if(!pauseTask.contains(hash))
		{
			pauseTask.add(hash);
		}
		
		//从下载任务队列或等待任务队列删除任务
		boolean isInRunningQueue = downloadingTask.remove(hash);
		
    boolean isInWaitingQueue = waitingDownloadTask.remove(hash);
    
    //在下载队列操作暂停任务, 所以跟新等待对类中的状态, 以便刷新UI后动态展示
    if(isInRunningQueue && waitingDownloadTask.size() != 0)
    {
    	List<MediaInfo> list = DownloadTaskManager.getInstance().queryTaskList();
    	
    	//修改已经暂停的任务状态
    	setTaskStatus(hash, 2, list);
    	
    	//取出等待任务
    	String hashToRun = waitingDownloadTask.remove(0);
    	
    	if(hashToRun != null)
    	{
    		int indexDownloading = getIndex(hashToRun, 1, list);
    		
    		DownloadTaskManager.getInstance().runTask(hashToRun);	
    		
    		recoverAccState(hashToRun); 
    		
    		Log.i(TAG, "pauseTask method run task hashToRun = " + hashToRun+" runningIndex = "+indexDownloading);
    		
    		if(!downloadingTask.contains(hashToRun))
    		{
    			if (indexDownloading < 0) 
    			{
    				downloadingTask.add(0, hashToRun);
    			}
    			else if(indexDownloading > downloadingTask.size())
    			{
    				downloadingTask.add(hashToRun);
        	}
    			else
    	  	{
    				downloadingTask.add(indexDownloading, hashToRun);
    			}
    		}
    		
    		pauseTask.remove(hashToRun);
    	}
    }
    
    if(isInWaitingQueue)
    {
    	Log.i(TAG, "pauseTask method there is something wrong hash = " + hash + " in the waiting queue !");
    }
    
    Log.i(TAG, "pauseTask method end downloadingTask = " + downloadingTask);
    Log.i(TAG, "pauseTask method end waitingDownloadTask = " + waitingDownloadTask);
    Log.i(TAG, "pauseTask method end pauseTask = " + pauseTask);
    Log.i(TAG, "pauseTask method end ^^^^^");
		
    // Pausing drops the hash from hashMap, so a later restart does not bring acceleration back
    // unless it is requested again.
    DownloadTaskManager.getInstance().setVipTaskAccelerate(hash, false);
    
    hashMap.remove(hash);
    
		return DownloadTaskManager.getInstance().pauseTask(hash);
	}
	
	/**
	 * Removes the hash from all three queues and deletes it in the manager; if it held a
	 * downloading slot, the head of the waiting queue takes that slot.
	 */
	public int deleteTask(String hash)
	{
	  //从下载任务队列或等待任务队列删除任务
		if(waitingDownloadTask.contains(hash))
		{
			waitingDownloadTask.remove(hash);
		}
		
  	int result = DownloadTaskManager.getInstance().deleteTask(hash);
  	
  	// Dropped here so that stopAllTaskAccelerate and recoverAccState no longer see the deleted
  	// hash.
  	hashMap.remove(hash);
  	
  	//删除的是下载中的任务时, 取出等待任务开始下载
		if(downloadingTask.contains(hash))
		{
			downloadingTask.remove(hash);

			if(waitingDownloadTask.size() > 0)
			{
				String hashToRunString = waitingDownloadTask.remove(0);
			
				DownloadTaskManager.getInstance().runTask(hashToRunString);
				
				recoverAccState(hashToRunString); 
				
				List<MediaInfo> infos = DownloadTaskManager.getInstance().queryTaskList();
				
				// The task list is read after the new task is started, so the placement reflects
				// the manager's state at that point.
				int index = getIndex(hashToRunString, 1, infos);
				
				if (index < 0) 
				{
					downloadingTask.add(0, hashToRunString);
				}
				else if(index > downloadingTask.size())
				{
					downloadingTask.add(hashToRunString);
				}
				else
				{
					downloadingTask.add(index,hashToRunString);
				}
			}
		}
		
		if(pauseTask.contains(hash))
		{
			pauseTask.remove(hash);
		}
		
  	return result;
	}
	
	/**
	 * Refreshes the given record from the manager and passes it through manageTask, which may
	 * retire it as finished or change its displayed status; null passes through unchanged.
	 */
	public MediaInfo queryTask(MediaInfo mediaInfo)
	{
		mediaInfo = DownloadTaskManager.getInstance().queryTask(mediaInfo);
		
	 	mediaInfo = manageTask(mediaInfo);
	 	
		return mediaInfo;
	}
	
	public int vipUserLogin(String userName, String email, String password)
	{
		// Polling is switched on before the login call, so the timer may query user status while
		// the login is still in progress.
		mStartQueryUserStatus = true;
		
		int result = DownloadTaskManager.getInstance().vipUserLogin(userName, email, password);
		
		return result;
	}
	
	/**
	 * Turns polling off and acceleration off for every hash in hashMap before logging out in the
	 * manager.
	 */
	public boolean vipUserLogout()
	{
		mStartQueryUserStatus = false;
		
		stopAllTaskAccelerate();
		
		return DownloadTaskManager.getInstance().vipUserLogout();
	}
	
	public void stopAllTaskAccelerate()
	{		
		for(String hash : hashMap.keySet())
		{
		    DownloadTaskManager.getInstance().setVipTaskAccelerate(hash, false);
		}
		
		hashMap.clear();
	}
	
	/**
	 * Same as the MediaInfo overload, but looked up by hash and synchronized on this manager.
	 */
	public synchronized MediaInfo queryTask(String hash)
	{
	    MediaInfo mediaInfo = DownloadTaskManager.getInstance().queryTask(hash);
	    
	    mediaInfo = manageTask(mediaInfo);
	    
	    return mediaInfo;
	}
	
	/**
	 * Turning acceleration on first checks VIP state: bIsVip 0, bIsVip 2, and remaining flow at or
	 * below 0 each send a broadcast with a different user_event and return -1 without changing
	 * anything.
	 */
	public int setVipTaskAccelerate(String hash, boolean bIsAccelerate)
	{
		int result = -1;
		
		Log.i(TAG, "setVipTaskAccelerate hash = " + hash + "  bIsAccelerate = " + bIsAccelerate);
		Log.i(TAG, "setVipTaskAccelerate waitingDownloadTask = " + waitingDownloadTask);
		
		if(bIsAccelerate)
		{
			VipUserInfo userInfor = new VipUserInfo();
			
			DownloadTaskManager.getInstance().getVipUserInfor(userInfor); 
    	
    	if(userInfor.bIsVip == 0)
    	{
    		Intent intent = new Intent("com.solletia.vip.envent.action");
    		
    		intent.putExtra("user_event", 2);
    		
    		p2pService.sendBroadcast(intent);
    		
    		return result;
    	}
    	else if(userInfor.bIsVip == 2)
    	{
    		Intent intent = new Intent("com.solletia.vip.envent.action");
    		
    		intent.putExtra("user_event", 3);
    		
    		p2pService.sendBroadcast(intent);
    		
    		return result;
    	}
    	
    	VipAccInfo accInfor = DownloadTaskManager.getInstance().getVipGlobalAccelerateInfo();
    	
    	if(accInfor != null && accInfor.surplusAccFlow <= 0)
    	{
    		if(p2pService != null)
      	{
      		Intent intent = new Intent("com.solletia.vip.envent.action");
    		
      		intent.putExtra("user_event", 1);
    		
      		p2pService.sendBroadcast(intent);
      	}
      	
    		return result;
    	}
		}
		
		// A hash already in the waiting queue keeps its place; any other hash goes through
		// runTask, which starts it or queues it, before acceleration is recorded.
		if(bIsAccelerate)
		{
			if(!waitingDownloadTask.contains(hash))
			{
				runTask(hash);
			}
			
			hashMap.put(hash, bIsAccelerate);
		}
		else
		{
			hashMap.remove(hash);
		}
		
		result = DownloadTaskManager.getInstance().setVipTaskAccelerate(hash, bIsAccelerate);
		
		return result;
	}
	
	/**
	 * Returns the manager's current task list, not listInfos, after bringing the queues in line
	 * with the cap and patching each entry's status through manageTask. sorString is only logged.
	 * listInfos is used only to rebuild the queues when all three are empty.
	 */
	public List<MediaInfo> queryTaskList(String sorString, List<MediaInfo> listInfos)
	{
	  //获取任务信息
		List<MediaInfo> list = DownloadTaskManager.getInstance().queryTaskList();
  
		Log.i(TAG, "begin queryTaskList ****** downloadingTask = " + downloadingTask);
    Log.i(TAG, "begin queryTaskList ****** waitingDownloadTask = " + waitingDownloadTask);
    Log.i(TAG, "begin queryTaskList ****** pauseTask = " + pauseTask);
	  Log.i(TAG, "begin queryTaskList ****** sorString = " + sorString + " mMaxDownloadTaskNum = " + mMaxDownloadTaskNum);
		
	  //任务队列都为空时, 根据传入的任务信息恢复任务队列
	  if(listInfos != null && listInfos.size() != 0 && downloadingTask.size() == 0 && 
			 waitingDownloadTask.size() == 0 && pauseTask.size() == 0)
		{
	  	recover(downloadingTask , 1 , listInfos);
	  	recover(waitingDownloadTask , 5, listInfos);
		}
	  
		// The paused queue is cleared on every refresh, so pause membership lasts only until the
		// next list query.
		pauseTask.clear();
	
		//播放时逻辑处理
		if(mPlayingStatus)
		{
			mPlayingStatus = false;
			
			if(waitingDownloadTask.size() != 0)
			{
				//下载任务在下载队列前面的优先下载
				List<String> toRunarraylist = new ArrayList<String>(downloadingTask);

				for(String string : waitingDownloadTask)
				{
					if(toRunarraylist.size() < mMaxDownloadTaskNum && string != null)
					{
						toRunarraylist.add(string);
					}
				}
				
				for(String temString : toRunarraylist)
				{
			  	setTaskStatus(temString,1,list);
			  }
					  
 				// downloadingTask is rebuilt from the task list in its order, taking every entry
 				// now at status 1, and each of those tasks is started.
 				downloadingTask.clear();

				for(MediaInfo info : list)
				{
					if( info != null && info.getDownloadStatus() == 1)
					{
						downloadingTask.add(info.getHash());
						
				  	DownloadTaskManager.getInstance().runTask(info.getHash());
				  	
				  	recoverAccState(info.getHash()); 
				  	
				  	waitingDownloadTask.remove(info.getHash());
				  	pauseTask.remove(info.getHash());
					}
				}
				
			}
		}  
		//下载, 停止, 完成状态处理
		else
		{
		  // Over the cap: tail entries are moved out of downloadingTask, marked status 5 together
		  // with the existing waiters, and the waiting queue is rebuilt in task-list order with
		  // each of its tasks paused.
		  if(downloadingTask.size() > mMaxDownloadTaskNum)
		  {
		  	List<String> toWaitingarraylist = new ArrayList<String>(waitingDownloadTask);

			  while(downloadingTask.size() > mMaxDownloadTaskNum)
			  {
			  	String hashTemp = downloadingTask.remove(downloadingTask.size() - 1);
			  	
			  	if(hashTemp != null)
			  	{
			  		toWaitingarraylist.add(hashTemp);
			  	}
			  }
			  
			  for(String temString : toWaitingarraylist)
				{
			  	setTaskStatus(temString,5,list);
			  	pauseTask.remove(temString);
			  	downloadingTask.remove(temString);
			  }

			  waitingDownloadTask.clear();
			  
				for(MediaInfo mediaInfo : list)
				{
					if( mediaInfo != null && mediaInfo.getDownloadStatus() == 5)
					{
						waitingDownloadTask.add(mediaInfo.getHash());

						DownloadTaskManager.getInstance().pauseTask(mediaInfo.getHash());
					}
				}
		  }
		  else if(downloadingTask.size() < mMaxDownloadTaskNum && waitingDownloadTask.size() > 0)
			{
				// Starts as many waiting tasks as there are free slots. For example, with cap 3,
				// one downloading task and five waiting, i = min(5, 3 - 1) = 2.
				int i = waitingDownloadTask.size();
				
				if(i > mMaxDownloadTaskNum - downloadingTask.size())
				{
					i = mMaxDownloadTaskNum - downloadingTask.size();
				}
				
				for(; i > 0;i--)
				{
					String hashTemp = waitingDownloadTask.remove(0);
					
					DownloadTaskManager.getInstance().runTask(hashTemp);
					
					recoverAccState(hashTemp); 
					
					int index = getIndex(hashTemp,  1, list);
					
					// Marks the started task as status 1 in the list returned to the caller, so
					// its entry shows it as running.
					setTaskStatus(hashTemp, 1, list);
					
					if(!downloadingTask.contains(hashTemp))
					{
						if (index < 0) 
						{
							downloadingTask.add(0,hashTemp);
						}
						else if(index > downloadingTask.size())
						{
							downloadingTask.add(hashTemp);
						} 
		    	  else
		    	  {
		    		downloadingTask.add(index,hashTemp);
						}
					}
					
					pauseTask.remove(hashTemp);
				}
			}
		}
		
		Log.i(TAG, "queryTaskList $$$$$$ downloadingTask = " + downloadingTask);
    Log.i(TAG, "queryTaskList $$$$$$ waitingDownloadTask = " + waitingDownloadTask);
    Log.i(TAG, "queryTaskList $$$$$$ pauseTask = " + pauseTask);
    Log.i(TAG, "queryTaskList $$$$$$ acc task hashMap = " + hashMap);
		
		// manageTask may remove finished tasks from the queues and promote waiting ones, so the
		// queues logged below can differ from those logged above.
		for(MediaInfo mediaInfo : list)
		{
			manageTask(mediaInfo);
		}
		
		Log.i(TAG, "queryTaskList ****** downloadingTask = " + downloadingTask);
    Log.i(TAG, "queryTaskList ****** waitingDownloadTask = " + waitingDownloadTask);
    Log.i(TAG, "queryTaskList ****** pauseTask = " + pauseTask);
		
	  return list;
	}
	
	/**
	 * Turns acceleration back on for a hash that is restarting, but only if hashMap holds true for
	 * it and the user still has bIsVip 1; otherwise it does nothing.
	 */
	private void recoverAccState(String hash)
	{
		Boolean isAccBoolean = hashMap.get(hash);
		
		if(isAccBoolean != null && isAccBoolean)
		{
			VipUserInfo userInfor = new VipUserInfo();

	  	DownloadTaskManager.getInstance().getVipUserInfor(userInfor); 
	  	
	  	if(userInfor.bIsVip == 1)
	  	{
	  	   DownloadTaskManager.getInstance().setVipTaskAccelerate(hash, true);
	  	   
	  	   hashMap.put(hash, true);
	  	}
	  }
	}
	
	public int getMaxDownloadTaskNum() 
	{
		return mMaxDownloadTaskNum;
	}
	
	/**
	 * Sets the static sort key shared by all MediaInfo objects, then reverses both queues in
	 * place.
	 */
	public void setSortName(String sortName) {
		MediaInfo.sortName = sortName;
		
		reverseWaitQueue();
		reverseRunningQueue();
	}
	
	/**
	 * The parameter has the same name as the field; after the assignment both hold the new cap, so
	 * the checks below use the new value.
	 */
	public void setMaxDownloadTaskNum(int mMaxDownloadTaskNum)
	{
		Log.i(TAG, "begin setMaxDownloadTaskNum ****** downloadingTask = " + downloadingTask);
    Log.i(TAG, "begin setMaxDownloadTaskNum ****** waitingDownloadTask = " + waitingDownloadTask);
    Log.i(TAG, "begin setMaxDownloadTaskNum ****** pauseTask = " + pauseTask);
    
    Log.i(TAG, "begin setMaxDownloadTaskNum ****** premax number = " + this.mMaxDownloadTaskNum + " current max number = " + mMaxDownloadTaskNum);
    
		this.mMaxDownloadTaskNum = mMaxDownloadTaskNum;

		List<MediaInfo> listQuery = DownloadTaskManager.getInstance().queryTaskList();
		
		DownloadTaskManager.getInstance().getDownloadingTaskCount(listQuery);
		
		List<String> lsList = new ArrayList<String>();
			
		if(downloadingTask.size() > mMaxDownloadTaskNum)
		{
			//暂停末尾的任务
			while(downloadingTask.size() > mMaxDownloadTaskNum)
			{
				// Inserting each removed tail entry at index 0 keeps the original order. For
				// example, downloading [A,B,C,D] with cap 2 gives lsList [C,D].
				lsList.add(0, downloadingTask.remove(downloadingTask.size() - 1));
			}
			
			for(String string : lsList)
			{
				DownloadTaskManager.getInstance().pauseTask(string);
				
				Log.i(TAG, "*** setMaxDownloadTaskNum ****** pauseTask hash = " + string);
				
				if(!waitingDownloadTask.contains(string))
				{
					int indexOfWaiting = getIndex(string, 5, listQuery);
				  
					// Marks the paused task as status 5 in listQuery, so the next getIndex call
					// with status 5 counts it and later inserts land after it.
					setTaskStatus(string, 5, listQuery); 
					  
					if (indexOfWaiting < 0) 
					{
				  	waitingDownloadTask.add(0, string);
					}
					else if(indexOfWaiting > waitingDownloadTask.size())
					{
						waitingDownloadTask.add(string);
					} 
					else
				  {
						waitingDownloadTask.add(indexOfWaiting, string);
				  }
				}
				
				downloadingTask.remove(string);
				
				pauseTask.remove(string);
			}
		}
	    
	  // Once the cap is raised or slots have freed, the head of the waiting queue is started until
	  // the cap is reached or the queue is empty.
	  if(mMaxDownloadTaskNum > downloadingTask.size() && waitingDownloadTask.size() > 0)
		{
			//运行等待任务, 直到达到最大下载任务数
			while(mMaxDownloadTaskNum > downloadingTask.size() && waitingDownloadTask.size() > 0)
			{  
				String hashToRun = waitingDownloadTask.remove(0);
				
				int indexOfRunn = getIndex(hashToRun, 1, listQuery);
				
				setTaskStatus(hashToRun, 1, listQuery); 
				
	    	DownloadTaskManager.getInstance().runTask(hashToRun);
	    
	    	recoverAccState(hashToRun); 
	    	
	    	Log.i(TAG, "*** setMaxDownloadTaskNum ****** runTask hash = " + hashToRun);
	  
	    	if(!downloadingTask.contains(hashToRun))
	    	{
				  if (indexOfRunn < 0) 
				  {
			  	  downloadingTask.add(0, hashToRun);
				  }
					else if(indexOfRunn > downloadingTask.size())
					{
						downloadingTask.add(hashToRun);
					}
					else
				  {
						downloadingTask.add(indexOfRunn,hashToRun);
				  }
	    	}
				
				waitingDownloadTask.remove(hashToRun);
				
				pauseTask.remove(hashToRun);
			}
    }
		   
		Log.i(TAG, "end setMaxDownloadTaskNum ****** downloadingTask = " + downloadingTask);
		Log.i(TAG, "end setMaxDownloadTaskNum ****** waitingDownloadTask = " + waitingDownloadTask);
	  Log.i(TAG, "end setMaxDownloadTaskNum ****** pauseTask = " + pauseTask);

	}

	public boolean isPlayingStatus() 
	{
		return mPlayingStatus;
	}

	public void setPlayingStatus(boolean playingStatus) 
	{
		mPlayingStatus = playingStatus;
	}
	
	/**
	 * Gives playback sole use of the downloading slots. Every other downloading task is paused and
	 * moved to the front of the waiting queue, and only the played hash is run.
	 */
	public void setPlayingHash(String playingHash) 
	{
		mPlayingTaskHash = playingHash;
		
		Log.i(TAG, "setPlayingHash start -----------------------------------------------");
		Log.i(TAG, "setPlayingHash mPlayingTaskHash = " + playingHash);
		Log.i(TAG, "downloadingTask = " + downloadingTask); 
		Log.i(TAG, "waitingDownloadTask = " + waitingDownloadTask);
		Log.i(TAG, "pauseTask = " + pauseTask);
		
	  downloadingTask.remove(playingHash);
	  
	  waitingDownloadTask.remove(playingHash);
	  pauseTask.remove(playingHash);
	  
	  ArrayList<String> ls = new ArrayList<String>(downloadingTask);
	  
	  // Taking entries from the tail and inserting each at index 0 keeps their order. For example,
	  // downloading [A,B] with waiting [C] gives waiting [A,B,C].
	  while(ls.size() > 0)
		{
			String tempHash = ls.remove(ls.size() - 1);
			
			waitingDownloadTask.remove(tempHash);
			waitingDownloadTask.add(0, tempHash);
			
			DownloadTaskManager.getInstance().pauseTask(tempHash);
			
			Log.i(TAG, "##### setPlayingHash  waitingDownloadTask add hash = " + tempHash);
		}
		
		downloadingTask.clear();
		
		if(!downloadingTask.contains(playingHash))
		{
			downloadingTask.add(0 ,playingHash);
			
		  DownloadTaskManager.getInstance().runTask(playingHash);	
		  
		  recoverAccState(playingHash); 
		}
		
		Log.i(TAG, "**** downloadingTask = " + downloadingTask); 
	  Log.i(TAG, "**** waitingDownloadTask = " + waitingDownloadTask);
	  Log.i(TAG, "**** pauseTask = " + pauseTask);
		
		Log.i(TAG, "setPlayingHash end -----------------------------------------------");
	}
	
  public int getDownloadingTaskCount()
  {
  	return downloadingTask.size();
  }
  
  /**
   * Returns the same object, changed in place. A finished task leaves all queues, gets status 6
   * and acceleration status 0, and may free a slot for a waiter. An unfinished task shows
   * acceleration 1 if it is in hashMap, and status 5 if it is waiting but not downloading.
   */
  private MediaInfo manageTask(MediaInfo mediaInfo)
  {
  	if(mediaInfo == null)
  	{
  		return mediaInfo;
  	}
  	
  	String hash = mediaInfo.getHash();
  	
  	Log.i("manageTask", "name = " + mediaInfo.getName() + "  DownloadSize = " + mediaInfo.getDownloadSize() + 
 			 "  Size = " +  mediaInfo.getSize());
  	
  	// Uses the same finished test as the timer: downloaded at least the total, with a non-zero
  	// total.
  	if((mediaInfo.getDownloadSize()>= mediaInfo.getSize()) && (mediaInfo.getSize() != 0))
		{
  		if(downloadingTask.contains(hash))
  		{
  			downloadingTask.remove(hash);
  		}
  		
  		if(waitingDownloadTask.contains(hash))
  		{
  			waitingDownloadTask.remove(hash);
  		}
  		
  		if(pauseTask.contains(hash))
  		{
  			pauseTask.remove(hash);
  		}
  		
  		mediaInfo.setDownloadStatus(6);
  		mediaInfo.setVipAccStatus((byte)0);
  		
  		//取出新的等待任务, 进入下载任务序列
			if(downloadingTask.size() < mMaxDownloadTaskNum && waitingDownloadTask.size() > 0)
			{
				String waitingHash = getWaitingTaskHashAndRemove();
				
				if(waitingHash != null)
  			{
  				if(!downloadingTask.contains(waitingHash))
  			  {
  			    List<MediaInfo> list = DownloadTaskManager.getInstance().queryTaskList();
  			    
  					DownloadTaskManager.getInstance().runTask(waitingHash);
  					
  					recoverAccState(waitingHash); 
  					
  					int index = getIndex(waitingHash, 1, list);
  				
  					if (index < 0) 
  					{
  			  	  downloadingTask.add(0, waitingHash);
  					}
  			  	else if(index > downloadingTask.size())
  			  	{
  			  		downloadingTask.add(waitingHash);
  			  	}
  					else
  				  {
  						downloadingTask.add(index,waitingHash);
  				  }
  			  }
  			  else
  		    {
  			  	DownloadTaskManager.getInstance().runTask(waitingHash);
  			  	
  			  	recoverAccState(waitingHash); 
  		    }
  			
  				waitingDownloadTask.remove(waitingHash);
					
  				pauseTask.remove(waitingHash);
  			}
			}
		}
  	else
  	{
  		if(hashMap.containsKey(hash))
  		{
  			mediaInfo.setVipAccStatus((byte)1);
  		}
  		
  		if(waitingDownloadTask.contains(hash))
  		{
  			if(!downloadingTask.contains(hash))
  		  {
  				mediaInfo.setDownloadStatus(5);
  		  }
  		}
  	}
  	
  	return mediaInfo;
  }
	
	/**
	 * Pops the head of the waiting queue, or returns null when the queue is empty.
	 */
	private String getWaitingTaskHashAndRemove()
	{
		if(waitingDownloadTask.size() != 0)
		{
			return waitingDownloadTask.remove(0);
		}
		
		return null;
	}	
	
  /**
   * Returns the first downloading hash whose task is not yet complete, counting a size of 0 as
   * incomplete; returns null if there is none or the queue is empty.
   */
  private String getUnfinshedDownloadingTaskHash()
  {
  	if(downloadingTask.size() != 0)
  	{
  		for(String element : downloadingTask)
  		{
  			if(element != null)
  			{
  				MediaInfo info = DownloadTaskManager.getInstance().queryTask(element);
  				
  				if(info != null && ((info.getSize() > info.getDownloadSize()) || info.getSize() == 0))
  				{
  					return info.getHash();
  				}
  			}
  		}
  	}
  	
  	return null;
  }
  
	/**
	 * Reverses the queue in place by repeatedly moving the last element to index i. For example,
	 * [A,B,C] becomes [C,A,B] and then [C,B,A]; the third step leaves it unchanged.
	 */
	public synchronized void reverseWaitQueue()
	{	
		if(waitingDownloadTask.size() >= 2)
		{
			int size = waitingDownloadTask.size();
			
			for(int i = 0 ; i < size;i++)
			{
				String temString = waitingDownloadTask.remove(size - 1);
				
				waitingDownloadTask.add(i, temString);
			}
		}
	}
	
	/**
	 * Same in-place reversal as reverseWaitQueue, applied to the downloading queue.
	 */
	public synchronized void reverseRunningQueue()
	{	
		if(downloadingTask.size() >= 2)
		{
			int size = downloadingTask.size();
			
			for(int i = 0 ; i < size;i++)
			{
				String temString = downloadingTask.remove(size - 1);
				
				downloadingTask.add(i, temString);
			}
		}
	}
	
	/**
	 * Fills free downloading slots from the head of the waiting queue; started hashes are appended
	 * at the tail rather than placed by getIndex.
	 */
	public void playStatusToDonwloadingStatus()
	{
		if(waitingDownloadTask.size() == 0)
		{
			return;
		}
		
		// Starts hashes from the head of the waiting list until downloadingTask holds
		// mMaxDownloadTaskNum. Each is moved from waitingDownloadTask to downloadingTask.
		if(waitingDownloadTask.size() > mMaxDownloadTaskNum)
		{
			while(downloadingTask.size() < mMaxDownloadTaskNum && waitingDownloadTask.size() > 0)
			{
				String hash = waitingDownloadTask.remove(0);
				
				DownloadTaskManager.getInstance().runTask(hash);
				
				recoverAccState(hash); 
			
				downloadingTask.add(hash);
			}
		}
		else
		{
			while(downloadingTask.size() < mMaxDownloadTaskNum && waitingDownloadTask.size() > 0)
			{
				String hash = waitingDownloadTask.remove(0);
				DownloadTaskManager.getInstance().runTask(hash);
				
				recoverAccState(hash); 
			
				downloadingTask.add(hash);
			}
		}
	}
	
	/**
	 * 判断是否在任务队列中的最后一个任务
	 */
	private boolean isLastDownloadingTask(String hash, List<MediaInfo> list)
	{
		// True when the hash is last in downloadingTask and its status in the list is not 1. It is
		// also true when the hash is last with status 1 but also fills the second-to-last slot.
		boolean	result = false;
		
		if(downloadingTask.contains(hash))
	  {
			String lastHash = downloadingTask.get(downloadingTask.size() - 1);
			
			MediaInfo info = getMediaInfo(hash, list);
			
			if(info != null)
			{
				if(hash.equals(lastHash) && info.getDownloadStatus() != 1)
				{
					result = true;
				}  
				else if(hash.equals(lastHash) && info.getDownloadStatus() == 1 && downloadingTask.size() >= 2)
				{
					String secondLastHash = downloadingTask.get(downloadingTask.size() - 2);
					
				  if(hash.equals(secondLastHash))
					{
						result = true;
					}
				}
			}
	  }
		
		return result;
	}
	
	/**
	 * Linear search by hash; returns the first matching entry, or null if none matches.
	 */
	private MediaInfo getMediaInfo(String hash, List<MediaInfo> list)
	{
		for(MediaInfo info : list)
		{
			if(hash.equals(info.getHash()))
			{
				return info;
			}
		}

		return null;
	}
	
	/**
	 * Sets the status on every entry in the list with this hash; a null hash or a null list does
	 * nothing. Only the given list objects change.
	 */
	private void setTaskStatus(String hash, int status, List<MediaInfo> list)
	{
		if(hash == null || list == null)
		{
			return;
		}	
	
	  //迭代取待处理的任务
		for(MediaInfo mediaInfo : list)
		{
				if(hash.equals(mediaInfo.getHash()))
				{
					mediaInfo.setDownloadStatus(status);
				}
					
		}
	}
	
	/**
	 * Rebuilds the list from a string of "hash,status" items separated by ';', keeping the hash of
	 * each item whose text ends with the status and that splits into exactly two parts. For
	 * example, "A,1;B,5" with status 1 gives [A].
	 */
	private synchronized void reOrder(List<String> list, int status, String runningAndWaitingStatus)
	{
		String statusString = "" + status;
		
		String[] taskItems =  runningAndWaitingStatus.split(";");
	  
		list.clear();
	  
		for(String string : taskItems)
		{
	  	if(string != null && string.endsWith(statusString))
	  	{
	  		String[] itm = string.split(",");
	  		
	  		if(itm.length == 2)
	  		{
	  			list.add(itm[0]);
	  		}
	  	}
	  }
	}
	
	/**
	 * Parses the same ';'-separated "hash,status" string format as reOrder and fills the list the
	 * same way.
	 */
	private synchronized void recover(List<String> list, int status, String runningAndWaitingStatus)
	{
		String statusString = "" + status;
		
		String[] taskItems =  runningAndWaitingStatus.split(";");
	  
		list.clear();
	  
		for(String string : taskItems)
		{
	  	if(string != null && string.endsWith(statusString))
	  	{
	  		String[] itm = string.split(",");
	  		
	  		if(itm.length == 2)
	  		{
	  			list.add(itm[0]);
	  		}
	  	}
	  }
	}
	
	/**
	 * Replaces the list contents with the hashes of every non-null entry whose status matches,
	 * keeping listInfos order; a null listInfos leaves the list as it was.
	 */
	private synchronized void recover(List<String> list, int status, List<MediaInfo> listInfos)
	{
		if(listInfos != null)
		{
			list.clear();
			
			for(MediaInfo info : listInfos)
		  {
		  	if(info != null)
		  	{
		  		if(info.getDownloadStatus() == status)
		  		{
		  			list.add(info.getHash());
		  		}
		  	}
		  }
		}
		
	}
	
	/**
	 * Counts entries with the given status that come before the hash's own entry and returns that
	 * count once the hash is found, or -1 if it is absent. For example, in [A(1), B(5), C(1),
	 * D(1)], getIndex(D, 1) returns 2.
	 */
	private int getIndex(String hash, int status, List<MediaInfo> list)
	{
		int indext = 0;
		
  	for(MediaInfo mediaInfo : list)
		{
  		if(mediaInfo.getHash().equals(hash))
  		{
  			return indext;
  		}
  		
			if(mediaInfo != null && mediaInfo.getDownloadStatus() == status && !mediaInfo.getHash().equals(hash))
			{
				indext ++;
			}
		}
  	
  	return -1;
  }
}
