/*
 * Gathers facts about one media file and stores them as MediaInfo records through a MediaInfoDao
 * built on the DBUtil each call receives. scan (run by the constructor when asked) checks that the
 * source file exists and makes sure the directory for storeFilePath exists. checkMediaInfo looks
 * the file up by path, saveMediaInfo inserts a new record built from file-system facts, and
 * updateMediaInfo refreshes an existing record along with a bitmap. All three read filePath, so it
 * must be set before any of them is called.
 */
package com.solletia.player.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.util.db.MediaInfoDao;

import java.io.File;
import java.util.Date;

public class MediaInfoManager {

	public  static final String TAG = "MediaInfoManager";
	
	public String filePath;
	/**
	 * Defaults to 3 unless a constructor or setTime replaces it.
	 */
	public int time = 3; 
	public int width ;
	public int height;
	/**
	 * Set to 0 by scan when the file checks pass; saveMediaInfo tests it for a value above 0.
	 */
	public int isCreatePic;
	public String storeFilePath;
	
	public MediaInfoManager(){
		
	}
	/**
	 * When scan is true the check runs last, after every field is assigned, so it sees the paths
	 * passed here.
	 */
	public MediaInfoManager(String filePath, int time, int width, int height, String storeFilePath,boolean scan) {
		super();
		this.filePath =  filePath;
		this.time = time;
		this.width = width;
		this.height = height;
		this.storeFilePath = storeFilePath;	
		if (scan) {
			scan();
		}
	}
	
	/**
	 * Does nothing unless checkFileExist passes, which may create the parent directory of
	 * storeFilePath as a side effect.
	 */
	public void scan() {
		if (checkFileExist()) {
			Log.i(TAG, "scan ......" + filePath); 
			isCreatePic = 0;
		    Log.i(TAG, "scan finish ...[scan return value]=" + isCreatePic); 
    	}
	}


	/**
	 * Deletes the file at storeFilePath if one is there; a missing file is silently ignored.
	 */
	private void clean() {
		String imgPath = storeFilePath;
		File file = new File(imgPath);
		Log.i(TAG, "clean ......");
		if (file.exists()) {
			Log.i(TAG, "delete ......");
			file.delete();
		} 
	}

	/**
	 * Returns false when filePath is blank or no file exists at that path, and also when
	 * storeFilePath is blank. Otherwise it returns true, creating one missing directory level
	 * above storeFilePath with mkdir (not mkdirs).
	 */
	private boolean checkFileExist() {
		boolean ready = true;
		if (!(QvodTools.isNotBlank(filePath) && (new File(filePath)).exists())) {
			return false;
		}
		
		if (QvodTools.isNotBlank(storeFilePath)) {
			if (!new File(storeFilePath).getParentFile().exists()) {				
				new File(storeFilePath).getParentFile().mkdir();
				ready = true;
			}
		} else {
			ready =false;
		}
		
		return ready;
	}


	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getStoreFilePath() {
		return storeFilePath;
	}
	public void setStoreFilePath(String storeFilePath) {
		this.storeFilePath = storeFilePath;
	}

	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
	
	/**
	 * The lookup key is filePath, so a record saved under a different path string is not found.
	 */
	public MediaInfo checkMediaInfo(DBUtil dbUtil){
		Log.i(TAG, "--------checkMediaInfo------");
		MediaInfoDao mediaInfoDao = new MediaInfoDao(dbUtil);
		return mediaInfoDao.load(this.filePath);
	}  
	
	/**
	 * Size and timestamp come from java.io.File, whose length() and lastModified() give 0 for a
	 * missing file. Stream fields are zeroed or emptied, and the creation date is the current
	 * time.
	 */
	public MediaInfo saveMediaInfo(DBUtil dbUtil){
		Log.i(TAG, "--------saveMediaInfo------");
		MediaInfoDao mediaInfoDao = new MediaInfoDao(dbUtil);
		MediaInfo   mediaInfo = new MediaInfo();
		File file = new File(this.filePath);
		mediaInfo.setName(file.getName());
		mediaInfo.setPath(this.filePath);
		mediaInfo.setSize(file.length());	    
		mediaInfo.setFileCreateTime(file.lastModified());
		
	    mediaInfo.setWidth(0);
	    mediaInfo.setHeight(0);
	    mediaInfo.setDuration(0);
	    mediaInfo.setBitrate(0);
	    mediaInfo.setVcodetype("");
	    mediaInfo.setAcodetype("");
		
		if(isCreatePic > 0) {
		}	
		mediaInfo.setCreateDate(new Date());
		mediaInfoDao.save(mediaInfo);	
		return mediaInfo;
	}  
	   
	/**
	 * Overwrites file-derived fields on the caller's object in place and returns that same
	 * instance after the DAO update.
	 */
	public MediaInfo updateMediaInfo(DBUtil dbUtil,MediaInfo mediaInfo,Bitmap bitmap){
		Log.i(TAG, "--------updateMediaInfo------");
		MediaInfoDao mediaInfoDao = new MediaInfoDao(dbUtil);
		File file = new File(this.filePath);
		mediaInfo.setName(file.getName());
		mediaInfo.setPath(this.filePath);
		mediaInfo.setSize(file.length());
		// The size is stored twice: as a raw byte count and as the text QvodTools.parseFileSize
		// produces from it.
		mediaInfo.setSizeValue(QvodTools.parseFileSize(file.length()));
		mediaInfo.setFileCreateTime(file.lastModified());
		mediaInfo.setVcodetype("");
	    mediaInfo.setAcodetype("");
		mediaInfo.setCreateDate(new Date());
		mediaInfoDao.update(mediaInfo, bitmap);
		return mediaInfo;
	}  
	
	/**
	 * Builds a fresh AudioInfoManger on every call; nothing is cached between calls.
	 */
	public static MusicInfor getMusicInfor(String path, Context context) {
		return new AudioInfoManger().getMusicInfor( path, context);
	}
	
}
