package com.solletia.player.utils.downloadmanager;

/**
 * 一个下载任务的当前信息（由下载服务查询得到）
 */
public class DownloadTaskInfo {

	public String downloadId;  //下载实例的ID
	public String uri;         //下载地址
	public String fileName;    //文件名称
	public String folder;      //下载到的文件夹
	public String path;        //下载到本地的路径
	public int status;         //下载状态
	public int filelen;        //文件总大小
	public int downloadLen;    //已经下载的长度
	public int downloadrate;   //下载速度
	public int fileVersion;    //文件版本
}
