/*
 * Plain upload holder whose id and state start at 0 and whose name, path and createTime start
 * null.
 */
package com.solletia.player.core.db.model;

import java.util.Date;

public class UploadInfo {
	
	public long id;
	public String name;
	public String path;
	public int state ;
	public  Date createTime;

}
