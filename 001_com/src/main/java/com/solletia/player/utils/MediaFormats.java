/*
 * Maps a file name to a player code and a media type by matching its lower-cased ending against a
 * fixed suffix table. It also builds pipe-separated suffix lists from the same table, either for
 * all rows or for the rows of one type. Every lookup and every list scans the table in declaration
 * order, so row order decides which row matches first and the order of names in each list. The
 * table is the only state these methods share.
 */
package com.solletia.player.utils;

/**
 * Provides the type and player information for a media format when giving a
 * file name of the media.
 * 
 */
public class MediaFormats {

	/**
	 * Type codes stored in the third column of each table row; the list methods pick rows by
	 * comparing that column against these values.
	 */
	protected final static int MEDIA_TYPE_QVOD = 1;
	protected final static int MEDIA_TYPE_AUDIO = 2;
	protected final static int MEDIA_TYPE_IMAGE = 3;
	protected final static int MEDIA_TYPE_QSED = 8;

	/**
	 * Stored in the second column of every row, and also returned by lookupFormat when no suffix
	 * matches.
	 */
	protected final static int PLAYER_NOT_AVAILABLE = -1;

	/**
	 * The first element stores the extension with the dot notation. The second
	 * stores the player information. The third stores the type of the media
	 * files.
	 */
	public final static Object[][] extensions = {
			{ ".qvod", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".3gp", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".avi", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".rm", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".rmvb", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".mp4", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".flv", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".mpeg", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".mpg", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".qmv", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".ts", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".m4v", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".mkv", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".mov", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".vob", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".amv", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".bik", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".f4v", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".m2ts", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".pmp", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".ram", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".smv", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".tp", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".wmv", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".qmvb", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QVOD },
			{ ".mp3", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".wav", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".amr", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".aac", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".m4a", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".ogg", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".mp2", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".wma", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".ra", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".flac", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".ape", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".ac3", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_AUDIO },
			{ ".jpg", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_IMAGE },
			{ ".jpeg", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_IMAGE },
			{ ".bmp", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_IMAGE },
			{ ".png", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_IMAGE },
			{ ".gif", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_IMAGE },
			{ ".privacy", PLAYER_NOT_AVAILABLE, 6 },
			{ ".qsed", PLAYER_NOT_AVAILABLE, MEDIA_TYPE_QSED }, };

	/**
	 * Builds a string such as "qvod|3gp|avi|..." by dropping each suffix's leading dot and
	 * appending a pipe after every entry, so the result ends with a trailing pipe.
	 */
	public static String joinExtensions() {
		StringBuilder ssb = new StringBuilder();
		for (Object[] e : MediaFormats.extensions) {
			ssb.append(((String) e[0]).substring(1)).append("|");
		}
		return ssb.toString();
	}

	/**
	 * Returns {player, type} from the first row whose suffix ends the lower-cased name. For
	 * "Clip.M2TS", the earlier ".ts" row matches first, giving {-1, 1}. Unmatched names give type
	 * 9, and a null name throws NullPointerException at toLowerCase.
	 */
	public static int[] lookupFormat(String file) {
		String fileName = file.toLowerCase();
		for (Object[] e : extensions) {
			if (fileName.endsWith((String) e[0])) {
				return new int[] { (Integer) e[1], (Integer) e[2] };
			}
		}
		return new int[] { PLAYER_NOT_AVAILABLE, 9 };
	}

	/**
	 * Returns only the type element of lookupFormat, so it has the same first-match and fallback
	 * behaviour.
	 */
	public static int typeOf(String file) {
		return lookupFormat(file)[1];
	}

	/**
	 * Same format as joinExtensions but limited to MEDIA_TYPE_QVOD rows; ".privacy", with type 6,
	 * is never selected by any of the filtered lists.
	 */
	public static String videoExtensions() {
		StringBuilder ssb = new StringBuilder();
		for (Object[] e : extensions) {
			if ((Integer) e[2] == MEDIA_TYPE_QVOD) {
				ssb.append(((String) e[0]).substring(1)).append("|");
			}
		}
		return ssb.toString();
	}

	public static String audioExtensions() {
        StringBuilder ssb = new StringBuilder();
        for (Object[] e : extensions) {
            if ((Integer) e[2] == MEDIA_TYPE_AUDIO) {
                ssb.append(((String) e[0]).substring(1)).append("|");
            }
        }
        return ssb.toString();
    }

    public static String imageExtensions() {
        StringBuilder ssb = new StringBuilder();
        for (Object[] e : extensions) {
            if ((Integer) e[2] == MEDIA_TYPE_IMAGE) {
                ssb.append(((String) e[0]).substring(1)).append("|");
            }
        }
        return ssb.toString();
    }

    /**
     * Only the ".qsed" row has this type, so the result is "qsed|".
     */
    public static String qsedExtensions() {
        StringBuilder ssb = new StringBuilder();
        for (Object[] e : extensions) {
            if ((Integer) e[2] == MEDIA_TYPE_QSED) {
                ssb.append(((String) e[0]).substring(1)).append("|");
            }
        }
        return ssb.toString();
    }
}
