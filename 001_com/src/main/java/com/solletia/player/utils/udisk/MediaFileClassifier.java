/*
 * Classifies a File as app, video, music or photo by matching the end of its name against
 * extension tables. The static initializer fills the video, music and photo tables from
 * MediaFormats.extensions before any lookup can run. resolveMediaType then checks the tables in a
 * fixed order and returns the first match.
 */
package com.solletia.player.utils.udisk;

import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.utils.MediaFormats;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFileClassifier {
    
    final static public String[] appExtensions = {
        ".apk"
    };
    
    /**
     * Filled by initExtensions; it is public and not final, so reassigning it changes every later
     * lookup.
     */
    static public String[] videoExtensions = null;

    static public String[] musicExtensions = null;

    static public String[] photoExtensions = null;
    
    
    static {
    	initExtensions();
    }

    /**
     * Plain suffix test on File.getName. With ignoreCase both sides are lowercased; without it the
     * case must agree exactly. An empty array yields false.
     */
    private static boolean matchesExtension(final File file, final String[] extensions, final boolean ignoreCase) {
        final String filename = file.getName();
        for (final String ex : extensions) {
        	if (!ignoreCase) {
        		if (filename.endsWith(ex)) {
                    return true;
                }
                continue;
			}
            if (filename.toLowerCase().endsWith(ex.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isVideoFile(final File file) {
    	return matchesExtension(file, videoExtensions, true);
    }

    public static MediaType getMediaType(final File file) {
        return resolveMediaType(file, true);
    }

    /**
     * 按扩展名判断文件的媒体类型
     * @param file
     * @param ignoreCase
     * @return 无法识别时返回null
     */
    public static MediaType resolveMediaType(final File file, final boolean ignoreCase) {
        final MediaType mediaType;
        // If a name ends with entries from more than one table, the first table checked wins: app,
        // then video, music and photo. A name that matches nothing gives null.
        if (matchesExtension(file, appExtensions, ignoreCase)) {
            mediaType = MediaType.MEDIA_TYPE_APP;
        } else if (matchesExtension(file, videoExtensions, ignoreCase)) {
            mediaType = MediaType.MEDIA_TYPE_VIDEO;
        } else if (matchesExtension(file, musicExtensions, ignoreCase)) {
            mediaType = MediaType.MEDIA_TYPE_MUSIC;
        } else if (matchesExtension(file, photoExtensions, ignoreCase)) {
            mediaType = MediaType.MEDIA_TYPE_PHOTO;
        } else {
            mediaType = null;
        }
        return mediaType;
    }

    private static void initExtensions() {
        // 获取视频等格式后缀
        if (videoExtensions == null || musicExtensions == null || photoExtensions == null) {
            List<String> videoArray = new ArrayList<String>();
            List<String> musicArray = new ArrayList<String>();
            List<String> photoArray = new ArrayList<String>();

            for (int i = 0; i < MediaFormats.extensions.length; i++) {
                // Each MediaFormats row holds the extension at index 0 and a category at index 2:
                // 1 for video, 2 for music, 3 for photo. Rows with other values are left out.
                // equals(1) compares against a boxed Integer, so the category must be stored as an
                // Integer to match.
                if (MediaFormats.extensions[i][2].equals(1)) {
                    videoArray.add(MediaFormats.extensions[i][0].toString());
                } else if (MediaFormats.extensions[i][2].equals(2)) {
                    musicArray.add(MediaFormats.extensions[i][0].toString());
                } else if (MediaFormats.extensions[i][2].equals(3)) {
                    photoArray.add(MediaFormats.extensions[i][0].toString());
                }
            }

            videoExtensions = new String[videoArray.size()];
            videoArray.toArray(videoExtensions);
            musicExtensions = new String[musicArray.size()];
            musicArray.toArray(musicExtensions);
            photoExtensions = new String[photoArray.size()];
            photoArray.toArray(photoExtensions);
        }
    }
}
