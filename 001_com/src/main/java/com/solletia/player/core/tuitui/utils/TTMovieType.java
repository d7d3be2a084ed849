package com.solletia.player.core.tuitui.utils;

import com.solletia.player.activity.DrawableRes;
import com.solletia.player.utils.FileFormat;

import java.util.Arrays;
import java.util.List;

/**
 * The icon of a shared file, from its name's extension.
 */
public class TTMovieType {
	private static final List<String> VIDEO = Arrays.asList("rmvb", "rm", "avi", "mp4", "mkv", "flv",
			"wmv", "3gp", "mov", "mpg", "mpeg", "ts", "asf", "f4v", "m4v");
	private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
	private static final List<String> DOC = Arrays.asList("txt", "doc", "docx", "pdf", "epub", "xls", "ppt");

	public static int getFileType(String fileName) {
		String format = FileFormat.getFormat(fileName);
		if (VIDEO.contains(format)) {
			return DrawableRes.ic_file_video;
		} else if (IMAGE.contains(format)) {
			return DrawableRes.ic_file_image;
		} else if (DOC.contains(format)) {
			return DrawableRes.ic_file_doc;
		} else if ("apk".equals(format)) {
			return DrawableRes.ic_file_app;
		}
		return DrawableRes.ic_file_other;
	}
}
