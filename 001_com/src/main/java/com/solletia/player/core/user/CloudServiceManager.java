/*
 * Holds one native Session for a user and turns each cloud operation into an int error code, 0 on
 * success, by catching CloudServiceException. beginCloudAction must run before the add, delete and
 * list methods, since they use mSession as it stands; endCloudAction releases it. Results go into
 * the caller's CloudBaseInfo or list. The two list methods page through getFoldersByLocation or
 * getFilesByLocation until the returned location is not above zero.
 */
package com.solletia.player.core.user;

import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.vip.jni.Session;
import com.solletia.player.core.log.Logger;

import java.util.List;

public class CloudServiceManager {
	public static final String TAG = "CloudServiceManager";
	
	/** 远程Session对象 */
	private Session mSession;
	
	/** 远程用户信息 */
	private VipUserInfo mVipUserInfo;
	
	/** 使用用户信息构造 */
	public CloudServiceManager(VipUserInfo data) {
		mVipUserInfo = data;
	}
	
	/**
	 * 云空间创建连接
	 */
	public void beginCloudAction() {
		// The old session gets cleanSession before its reference is replaced.
		if (mSession != null) {
			mSession.cleanSession();
		}
		mSession = new Session(mVipUserInfo.szCloudSessionID, mVipUserInfo.iKey);
		Logger.debug(TAG, "beginCloudAction mSession:" + mSession + " tid:" + Thread.currentThread().getId());
	}
	
	/** 
	 * 云空间结束连接 
	 */
	public void endCloudAction() {
		Logger.debug(TAG, "endCloudAction mSession:" + mSession + " tid:" + Thread.currentThread().getId());
		if (mSession != null) {
			mSession.cleanSession();
			// Set to null so that a second endCloudAction does nothing.
			mSession = null;
		}
	}
	
	/**
	 * 添加云空间云端文件夹
	 * @param folder 需要添加的文件夹
	 * @param out 输出结果
	 * @return 错误代码
	 */
	public int cloudAddFolder(final CloudFile folder, CloudBaseInfo out) {
		// On failure out.version is not written and the exception's code is returned; on success
		// the code stays 0.
		int err = 0;
	    try {
	    	out.version = CloudJNIWrapper.uploadFolder(mSession, folder);
		} catch (CloudServiceException e) {
			err = e.getErrorCode();
		}
		return err;
	}
	
	/**
	 * 添加云空间云端文件
	 * @param file 需要添加的文件
	 * @param out 输出新的版本号
	 * @return 错误代码
	 */
	public int cloudAddFile (final CloudFile file, CloudBaseInfo out) {
		int err = 0;
	
		try {
			out.version = CloudJNIWrapper.uploadFile(mSession, file);
		} catch (CloudServiceException e) {
			err = e.getErrorCode();
		}
		return err;
	}
	
	/**
	 * 删除云空间云端文件夹列表
	 * @param folders 需要删除的文件夹
	 * @return 错误代码
	 */
	public int cloudDeleteFolders(final List<CloudFile> folders, CloudBaseInfo out) {
		int err = 0;
	    try {
	    	out.version = CloudJNIWrapper.deleteFolder(mSession, folders);
		}
		catch (CloudServiceException e) {
			err = e.getErrorCode();
		}
		return err;
	}

	/**
	 * 删除云空间云端文件列表
	 * @param files 需要删除的文件
	 * @return 错误代码
	 */
	public int cloudDeleteFiles(final List<CloudFile> files, CloudBaseInfo out) {
	    int err = 0;
	    try {
	    	out.version = CloudJNIWrapper.deleteFile(mSession, files);
		}catch (CloudServiceException e) {
			err = e.getErrorCode();
		}
		return err;
	}

	/**
	 * With doConnect true, this opens a fresh session and always closes it in finally, even on
	 * error, so any session begun earlier is gone afterwards. With doConnect false it uses the
	 * current mSession.
	 */
	public int getCloudBaseInfo(CloudBaseInfo out, boolean doConnect) {
	    int err = 0;
		Logger.debug(TAG, "getCloudBaseInfo createConnection:" + doConnect);
	    try {
	    	if (doConnect) {
	    		beginCloudAction();
	    	}
	    	CloudJNIWrapper.getCloudVersion(mSession, out);
	    } catch (CloudServiceException e) {
	    	err = e.getErrorCode();
	    } finally {
	    	if (doConnect) {
	    		endCloudAction();
	    	}
	    }
	    return err;
	}
	
	/**
	 * 获取云空间云端文件夹列表, 分段获取直到没有下一位置
	 * @param cloudVer 云空间版本号
	 * @param outFolders 输出封装文件夹属性的云文件镜像列表
	 * @return 错误代码
	 */
	public int getCloudFolders(int cloudVer, List<CloudFile> outFolders) {
		// Starts at location 0 and appends each page to outFolders; pages returning 40 and then 0
		// mean two requests. Entries already in outFolders are kept, and after an error the pages
		// read so far stay in the list.
		short nextLocation = 0;
 		int err = 0;
		try {
			do {
				nextLocation = CloudJNIWrapper.getFoldersByLocation(mSession, cloudVer, nextLocation, outFolders);
			} while(nextLocation > 0);
		} catch(CloudServiceException e) {
			err = e.getErrorCode();
		}
		return err;
	}
	
	/**
	 * 获取云空间云端文件列表, 分段获取直到没有下一位置
	 * @param cloudVer 云空间版本号
	 * @param outFiles 输出封装文件实例的云文件镜像列表
	 * @return 错误代码
	 */
	public int getCloudFiles(int cloudVer, List<CloudFile> outFiles) {
		short nextLocation = 0;
		int err = 0;
		try {
			Logger.debug(TAG, "getCloudFiles begin");
			do {
				Logger.debug(TAG, "mSessoin:" + mSession + " tid:" + Thread.currentThread().getId());
				nextLocation = CloudJNIWrapper.getFilesByLocation(mSession, cloudVer, nextLocation, outFiles);
			} while(nextLocation > 0);
			Logger.info(TAG, "getCloudFiles end");
		} catch(CloudServiceException e) {
			err = e.getErrorCode();
			// getMessage is null here, since CloudServiceException sets no message; the code
			// itself is in err.
			Logger.error(TAG, "getCloudFiles CloudServiceException: " + e.getMessage());
		}
		return err;
	}

}
