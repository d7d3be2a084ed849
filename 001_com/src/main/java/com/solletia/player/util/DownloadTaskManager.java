/*
 * Wraps a native P2P download engine in a process-wide singleton whose static block loads three
 * native libraries before any use. init must succeed first: after a failed init, createTask
 * returns an empty hash, the query methods return null, and uninit skips native cleanup.
 * createTask returns a hash string that identifies the task in later run, pause, delete, query and
 * acceleration calls. Queries let the engine fill NetTaskInfo objects, which are then converted
 * into MediaInfo records whose path is a local HTTP URL. The engine reports errors back through
 * postEventFromNative, which broadcasts them through the Context supplied by setContext.
 */
package com.solletia.player.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.p2p.VipAccInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadTaskManager {
	private static final String TAG = "DownloadTaskManager";
	private static DownloadTaskManager downloadTaskManager = new DownloadTaskManager();
	/**
	 * Set by a failed init and never cleared in this class; createTask, the query methods and
	 * uninit all check it.
	 */
	private static boolean INIT_ERROE = false;
	
	public static final int E_NET_FALSE = -1;
	public static final int E_NET_OK = 0;
	public static final int E_NET_DISK_NOT_ENOUGH = -13;
	/**
	 * Returned by qnet_queryTaskInfo when the array is too small; queryTaskList reacts by growing
	 * the array once.
	 */
	public static final int E_NET_BUFFER_NOT_ENOUGH = -15;
	/**
	 * Initial number of NetTaskInfo slots that queryTaskList hands to the engine.
	 */
	public static final int MAX_TASK_NUM = 10;

	static {
		// Runs when the class initializes, in this order; if a library cannot be loaded, the class
		// fails to initialize and getInstance is unusable.
		System.loadLibrary("stlport_shared");
		System.loadLibrary("qvodbase");
		System.loadLibrary("qvodnetjni");
	}
	
	/**
	 * Holds the arg1 of the last native error callback, whatever its type.
	 */
	public static int errortype = 0;
	/**
	 * Per-hash counters for queryTaskTotalDownloadLen, in the order "0001" to "0004".
	 */
	public static int lens[] = {0,0,0,0};
	
	private DownloadTaskManager() {
		
	}

    /**
     * Stays null until setContext is called, and error broadcasts are skipped while it is null.
     */
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    
	public static DownloadTaskManager getInstance() {
		return downloadTaskManager;
	}

	private Handler mHandler = null;
	
    // 由native层回调，P2P出错时广播错误信息
    public void postEventFromNative(int what, int arg1, int arg2) {
       Log.e(TAG, "postEventFromNative called from P2P "+",P2P Error arg1:"+arg1);
    	 // The code is stored before the context check, so it is kept even when nothing is
    	 // broadcast.
    	 errortype = arg1;
	  Log.e(TAG, "postEventFromNative P2P Error errortype:"+errortype +" what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2);
	  
			if (this.mContext != null){
				// Only callbacks with what equal to 3 are broadcast, carrying all three values as
				// extras.
				if (what == 3){
					Intent i = new Intent("QVODPLAYER.P2P_ERROR_ACTION");
		            i.putExtra("ERROR_TYPE", what);
					i.putExtra("ERROR_CODE",arg1);
					i.putExtra("ERROR_CODE2",arg2);
					mContext.sendBroadcast(i);
			   }
			}
		
    }
    
	// 关键代码， 使用jni调用p2p核心代码
	public void init(String tempPath) {
		int nRet = qnet_init(tempPath);
		// Any nonzero code marks init as failed for the rest of the process.
		if (nRet != 0) {
			INIT_ERROE = true;
			Log.e(TAG, "qnet_init() error! code = " + nRet);
		} else {
			Log.e(TAG, "qnet_init() code = " + nRet);
		}
	}
	
	// 关键代码， 使用jni调用p2p核心代码
	public void uninit() {
		if (!INIT_ERROE) {
			qnet_uninit();
		}
	}
	
	public native int qnet_init(String tempFilePath);
	public native void qnet_uninit();

	// 设置是否上传
	public int setUploadStatus(boolean enabledUpload) {
		return qnet_setUploadStatus(enabledUpload);
	}
	public native int qnet_setUploadStatus(boolean enabledUpload);


	public int setDownloadPos(String hash, long downloadPos) {
		// Always passes 1 as the third native argument.
		return qnet_setDownloadPos(hash, downloadPos, 1);
	}
	public native int qnet_setDownloadPos(String hash, long downloadPos, int exceed);
	
	public int setFileIndexPosition(String hash, long filePos) {
		return qnet_setFileIndexPosition(hash, filePos);
	}
	public native int qnet_setFileIndexPosition(String hash, long filePos);

	public int setDefaultDownPath(String path) {
		return qnet_setDefaultDownPath(path);
	}
	public native int qnet_setDefaultDownPath(String path);

	/**
	 * 设置快启动模式
	 */
	public int setSmallFile(boolean isSmallFile) {
		return qnet_setSmallFile(isSmallFile);
	}
	public native int qnet_setSmallFile(boolean isSmallFile);

	/**
	 * 网络发生改变时，调用该函数
	 */
	public int setNetworkStatus(boolean isConnect) {
		return qnet_setNetworkStatus(isConnect);
	}
	public native int qnet_setNetworkStatus(boolean isConnect);

	// 根据Hash值查询文件块信息
	public TaskBitInfor queryBitInfo(String hash) {
		TaskBitInfor taskBitInfor = new TaskBitInfor();
		int nRet = qnet_queryBitInfo(hash, taskBitInfor);
		
		// Only E_NET_FALSE yields null; any other code returns the object as the engine left it.
		if (nRet == E_NET_FALSE) {
			taskBitInfor = null;
		}
		return taskBitInfor;
	}
	public native int qnet_queryBitInfo(String hash, TaskBitInfor taskBitInfor);
	
	// 创建任务，失败时返回空字符串
	public String createTask(String playUrl, int nTask) {
		String hash = "";
		if (!INIT_ERROE) {
			// The engine writes the hash into this 40-byte buffer, which is converted whole. A
			// failed init or a nonzero return leaves "", so callers must test for an empty string.
			byte[] szHash = new byte[40];
			int nRet = qnet_createTask(playUrl, szHash, nTask);
			if (nRet == 0) {
				hash = new String(szHash);
			}
		}
		return hash;
	}
	public native int qnet_createTask(String playUrl, byte[] szHash, int nTask);

	// 关键代码， 使用jni调用p2p核心代码
	public int runTask(String hash) {
		Log.d(TAG, "runTask.. hash = " + hash);
		return qnet_runTask(hash);
	}
	public native int qnet_runTask(String hash);
	
  // 关键代码， 使用jni调用p2p核心代码
	public int pauseTask(String hash) {
		Log.d(TAG, "pauseTask.. hash = " + hash);
		return qnet_pauseTask(hash);
	}
	public native int qnet_pauseTask(String hash);
	
    // 关键代码， 使用jni调用p2p核心代码
	public int deleteTask(String hash) {
		Log.d(TAG, "deleteTask.. hash = " + hash);
		return qnet_deleteTask(hash);
	}
	public native int qnet_deleteTask(String hash);
	
	public MediaInfo queryTask(MediaInfo mediaInfo) {
		MediaInfo mediaInfo2 = null;
		if (INIT_ERROE) {
			return mediaInfo2;
		}
		NetTaskInfo netTaskInfo = new NetTaskInfo();
		// The native return code is ignored. If the engine leaves hash null, the conversion
		// returns null and the passed MediaInfo is left unchanged.
		qnet_queryTaskByHash(mediaInfo.getHash(), netTaskInfo);
		mediaInfo2 = NetTaskInfo2MediaInfo(netTaskInfo, mediaInfo);
		return mediaInfo2;
	}
	
	public MediaInfo queryTask(String hash) {
		MediaInfo mediaInfo = null;
		if (INIT_ERROE) {
			return mediaInfo;
		}
		NetTaskInfo netTaskInfo = new NetTaskInfo();
		qnet_queryTaskByHash(hash, netTaskInfo);
		mediaInfo = NetTaskInfo2MediaInfo(netTaskInfo);
		return mediaInfo;
	}
	
	// 关键代码，返回下载中任务总数
	public int queryRunningTaskCount() {
		int count = 0;
		List<MediaInfo> mediaInfos;
		
		mediaInfos = queryTaskList();
		if (mediaInfos != null 
				&& mediaInfos.size() != 0) {
			count = getDownloadingTaskCount(mediaInfos);
		}
		return count;
	}
	
	public int getDownloadingTaskCount(List<MediaInfo> mediaInfos) {
		int count = 0;
		
		if (mediaInfos != null ) {
			for(MediaInfo mediaInfo : mediaInfos) {
				// A task counts when its status is 1 and it is either not fully downloaded or its
				// size is still 0 (unknown). For example, size 100 with 100 downloaded is not
				// counted, while size 0 is counted.
				if (mediaInfo != null 
						&& mediaInfo.getDownloadStatus() == 1
						&& (mediaInfo.getSize() > mediaInfo.getDownloadSize() || mediaInfo.getSize() == 0)
						) {
					count++;
				}
			}
		}
		return count;
	}

	// 关键代码， 使用jni调用p2p核心代码， 将获得的下载任务列表打包
	public List<MediaInfo> queryTaskList() {
		List<MediaInfo> list = null;
		if (INIT_ERROE) {
			return list;
		}
		// Slots are created in advance because the engine fills existing objects rather than
		// allocating new ones.
		NetTaskInfo[] netTaskInfos = new NetTaskInfo[MAX_TASK_NUM];
		for (int i = 0; i < netTaskInfos.length; i++) {
			netTaskInfos[i] = new NetTaskInfo();
		}
		int[] num = new int[1];
		int err = qnet_queryTaskInfo(netTaskInfos, num);
		Log.d(TAG, "err=" + err);
		// Here num[0] holds the count the engine needs, and the retry allocates four spare slots;
		// 13 tasks gives an array of 17. A second shortfall is not retried.
		if (err == E_NET_BUFFER_NOT_ENOUGH && num[0] > 0) {
			Log.d(TAG, "buffer not enough!!! num[0]=" + num[0]);
			netTaskInfos = new NetTaskInfo[num[0] + 4];
			for (int i = 0; i < netTaskInfos.length; i++) {
				netTaskInfos[i] = new NetTaskInfo();
			}
			err = qnet_queryTaskInfo(netTaskInfos, num);
		}
		// E_NET_FALSE gives an empty list. Null is returned only after a failed init.
		if (err == E_NET_FALSE) {
			list = new ArrayList<MediaInfo>(0);
		} else {
			list = new ArrayList<MediaInfo>(Math.max(err, 0));
			// Entries are added only when the result is E_NET_OK, so any other result gives an
			// empty list. Slots the engine left without a hash are skipped.
			if (err == E_NET_OK) {
				for (NetTaskInfo netTaskInfo : netTaskInfos) {
					if (netTaskInfo.hash != null) {
						list.add(NetTaskInfo2MediaInfo(netTaskInfo));
						Log.d(TAG, "info: " + netTaskInfo.toString());
					}
				}
			}
		}

		return list;
	}
	
	public native int qnet_queryTaskInfo(
			NetTaskInfo[] netTaskInfos, int[] num);
	
	public native int qnet_queryTaskByHash(String hash,
			NetTaskInfo netTaskInfo);

	// 设置p2p下载速度限制
	public int setRateLimit(final int speed) {
		return qnet_setRateLimit(speed);
	}
	
	public native int qnet_setRateLimit(int speed);

	public void release() {
		release(true);
	}
	
	public void release(boolean releaseTask) {
		// With false, nothing is paused or released.
		if (releaseTask) {
			stopAllTask();
			uninit();			
		}
	}

	public void stopAllTask() {
		List<MediaInfo> mediaInfos = queryTaskList();
		// 让下载中的任务停下来
		if (mediaInfos!= null) {
			for (MediaInfo mediaInfo : mediaInfos) {
				// Only tasks with status 1 are paused; getInstance() returns this same singleton.
				if (1 == mediaInfo
						.getDownloadStatus()) {
					getInstance().pauseTask(mediaInfo.getHash());
				}
			}
		}
	}
	
	 // 加速用户登录
	public int vipUserLogin(String userName, String vipID, String vipPasswd) {
		int ret=qnet_vipUserLogin(userName, vipID, vipPasswd);
		return ret;
	}
	public native int qnet_vipUserLogin(String userName, String vipID, String vipPasswd);
	
	 // 查询加速用户信息
	public int getVipUserInfor(VipUserInfo userInfor) {
		int times = 45;
		int err = qnet_vipGetUserInfo(userInfor);
		if (err == -6) { // 返回-6时重试
			// Retries up to 45 more times, 200 ms apart, while the code is -6, so the caller can
			// block for about 9 seconds. An interrupted sleep skips that attempt but still uses up
			// one retry.
			while (err == -6 && times > 0) {
				try {
					Thread.sleep(200);
					err = qnet_vipGetUserInfo(userInfor);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				times--;
			}
		}
		return err;
	}
	public native int qnet_vipGetUserInfo(VipUserInfo userInfor);
	
	 // 加速用户注销
	public boolean vipUserLogout() {
		int ret=qnet_vipLogout();
		// Only 0 counts as a successful logout.
		if(ret==0){
			return true;
		}
		return false;
	}
	public native int qnet_vipLogout();
	 
	// 关键代码；开启加速与否，通过jni调用p2p核心代码
	public int setVipTaskAccelerate(String hash, boolean accelerate) {
		return qnet_setVipTaskAccelerate(hash, accelerate);
	}
	public native int qnet_setVipTaskAccelerate(String hash, boolean accelerate);
	
	 // 查询全局加速信息，失败时返回null
	public VipAccInfo getVipGlobalAccelerateInfo() {
		VipAccInfo vipGlobalAccInfor = new VipAccInfo();
		int ret = qnet_getVipGlobalAccelerateInfo(vipGlobalAccInfor);
		// Any nonzero code discards the partly filled object.
		if (ret != 0) {
			vipGlobalAccInfor = null;
		}
		return vipGlobalAccInfor;
	}
	// 关键代码；使用jni调用p2p核心代码
	public native int qnet_getVipGlobalAccelerateInfo(
			VipAccInfo vipGlobalAccInfor);
	
	// 关键代码；通过p2p引擎查询hash是否可加速
	public void searchAccHash(String hash) {
		// The native return code is discarded.
		qnet_isAccHash(hash);
	}
	public native int qnet_isAccHash(String hash);
	
	/**
	 * Pure Java, with no engine call. Each matching call advances the static counter by 10, 4, 2
	 * or 1 while it is at or below its limit, then returns the new value. For example, "0002"
	 * returns 4, 8 and so on up to 104 (reached from 100), then returns 0 from then on. Any other
	 * hash returns 0, and the counters are never reset.
	 */
	public static long queryTaskTotalDownloadLen(String hash) {
		long returnLen = 0;
	if("0001".equals(hash)){
		if (lens[0] <= 10240000) {
			lens[0] += 10;
			returnLen = (long) lens[0];
		}
	}
	if("0002".equals(hash)){
		if (lens[1] <= 100) {
			lens[1] += 4;
			returnLen = (long) lens[1];
		}
	}
	if("0003".equals(hash)){
		if (lens[2] <= 100) {
			lens[2] += 2;
			returnLen = (long) lens[2];
		}
	}
	if("0004".equals(hash)){
		if (lens[3] <= 100) {
			lens[3] += 1;
			returnLen = (long) lens[3];
		}
	}
		return returnLen;
	}


	// P2P引擎传来的任务信息封装后，给下载列表设置相关内容
	public static MediaInfo NetTaskInfo2MediaInfo(NetTaskInfo netTaskInfo) {
		return NetTaskInfo2MediaInfo(netTaskInfo, null);
	}
	
	public static MediaInfo NetTaskInfo2MediaInfo(
			NetTaskInfo netTaskInfo, MediaInfo mediaInfo) {
		MediaInfo mediaInfo2 = null;
		// A fresh object is filled when none is given, but it is returned only if the task has a
		// hash. Otherwise the result is null and any passed object stays untouched.
		if (mediaInfo == null) {
			mediaInfo = new MediaInfo();
		}
		if (netTaskInfo.hash != null) {
			mediaInfo2 = mediaInfo;
			mediaInfo2.setHash(netTaskInfo.hash != null ? new String(netTaskInfo.hash) :null); 
			// The URL uses the hash after P2pUtil converts it, while setHash keeps the engine's
			// form.
			String httpHash = P2pUtil.qvodHash2HttpHash(mediaInfo2.getHash());
			// Keeps the text after the last '/', or the whole string if there is no '/';
			// "/a/b/c.mp4" gives "c.mp4". szFileName must not be null here.
			String name = netTaskInfo.szFileName.substring(netTaskInfo.szFileName.lastIndexOf("/")+1);
			String url = formartQvodUrl(httpHash, netTaskInfo.filelen, name);
			mediaInfo2.setPath(url);
			mediaInfo2.setDownloadPath(netTaskInfo.szFileName);
			mediaInfo2.setName(name);
			mediaInfo2.setSize(netTaskInfo.filelen);
			mediaInfo2.setSizeValue(QvodTools.parseFileSizeF(mediaInfo2.getSize()));
			mediaInfo2.setDownloadSize(netTaskInfo.totaldownload);
			mediaInfo2.setDownloadSizeValue(QvodTools.parseFileSizeF(mediaInfo2.getDownloadSize()));
			// Marks every converted record as type 1.
			mediaInfo2.setType(1);
			mediaInfo2.setDownloadStatus(netTaskInfo.status);
			mediaInfo2.setDownloadRate(netTaskInfo.downloadrate);
			mediaInfo2.setDownloadRateValue(QvodTools.parseDowloadRate(netTaskInfo.downloadrate));
			// The Date constructor reads createTime as milliseconds since the epoch.
			mediaInfo2.setCreateDate(new Date(netTaskInfo.createTime));
			
			mediaInfo2.setVipAccDownload(netTaskInfo.vipAccDownload);
			mediaInfo2.setVipAccTotalDownload(netTaskInfo.vipAccTotalDownload);
			mediaInfo2.setVipAccDownloadSpeed(netTaskInfo.vipAccDownloadSpeed);
			mediaInfo2.setVipAccDownloadSpeedValue(QvodTools.parseDowloadRate(netTaskInfo.vipAccDownloadSpeed));
			mediaInfo2.setVipAccStatus(netTaskInfo.vipAccStatus);
			mediaInfo2.setVipAccExistFlag(netTaskInfo.vipAccExistFlag);
		}
		return mediaInfo2;
	}
	
	public static String formartQvodUrl(String hash, final long length, String fileName) {
		// Builds a loopback URL on port 8031 with path segments for length, hash and file name, in
		// that order.
		return "http://127.0.0.1:8031/" + length + "/" + hash + "/" + fileName;
	}
	
	public native String qnet_httpHashToQvodHash(String hash);
	public native String qnet_decodeHash(String hash);
	public native byte[] qnet_encrypt(String tempPath, final int bPlaylog);
}
