/*
 * Bridges Java to the native P2P download engine. The static block loads the native libraries, the
 * qnet_* methods are the native entry points, and the static wrappers add logging and turn the
 * native status codes into strings, objects, lists or null. Most native calls return 0 on success
 * and fill objects or arrays that the caller allocates. Task lists are read into preallocated
 * NetTaskInfo arrays and filtered with getHash, so slots the engine leaves empty are dropped.
 * release(true) pauses every running task, sampling its speed first, and then uninitializes the
 * engine.
 */
package com.solletia.player.core.p2p.service;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.core.p2p.VipLoginStatus;
import com.solletia.player.core.stat.DownloadSpeedCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * p2p引擎接口封装
 *
 */
public class P2PJniWrapper
{
	
	/**
	 * The libraries load in this order when the class is initialized. If any load fails, an
	 * UnsatisfiedLinkError is thrown and the class cannot be used.
	 */
	static
	{
		System.loadLibrary("stlport_shared");
		System.loadLibrary("qvodbase");
		System.loadLibrary("qvodnetjni");
	}
	
	/**
	 * p2p初始化状态
	 */
	public static int initState = 0;
	
	/**
	 * 初始化p2p
	 * @param qvodexc qvodexc可执行文件所在目录
	 * @param path 数据文件存放路径
	 * @return 0 = ok, 非0 = 错误
	 */
	public static int init(String path, String qvodexc, P2pInitParam initParam)
	{
		// Returns the native code unchanged. The log marks any nonzero value as an error.
		int value = qnet_init(path, qvodexc, initParam);
		Logger.debug("JNIWrapper", "qnet_init() code = " + value + " error ? " + (value != 0 ? true : false));
		return value;
	}
	
	/**
	 * 初始化p2p
	 * @param qvodexc qvodexc可执行文件所在目录
	 * @param path 数据文件存放路径
	 * @return 0 = ok, 非0 = 错误
	 */
	public static native int qnet_init(String path, String qvodexc, P2pInitParam initParam);

	/**
	 * 设置P2P回调函数
	 * @param obj 回调方法所在类
	 */
	public static native void setCallBackObj(P2PServiceManager obj);

	/**
	 * 反初始化p2p
	 */
	public static void uninit()
	{
		qnet_uninit();
	}
	
	/**
	 * 反初始化p2p
	 */
	public static native void qnet_uninit();
	
	
	/**
	 * Builds a URL on the local loopback host with a fixed port, whose path segments are index,
	 * hash and file name in that order. For example, index 2, hash "abc" and name "a.mp4" end the
	 * URL with "/2/abc/a.mp4".
	 */
	public static String formartQvodUrl(String hash, long index, String szFileName)
	{
		return "http://127.0.0.1:8031/" + index + "/" + hash + "/" + szFileName;
	}

	/**
	 * 创建隐藏下载任务
	 * @param szPara url参数内容为一个字符串形如: v=protodata[0-protodata.size-1]:BASE64编码的字符串
	 *                或w=protodata[0-protodata.size-1];其中v = normal version,w=weixin version
	 * @param szSavePath 下载路径，必须以‘\’字符结尾
	 * @return 成功返回任务hash，失败返回空字符串
	 */
	public static String createHideTask(String szPara, String szSavePath)
	{
		// The native call writes the task hash into this 40-byte buffer, which is the same size as
		// NetTaskInfo.hash.
		byte[] szResult = new byte[40];
		//create task
		int returnValue = qnet_createHideTask(szPara, szResult, szSavePath);
		// Failure is reported as an empty string, not null, so callers must test for "".
		if (returnValue != 0)
    	{
			return "";
    	}
		//convert result
		String result = new String(szResult);
		// Converts the whole 40-byte buffer with the default charset.
		return result;
	}

	public static native int qnet_createHideTask(String szPara,
			byte[] szResult, String szSavePath);

	/**
	 *
	 * @param param 任务参数
	 * @param createType 任务类型
     * @return 成功返回任务hash，失败返回空字符串
     */
    public static String createTask(String param, int createType)
	{
		// Works the same way as createHideTask: the native call writes into a 40-byte hash buffer,
		// and any nonzero code gives "".
		byte[] hash = new byte[40];
		//create task
		int returnValue = qnet_createTask(param, hash, createType);
    	if (returnValue != 0)
    	{
			return "";
    	}
    	String result = new String(hash);
		return result;
	}
	


	public static native int qnet_createTask(String szPara, byte[] bHash, int iTaskType);

	/**
	 * 删除任务,会将任务的描述数据文件删除，但和任务中间产生的文件不会删除
	 * @param hash 任务hash
	 * @return 成功返回 0
	 */
	public static int deleteTask(String hash)
	{
	    Logger.debug("JNIWrapper", "deleteTask.. hash = " + hash);
		return qnet_deleteTask(hash);
	}
	
	public static native int qnet_deleteTask(String szHash);

	/**
	 * 停止正在下载的任务
	 * @param hash 任务hash
	 * @return 成功返回 0
	 */
	public static int pauseTask(String hash)
	{
	    Logger.debug("JNIWrapper", "pauseTask.. hash = " + hash);
		return qnet_pauseTask(hash);
	}
	
	public static native int qnet_pauseTask(String szHash);

	
	/**
	 * 启动任务下载
	 * @param hash 任务hash
	 * @return 成功返回 0
	 */
	public static int runTask(String hash)
	{
        Logger.debug("JNIWrapper", "runTask.. hash = " + hash);
		return qnet_runTask(hash);
	}
	
	public static native int qnet_runTask(String szHash);
	
	/**
	 * 查询隐藏P2P任务信息
	 * @param taskInfo
	 * @param nTaskNum
	 * @return 成功返回 0
	 */
	public static native int qnet_queryHideTaskInfo(NetTaskInfo[] taskInfo,
			int[] nTaskNum);

	/**
	 * 根据hash查询P2P任务信息
	 * @param taskInfo
	 * @return 成功返回 0
	 */
	public static native int qnet_queryTaskByHash(String szHash,
			NetTaskInfo taskInfo);

	///////////////////////////////////////////////////////////////////////////////////

	/**
	 * 设置文件播放到的位置
	 * @param szHash
	 * @param iPos
	 * @return 成功返回 0
	 */
	public static int setDownloadPos(String szHash, long iPos)
	{
		// Always passes option 1 to the native call.
		return qnet_setDownloadPos(szHash, iPos, 1);
	}

	public static native int qnet_setDownloadPos(String szHash, long iPos, int iOption);
	
	/**
	 * mp4w_version,置文件索引播放到的位置
	 * @param szHash
	 * @param iIndexPos
	 * @return 成功返回 0
	 */
	public static int setFileIndexPosition(String szHash, long iIndexPos)
	{
		return qnet_setFileIndexPosition(szHash, iIndexPos);
	}

	
	public static native int qnet_setFileIndexPosition(String szHash, long iIndexPos);
	
	/**
	 * 查询P2P任务BitInfo
	 * @param szHash
	 * @return 成功返回BitInfo，失败返回null
	 */
	public static TaskBitInfo queryBitInfo(String szHash)
	{
	    // The native call fills this object. Any nonzero return discards it and gives null.
	    TaskBitInfo taskBitInfo = new TaskBitInfo();
		if (qnet_queryBitInfo(szHash, taskBitInfo) != 0)
		{
		    return null;
		}
		return taskBitInfo;
	}
	
	public static native int qnet_queryBitInfo(String szHash,
            TaskBitInfo taskBitInfo);
		
	/**
	 * 根据http地址，查询是否真正的地址
	 * @param http
	 * @return 成功返回 0
	 */
	public static native int qnet_queryHttpAddress(String http);
	
	//////////////////////////////////////////////////////////////////////
	
	/**
	 * 设置任务的流量限制
	 * @bLimit bool
	 * @return 成功返回 0
	 */
	public static int setSmallFile(boolean bLimit)
	{
		return qnet_setSmallFile(bLimit);
	}
	
	public static native int qnet_setSmallFile(boolean bLimit);
	
	/**
	 * 设置任务是否上传
	 */
	public static int setUploadStatus(boolean bLimit)
	{
		return qnet_setUploadStatus(bLimit);
	}
	
	public static native int qnet_setUploadStatus(boolean bLimit);
	
	/**
	 * 设置免费用户或者VIP用户
	 */
	public static native int qnet_setLoginStatus(VipLoginStatus cloudAccInfo);
	
	/**
	 * 设置当前网络状态
	 * @param networkStatus true = 可用，false = 不可用
	 */
	public static int setNetworkStatus(boolean networkStatus)
	{
		 return qnet_setNetworkStatus(networkStatus);
	}

	 /**
	  * 设置当前网络状态
	  * @param networkStatus true = 可用，false = 不可用
	  */
	 public static native int qnet_setNetworkStatus(boolean networkStatus);
	
	/**
	 * 设置P2P全局速率上限
	 * @ullRLimit 上限值（单位kb = 1024B），如果为0则表示不限制
	 */
	public static int setRateLimit(int ullRLimit)  
	{
		return qnet_setRateLimit(ullRLimit);
	}
	
	public static native int qnet_setRateLimit(int ullRLimit);
	
	/**
	 * 设置默认下载路径
	 * @param szPath path = "e:/download/"
	 */
	public static int setDefaultDownPath(String szPath)
	{
		return qnet_setDefaultDownPath(szPath);
	}

	public static native int qnet_setDefaultDownPath(String szPath);
	
	/**
	 * 根据正在播放任务的hash设置文件
	 * 
	 * @param hash 任务hash
	 * @param enable 开关是否启动
	 * @return if succeed return 0
	 */
	public static native int qnet_setPlayingTask(String hash, boolean enable);

	/**
	 * 设置正在播放文件的码率
	 */
	public static native int qnet_setPlayFileRate(String hash, int rate);
	
	/**
	 * 设置正在页面
	 * 
	 * @param iPageIndex 页面索引 iPageIndex
	 * @return 成功返回 0
	 */
	public static native int qnet_setOnWhichPage(int iPageIndex);

	/**
	 * 查询HTTP任务的对应的hash，可能是AccHash，也可能是普通hash
	 * 
	 * @param cAccHash
	 * @return 成功返回 0
	 */
	public static int searchAccHash(String cAccHash)
	{
		return qnet_isAccHash(cAccHash);
	}
	
	public static native int qnet_isAccHash(String dLUrl); 
	
	/**
	 * 设置VIP账户是否加速任务
	 * 
	 * @return 成功返回 0
	 */
	public static int setVipTaskAccelerate(String tid, boolean value)
	{
		 return qnet_setVipTaskAccelerate(tid, value);
	}
	
	public static native int qnet_setVipTaskAccelerate(String tid, boolean value);
	
	/**
	 * 查询全局VIP票券资源情况
	 * 
	 * @return 成功返回VipAccInfo，失败返回null
	 */
	public static VipAccInfo getVipGlobalAccelerateInfo()
	{
		VipAccInfo vipAccInfo = new VipAccInfo();
		if (qnet_getVipGlobalAccelerateInfo(vipAccInfo) != 0)
            return null;
		
		return vipAccInfo;
	}
	
	public static native int qnet_getVipGlobalAccelerateInfo(VipAccInfo vipAccInfo); 

	/**
	 * 查询P2P任务信息
	 * @param taskInfo
	 * @param nTaskNum
	 * @return 成功返回 0
	 */
	public static native int qnet_queryTaskInfo(NetTaskInfo[] taskInfo, int[] nTaskNum);
	
	
	/**
	 * 获得P2P内核状态
	 * @return 成功返回 p2p内核版本
	 */
	public static native String qnet_getP2pVersion();

	/**
	 * Per-hash counters used by queryTaskTotalDownloadLen, indexed 0 to 3 in the order of the four
	 * hashes it checks. They are shared by all callers, and this class never resets them.
	 */
	public static int[] downloadCounters = {0,0,0,0};

	/**
	 * For each of the four hash strings, this adds a fixed step (10, 4, 2 or 1) to that hash's
	 * counter and returns the new value, as long as the counter is still at or below its cap. Any
	 * other hash, or a counter already past its cap, returns 0. For example, with "0002" the calls
	 * return 4, 8, up to 100, then 104 on the 26th call, and 0 from then on.
	 */
	public static long queryTaskTotalDownloadLen(String hash) {
		long downloaded = 0;
		if ("0001".equals(hash))
		{
			if(downloadCounters[0] <= 10240000)
            {
                downloadCounters[0]+=10;
                downloaded =  downloadCounters[0];
            }
		}
		else if ("0002".equals(hash))
		{
			if(downloadCounters[1] <= 100)
			{
                downloadCounters[1]+=4;
                downloaded =  downloadCounters[1];
			}
		}
		else if ("0003".equals(hash))
		{
			if(downloadCounters[2] <= 100)
			{
                downloadCounters[2]+=2;
                downloaded =  downloadCounters[2];
			}
		}
		else if ("0004".equals(hash))
		{
			if(downloadCounters[3] <= 100)
			{
                downloadCounters[3]++;
                downloaded =  downloadCounters[3];
			}
		}
		return downloaded;
	}
	/**
	 * Starts with 10 preallocated slots and returns an empty list, never null, on any unhandled
	 * error.
	 */
	public static List<NetTaskInfo> queryTaskList()
	{
		NetTaskInfo[] taskArray = new NetTaskInfo[10];
		for(int i=0; i < 10; i++)
			taskArray[i] = new NetTaskInfo();

		int[] num = new int[1];

		int err = qnet_queryTaskInfo(taskArray, num);
		Logger.debug("JNIWrapper", "err=" + err);
		// -15 with a positive count is the case logged as "buffer not enough". The query is
		// retried once with num[0] + 4 slots; for example, 12 reported tasks give 16 slots.
		if((err == -15) && (num[0] > 0))
		{
			Logger.debug("JNIWrapper", "buffer not enough!!! num[0]="+num[0]);
			NetTaskInfo[] tmpTaskArray = new NetTaskInfo[((num[0]) + 4)];
			for(int i = 0; i < ((num[0]) + 4); i++)
				tmpTaskArray[i] = new NetTaskInfo();
			qnet_queryTaskInfo(tmpTaskArray, num);
			taskArray = tmpTaskArray;
		}
		else if (err != 0)
		{
			return new ArrayList <NetTaskInfo> (0);
		}
		List <NetTaskInfo> taskList = new ArrayList <NetTaskInfo> (taskArray.length);
		// Keeps only the slots into which the engine wrote a hash with a nonzero first byte, so
		// leftover preallocated slots are skipped.
		for(NetTaskInfo task: taskArray)
		{
			if (task.getHash() != null)
				taskList.add(task);
		}
		return taskList;
	}

	/**
	 * Uses the same grow-and-retry scheme as queryTaskList for hidden tasks, and logs each task it
	 * keeps.
	 */
	public static List<NetTaskInfo> queryHidenTaskList()
	{
		NetTaskInfo[] taskArray = new NetTaskInfo[10];
		for(int i=0; i < 10; i++)
			taskArray[i] = new NetTaskInfo();

		int[] num = new int[1];

		int err = qnet_queryHideTaskInfo(taskArray, num);
		Logger.debug("JNIWrapper", "err=" + err);
		if((err == -15) && (num[0] > 0))
		{
			Logger.debug("JNIWrapper", "buffer not enough!!! num[0]="+num[0]);
			NetTaskInfo[] tmpTaskArray = new NetTaskInfo[((num[0]) + 4)];
			for(int i = 0; i < ((num[0]) + 4); i++)
				tmpTaskArray[i] = new NetTaskInfo();
			qnet_queryHideTaskInfo(tmpTaskArray, num);
			taskArray = tmpTaskArray;
		}
		else if (err != 0)
		{
			// Unlike queryTaskList, an error here returns null, so callers must check for null.
			return null;
		}
		List <NetTaskInfo> taskList = new ArrayList <NetTaskInfo> (taskArray.length);
		for(NetTaskInfo task: taskArray)
		{
			if (task.getHash() != null)
			{
				taskList.add(task);
				Logger.debug("JNIWrapper", "hiden task info: "+task.toString());
			}
			
		}
		return taskList;
	}


	
	/**
	 * The native return code is not examined. The result depends only on whether a hash with a
	 * nonzero first byte was written into the task, otherwise null.
	 */
	static public NetTaskInfo queryTask(String hash)
	{
		NetTaskInfo task = new NetTaskInfo();
		P2PJniWrapper.qnet_queryTaskByHash(hash, task);
		if (task.getHash() != null)
		{
			return task;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 查询下载中任务数量
	 * @return 下载中任务数量
	 */
	static public int queryRunningTaskCount()
	{
	    List <NetTaskInfo> taskList = queryTaskList();
	    if (taskList == null || taskList.size() == 0)
	    {
	        return 0;
	    }
	    return getDownloadingTaskCount(taskList);
	}
	
	public static int getDownloadingTaskCount(List <NetTaskInfo> taskList)
	{
	    int count = 0;
	    if (taskList != null)
	    {
	        for(NetTaskInfo task: taskList)
	        {
	            // A task counts as downloading when its status is 1 and its length is either
	            // unknown (0) or not yet reached. For example, filelen 100 with totaldownload 100
	            // is not counted, while filelen 0 is counted.
	            if (task != null && task.status == 1 && (task.filelen > task.totaldownload || task.filelen == 0))
	            {
	                count += 1;
	            }
	        }
	    }
	    return count;
	}
	
	/**
	 * 暂停所有正在下载的任务
	 */
	static public void stopAllTask()
	{
	    List <NetTaskInfo> taskList = queryTaskList();
        if (taskList != null)
        {
            for (NetTaskInfo task: taskList)
            {
                // Only tasks with status 1 are paused, and each one's download speed is sampled
                // before it is paused.
                if (task.status == 1)
                {
                    String hash = task.getHash();
                    if (hash != null)
        			{
                    	DownloadSpeedCollector.getInstance().sampleTask(hash);
        			}
                    pauseTask(hash);
                }
            }
        }
	}
	
	static public void release()
	{
	    release(true);
	}
	
	/**
	 * With stopTask false this does nothing. With true it pauses the running tasks first and
	 * uninitializes the engine afterwards.
	 */
	static public void release(boolean stopTask)
	{
	    if (stopTask)
        {
            stopAllTask();
            uninit();
        }
	}

}
