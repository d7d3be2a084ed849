/*
 * Wraps each cloud-space request on a native Session in one sequence: cleanData is called first,
 * pushData loads tagged values, commitData sends them under a request code, and getData or
 * getDataCount reads tagged results back. A nonzero commit result is thrown as a
 * CloudServiceException carrying that code. Every getData result passes through checkGetData, so a
 * method either completes or throws partway. All methods are static and share only the Session
 * passed in. Results come back as a returned int or short, or are written into the caller's
 * CloudFile, list or CloudBaseInfo.
 */
package com.solletia.player.core.user;

import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.vip.jni.Session;
import com.solletia.player.vip.jni.SessionData;
import com.solletia.player.core.log.Logger;

import java.util.List;

public class CloudJNIWrapper {
	public static final String TAG = "JNI_QvodUser_CloudJNIWrapper";
	
	/** 
	 * 检查调用getData获取数据时的返回值
	 * 如出错，抛出CloudServiceException异常
	 */
	private static void checkGetData(int ret) throws CloudServiceException {
		// Zero means success. A negative code is shifted down by 100 before throwing, so -1
		// becomes -101 and -2 becomes -102, which keeps read failures apart from commit failures
		// that keep their raw negative codes. A positive code is thrown unchanged.
		if (ret < 0) {
			Logger.debug(TAG, "checkGetData exception retCode : " + ret);
			throw new CloudServiceException(ret - 100);
		} else if (ret != 0) {
			Logger.debug(TAG, "checkGetData exception retCode : " + ret);
			throw new CloudServiceException(ret);
		}
	}
	
	/**
	 * 上传文件夹，返回新加文件夹的ID，如出错，抛出异常
	 */
	public static int uploadFolder(Session session, CloudFile file) throws CloudServiceException {
		// Called first so that values pushed for an earlier request on this session are not sent
		// with this one.
		session.cleanData();
		
		/** 给服务器发送数据 */
		session.pushData(17, file.name, file.name.length());
		session.pushData(15, file.parentId);
		
		/** 提交数据 */
		int ret = session.commitData((short) 6);
		// Results are read only after a successful commit; any nonzero code stops here.
		if (ret != 0) {
			throw new CloudServiceException(ret);
		}
		
		/** 服务器返回的文件夹ID */
	      SessionData data;
	      // Reads tag 14 at index 0 as an int. In each getData call in this class, the second
	      // argument pairs with the field that is read: 1 with retData_I, 4 with retData_Str, 0
	      // with retData_S and 2 with retData_L.
	      data =  session.getData(14, 1, 0);  
	      checkGetData(data.retCode);
	      return data.retData_I; 
	}
	
	/**
	 * 上传一个文件，返回新的版本号，并将返回的文件ID写入传入的参数
	 * 如果出错，抛出CloudServiceException异常
	 */
	public static int uploadFile(Session session, CloudFile file) throws CloudServiceException {
		session.cleanData();
		
		Logger.debug(TAG, "JNI uploadFile, file_name:" + file.name + " format:" + file.format);
		
		/** 丢数据给sdk */
		session.pushData(15, file.parentId);
		session.pushData(18, file.name, file.name.length());
		session.pushData(19, file.hash, file.hash.length());
		session.pushData(20, file.size);
		session.pushData(21, file.duration);
		session.pushData(22, file.rate);
		session.pushData(23, file.lastTime);
		session.pushData(31, (short)file.format);		
		session.pushData(37, file.videoWidth);
		session.pushData(38, file.videoHeight);
		
		int ret = session.commitData((short) 9);
		Logger.debug(TAG, "uploadFile commitData ret : " + ret);
		if (ret != 0) {
			throw new CloudServiceException(ret);
		}
		
		// Two results are read after the commit: tag 25 is returned to the caller and tag 14
		// becomes file.id. file.id is assigned only after both reads pass checkGetData, so a
		// failure leaves it unchanged.
		SessionData data = null;
		/** 获取服务器返回的新版本数据 */
      	data = session.getData(25, 1, 0);
	    checkGetData(data.retCode);

	    /** 更新已存在的数据成员 */
	    SessionData idData = session.getData(14, 1, 0);
	    checkGetData(idData.retCode);
	    file.id = idData.retData_I;
		Logger.debug(TAG, "uploadFile file new id:" + file.id);
		
		/** 成功返回版本号 */
		return data.retData_I; 	
	}
	
	/**
	 * Fetches every folder for remoteVer in one request (code 12) and replaces the list's
	 * contents. The list is cleared before any session call, so after an exception it holds only
	 * the folders read so far.
	 */
	public static void getFolders(Session session, int remoteVer, List<CloudFile> list) throws CloudServiceException {
		list.clear();
		
		Logger.debug(TAG, "getFolders remoteVer:" + remoteVer);
		/** 清理Session数据 */
		session.cleanData();
		
		session.pushData(25, remoteVer);
		int ret = session.commitData((short) 12);
		Logger.debug(TAG, "getFolders commitData ret:" + ret);
		if (ret != 0) {
			throw new CloudServiceException(ret);
		}	
		
		// The number of tag-14 values gives the entry count, and each entry's fields are read at
		// that same index i across tags 14, 17, 15 and 24. A count of zero or less leaves the list
		// empty.
		long count = session.getDataCount(14);
		Logger.debug(TAG, "getFolders count:" + count);
		if (count > 0) {
            CloudFile file;
            SessionData data;
            
            for(int i=0; i < count; i++)
            {
				file = new CloudFile(); // 必须放在循环内，否则重复添加数据
				file.isFolder = true;
            	data = session.getData(14, 1, i);
                checkGetData(data.retCode);
            	file.id = data.retData_I;
            	
            	data = session.getData(17, 4, i);
	            checkGetData(data.retCode);
            	file.name = data.retData_Str;
            	
            	data = session.getData(15, 1, i);
	            checkGetData(data.retCode);
            	file.parentId = data.retData_I;
            	
            	data = session.getData(24, 1, i);
	            checkGetData(data.retCode);
            	file.createDate = data.retData_I;
            	Logger.debug(TAG, "NetWorkHelper getFolders() :"+file.toString());
            	
            	/** 保存文件夹实例 */
            	list.add(file);
            }
       }
	}
	
	/**
	 * Fetches one page of folders starting at location and appends it to the list without
	 * clearing, so a caller looping over pages collects them all in one list. Returns the tag-82
	 * short as the next page's location; CloudServiceManager keeps calling while that value is
	 * above zero.
	 */
	public static short  getFoldersByLocation(Session session, int remoteVer, short location, List<CloudFile> list) throws CloudServiceException {
		Logger.debug(TAG, "getFolders remoteVer:" + remoteVer);
		/** 清理Session数据 */
		session.cleanData();
		
		session.pushData(81, location);
		session.pushData(25, remoteVer);
		int ret = session.commitData((short) 18);
		Logger.debug(TAG, "getFoldersByLocation commitData ret:" + ret);
		if (ret != 0) {
			throw new CloudServiceException(ret);
		}	
		
		long count = session.getDataCount(14);
		Logger.debug(TAG, "getFolders count:" + count);
        SessionData data = session.getData(82, 0, 0); //增加对下一条数据位置的处理
        // Checked before the loop, so a failed tag-82 read throws before anything from this page
        // is appended.
        checkGetData(data.retCode);
		short nextLocation = data.retData_S;
		if (count > 0) {
            CloudFile file;
            
            for(int i=0; i < count; i++)
            {
				file = new CloudFile(); // 必须放在循环内，否则重复添加数据
				file.isFolder = true;
            	data = session.getData(14, 1, i);
            	checkGetData(data.retCode);
            	file.id = data.retData_I;
            	
            	data = session.getData(17, 4, i);
            	checkGetData(data.retCode);
            	file.name = data.retData_Str;
            	
            	data = session.getData(15, 1, i);
            	checkGetData(data.retCode);
            	file.parentId = data.retData_I;
            	
            	data = session.getData(24, 1, i);
            	checkGetData(data.retCode);
            	file.createDate = data.retData_I;
            	Logger.debug(TAG, "NetWorkHelper getFolders() :"+file.toString());
            	
            	/** 保存文件夹实例 */
            	list.add(file);
            }
       }
		return nextLocation;		
	}
	
	/**
	 * Same paging rules as getFoldersByLocation: appends without clearing, returns the tag-82
	 * location, and marks each entry with isFolder = false.
	 */
	public static short getFilesByLocation(Session session, int remoteVer, short location , List<CloudFile> list) throws CloudServiceException {
		Logger.info(TAG, "getFilesByLocation remoteVer:" + remoteVer + " outFiles is null ?" + (list == null) + " tid:" + Thread.currentThread().getId());
		
		/** 清理Session数据 */
		Logger.debug(TAG, "session.cleanData() begin session is null ? " + (session == null));
		session.cleanData();
		Logger.debug(TAG, "session.cleanData() end");
		
		session.pushData(25, remoteVer);
		session.pushData(81, location);
		int ret = session.commitData((short) 19);
		Logger.debug(TAG, "getFilesByLocation commitData return : " + ret);
		if (ret != 0) {
			throw new CloudServiceException(ret);
		}
		
		// Each file entry reads twelve tags at index i, against four for a folder; tag 20 is read
		// as a long size, and tags 31, 37 and 38 are read as shorts.
		long count = session.getDataCount(14);
		SessionData data = session.getData(82,0,0); //增加对下一条数据位置的处理
		checkGetData(data.retCode);
		short nextLocation = data.retData_S;
		Logger.debug(TAG, "getFilesByLocation filecount : " + count + " nextLocation:"+nextLocation);
		if (count > 0) {
            CloudFile file;
            
            for(int i=0; i < count; i++)
            {
            	// A fresh CloudFile is created for each index, since the list keeps a reference to
            	// every object added.
            	file = new CloudFile();            	
            	file.isFolder = false;            	
            	
            	data = session.getData(14, 1, i);
	            checkGetData(data.retCode);
            	file.id = data.retData_I;
            	
            	data = session.getData(15, 1, i);
	            checkGetData(data.retCode);
            	file.parentId = data.retData_I;
            	
            	data = session.getData(19, 4, i);
            	checkGetData(data.retCode);
            	file.hash = data.retData_Str;
            	
            	data = session.getData(31, 0, i);
	            checkGetData(data.retCode);
            	file.format = data.retData_S;            	
            	
            	data = session.getData(21, 1, i);
	            checkGetData(data.retCode);
            	file.duration = data.retData_I;
            	
            	data = session.getData(22, 1, i);
	            checkGetData(data.retCode);
            	file.rate = data.retData_I;
            	
            	data = session.getData(18, 4, i);
	            checkGetData(data.retCode);
            	file.name = data.retData_Str;            	
            	
            	data = session.getData(20, 2, i);
	            checkGetData(data.retCode);
            	file.size = data.retData_L;
            	
            	data = session.getData(37, 0, i);
	            checkGetData(data.retCode);
	            file.videoWidth = data.retData_S;
	            
	            data = session.getData(38, 0, i);
	            checkGetData(data.retCode);
	            file.videoHeight = data.retData_S;
            	
            	data = session.getData(23, 1, i);
	            checkGetData(data.retCode);
            	file.lastTime = data.retData_I;
            	
            	data = session.getData(24, 1, i);
	            checkGetData(data.retCode);
            	file.createDate = data.retData_I;
            	Logger.debug(TAG, "NetWorkHelper getFiles():"+file.toString());
            	
            	/** 保存获取到的文件实例 */
            	list.add(file);
            }
       }		
		return nextLocation;		
	}
	
	/** 获取文件列表 */
	public static void getFiles(Session session, int remoteVer, List<CloudFile> list) throws CloudServiceException {
		// Reads the same twelve tags as getFilesByLocation, but in a single request (code 13) with
		// no paging, and clears the list first. isFolder is not assigned here.
		list.clear();
		
		Logger.debug(TAG, "getFiles remoteVer:" + remoteVer);
		/** 清理Session数据 */
		session.cleanData();
		
		session.pushData(25, remoteVer);
		int ret = session.commitData((short) 13);
		if (ret != 0) {
			throw new CloudServiceException(ret);
		}
		
		long count = session.getDataCount(14);
		Logger.debug(TAG, "getFiles count : " + count);
		if (count > 0) {
            CloudFile file;
            for(int i=0; i < count; i++)
            {
            	file = new CloudFile();
            	
            	SessionData data = session.getData(14, 1, i);
	            checkGetData(data.retCode);
            	file.id = data.retData_I;
            	
            	data = session.getData(15, 1, i);
	            checkGetData(data.retCode);
            	file.parentId = data.retData_I;
            	
            	data = session.getData(19, 4, i);
            	checkGetData(data.retCode);
            	file.hash = data.retData_Str;
            	
            	data = session.getData(31, 0, i);
	            checkGetData(data.retCode);
            	file.format = data.retData_S;              	
            	
            	data = session.getData(21, 1, i);
	            checkGetData(data.retCode);
            	file.duration = data.retData_I;
            	
            	data = session.getData(22, 1, i);
	            checkGetData(data.retCode);
            	file.rate = data.retData_I;
            	
            	data = session.getData(18, 4, i);
	            checkGetData(data.retCode);
            	file.name = data.retData_Str;            	
            	
            	data = session.getData(20, 2, i);
	            checkGetData(data.retCode);
            	file.size = data.retData_L;
            	
	            data = session.getData(37, 0, i);
	            checkGetData(data.retCode);
	            file.videoWidth = data.retData_S;
	            
	            data = session.getData(38, 0, i);
	            checkGetData(data.retCode);
	            file.videoHeight = data.retData_S;              	
	            	
            	data = session.getData(23, 1, i);
	            checkGetData(data.retCode);
            	file.lastTime = data.retData_I;
            	
            	data = session.getData(24, 1, i);
	            checkGetData(data.retCode);
            	file.createDate = data.retData_I;
            	Logger.debug(TAG, "NetWorkHelper getFiles():"+file.toString());
            	
            	/** 保存获取到的文件实例 */
            	list.add(file);
            }
       }
	}
	
	/** 删除文件夹 */
	public static int deleteFolder(Session session, List<CloudFile> ids) throws CloudServiceException {
		// Stays 0 when ids is null or empty; in that case no request is sent and the session is
		// not touched.
		int retVer = 0;
		
		if ((ids != null) && (ids.size() > 0)) {
			session.cleanData();
			
			/** 提交等待删除的文件夹 */
			for (CloudFile file: ids) {
				Logger.debug(TAG, "deleteFolder id:" + file.id);
				// Every ID is pushed under the same tag 14, so one commit deletes the whole batch.
				session.pushData(14, file.id);
			}
			
			/** 提交数据 */
			int ret = session.commitData((short) 8);
			if (ret != 0) {
				throw new CloudServiceException(ret);
			}
			
			// The two-argument getData reads tag 25, the same tag uploadFile returns and
			// getCloudVersion stores as version.
			SessionData data = session.getData(25, 1);  
	
        	checkGetData(data.retCode);
		    retVer = data.retData_I; 
		}
		return retVer;
	}	
	
	/** 删除文件 */
	public static int deleteFile(Session session, CloudFile file) throws CloudServiceException {
		// Deletes one file with request code 11, the same code the list overload uses, and returns
		// the tag-25 value. Unlike the list overload it has no empty-input guard, so file must be
		// non-null.
		session.cleanData();
		
		Logger.debug(TAG, "deleteFile id:" + file.id);
		session.pushData(14, file.id);

		/** 提交数据 */
		int ret = session.commitData((short) 11);
		if (ret != 0) {
			throw new CloudServiceException(ret);
		}
		
		/** 获取sdk传回的版本数据 */
	      SessionData data =  session.getData(25, 1);  
	      checkGetData(data.retCode);
	      return data.retData_I; 		
	}	
	
	
	/**  删除文件 */
	public static int deleteFile(Session session, List<CloudFile> files) throws CloudServiceException {
		// Null or empty files returns 0 with no request sent, the same as deleteFolder.
		int retVer = 0;
		
		if ((files != null) && (files.size() > 0)) {
			session.cleanData();
			
			for (CloudFile file: files) {
				Logger.debug(TAG, "deleteFile id:" + file.id);
				session.pushData(14, file.id);
			}
			
			/** 提交数据 */
			int ret = session.commitData((short) 11);
			if (ret != 0) {
				throw new CloudServiceException(ret);
			}
			
			SessionData data = session.getData(25, 1);  
	
        	checkGetData(data.retCode);
		    retVer = data.retData_I; 
		}
		return retVer;	
	}
	
	/** 清空空间，返回清空空间后的版本号 */
    public static int clearAll(Session session) throws CloudServiceException {
        // Nothing is pushed: request code 17 is committed on an emptied session and the tag-25
        // value is returned.
        session.cleanData();
                
        /** 发送数据给服务器 */
        int ret = session.commitData((short) 17);
        if (ret != 0) {
            throw new CloudServiceException(ret);
        }
        
        /** 获取sdk传回的版本数据 */
      SessionData data =  session.getData(25, 1);  
      checkGetData(data.retCode);
      return data.retData_I;	    
    }
	
	
	/** 获取云空间基本信息 */
	public static int getCloudVersion(Session session, CloudBaseInfo out) throws CloudServiceException {
		// Commits request 15 with no pushed data, then reads tags 25, 41 and 42 as version, used
		// space and total space. out.version is assigned last, so if the tag-42 read throws, out
		// already holds the new usedSpace but keeps its old version and totalSpace.
		session.cleanData();
		int ret = session.commitData((short) 15);
		Logger.debug("Cloud", "getCloudVersion ret:" + ret);
		if (ret != 0) {
			throw new CloudServiceException(ret);
		}
		
		SessionData data;
		data = session.getData(25,1); 
		checkGetData(data.retCode);
    	int newver = data.retData_I;		
    	
    	data = session.getData(41,1); 
    	checkGetData(data.retCode);
    	out.usedSpace = data.retData_I;
    	
    	data = session.getData(42,1);     	
    	checkGetData(data.retCode);
    	out.totalSpace = data.retData_I;
    	
    	out.version = newver;
    	
		return newver; //返回版本号
	}
}
