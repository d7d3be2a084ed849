/*
 * Plain serializable record of one advertised item's descriptive, version and download metadata,
 * held in public mutable fields; AdGameDetailRecorder turns it to and from JSON for its encrypted
 * disk cache.
 */
package com.solletia.player.core.ad.buffer;

import java.io.Serializable;
import java.util.List;

/**
 * 广告详情类
 * 
 *
 */
public class AdGameDetail implements Serializable {
	private static final long serialVersionUID = 4484610196501288892L;
	
	public String category;
	
	public int versionCode;
	public String versionName;
	public String releaseDate;
	
	public List<String> showImgs;
	
	public String md5;

	public String name;
	public String id;
	public String size;
	public String language;
	public String iconUrl;
	public String packageName;
	public String description;
	public String downloadUrl;
	public String descriptionTitle;
}
