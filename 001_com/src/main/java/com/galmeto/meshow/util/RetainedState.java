package com.galmeto.meshow.util;

import com.galmeto.meshow.model.PhotoInfo;

/** 图片查看的状态, kept across a configuration change */
public class RetainedState {
	public static RetainedState instance;

	public int curPhotoIdx;
	public int photoCount;
	public PhotoInfo[] photoArray;
}
