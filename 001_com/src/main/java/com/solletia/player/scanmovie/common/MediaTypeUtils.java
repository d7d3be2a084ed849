/*
 * Maps a media URL to a numeric type code from its file extension, and a type code to an icon
 * value from MediaIds. The code from getMediaType is meant as the input of getTypeIconRes; for
 * example "a.avi" gives 3 and then aviTypeIcon, and "a.mkv" gives 7 and then mkvTypeIcon.
 */
package com.solletia.player.scanmovie.common;

import com.solletia.player.scanmovie.MediaIds;

/**
 * <p>Title:MediaTypeUtils.java </p>
 * <p>Description: 由视频文件类型获取此类视频文件的图像</p>
 */
public class MediaTypeUtils {
	
	
	// type 取值与 getMediaType 的返回值对应
	public static int getTypeIconRes(int type) {
		
		int id = MediaIds.defaultTypeIcon;
		switch (type)
		{
		case 0:
			id = MediaIds.defaultTypeIcon;
			break;
		case 1:
			id = MediaIds.typeIcon1;
			break;  
		case 2:
			id = MediaIds.typeIcon2;
			break;
		//avi
		case 3:
			id = MediaIds.aviTypeIcon;
			break;
		case 4:
			id = MediaIds.typeIcon4;
			break;
		case 5:
			id = MediaIds.typeIcon5;
			break;
		case 6:
			id = MediaIds.typeIcon6;
			break;
		//mkv
		case 7:
			id = MediaIds.mkvTypeIcon;
			break;
		case 8:
			id = MediaIds.typeIcon8;
			break;
		case 9:
			id = MediaIds.typeIcon9;
			break;
		case 10:
			id = MediaIds.typeIcon10;
			break;
		
		// Any code outside 0 to 10 keeps the initial defaultTypeIcon.
		default:
			break;
		}
		
		return id;
	}
	
	
	public static int getMediaType(String url)
	{
		String type = "";
		try {
			// Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole
			// string is used and "AVI" alone gives "AVI", just as "movie.AVI" does.
			type = url.substring(url.lastIndexOf(".") + 1, url.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Comparisons ignore case, so "AVI" and "avi" both give 3; a value that matches none of
		// the branches gives 0.
		return type.equalsIgnoreCase("") ?1:
				type.equalsIgnoreCase("") ?2:
					type.equalsIgnoreCase("avi") ?3:
						type.equalsIgnoreCase("") ?4:
							type.equalsIgnoreCase("") ?5:
								type.equalsIgnoreCase("") ?6:
									type.equalsIgnoreCase("mkv") ?7:
										type.equalsIgnoreCase("") ?8:
											type.equalsIgnoreCase("") ?9:0;
	}
	
}
