package com.solletia.player.utils.downloadmanager.storage;

/**
 * Plain holder for one download task row; every field is public and mutable, and nothing checks
 * the values.
 */
public class DownloadBean 
{
	public String downloadId;  //下载实例的ID
	public String fileName;    //服务器上的文件名称
	public String folder;      //当前需要下载到本地的文件夹
	public String url;         //需要下载的url
	public String path;        //下载到本地的路径
	public String postParam;   //需要post的数据内容
	/**
	 * Starts at -999 until a state is assigned.
	 */
	public int downloadState = -999;   //当前的下载状态
	public int filelen;        //文件总大小
	public int downloadLen;    //文件已经下载到的长度
	public String owner;       //下载实例的持有者
	public long createTime;    //创建时间
	public int retryCount = -1;        //下载失败后的重试次数
	public int readTimeout = -1;       //下载时，从socket读的超时时间
	public int connectionTimeout = -1; //下载时，建立连接的超时时间
	public int isPriv;//当前文件夹是否为隐藏文件夹
	public String httpMethod;
	public String httpHead;
}
