package com.solletia.player.widget.adapter.data;

import com.solletia.player.R;
import com.solletia.player.utils.FileFormat;

/**
 * 雷达详情中的一项：目录 (type 10) 或文件
 */
public class FileItem {
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_OTHER = 0;
	public static final int TYPE_DIR = 10;

	private static final String VIDEO_FORMATS = ",rmvb,rm,avi,mp4,mkv,flv,wmv,3gp,mov,mpg,mpeg,ts,f4v,m4v,asf,vob,";
	private static final String AUDIO_FORMATS = ",mp3,wma,wav,aac,ogg,flac,ape,m4a,amr,";

	public String name;
	public String path;
	public String hash;
	public long size;
	public String sizeText;
	public int type;
	public int iconRes;
	/** 目录下的文件个数 */
	public int fileCount;
	/** 目录名后显示的附加文字 */
	public String extra;
	public int source;
	public boolean inCloud;
	public Object data;

	/** Type from the name's extension: video, audio or other. */
	public static int getType(String name) {
		if (name == null || name.lastIndexOf('.') < 0) {
			return TYPE_OTHER;
		}
		String ext = "," + FileFormat.getFormat(name) + ",";
		if (VIDEO_FORMATS.contains(ext)) {
			return TYPE_VIDEO;
		}
		if (AUDIO_FORMATS.contains(ext)) {
			return TYPE_AUDIO;
		}
		return TYPE_OTHER;
	}

	public static int getIconRes(int type) {
		switch (type) {
		case TYPE_DIR:
			return R.drawable.ic_folder_ordinary;
		case TYPE_VIDEO:
			return R.drawable.ic_video_ordinary;
		case TYPE_AUDIO:
			return R.drawable.ic_audio_ordinary;
		default:
			return R.drawable.ic_file_other;
		}
	}
}
