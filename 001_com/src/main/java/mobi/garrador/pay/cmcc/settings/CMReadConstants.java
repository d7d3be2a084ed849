package mobi.garrador.pay.cmcc.settings;

import com.zalratec.epubreader.core.application.FBReaderAppOptions;

/**
 * Where the CM reader keeps its files.
 */
public class CMReadConstants {

	/** The CM server's cookies, beside the reader's preferences file. */
	public static String getCookiePath() {
		return FBReaderAppOptions.PREFS_FILE_PATH + "_cookies";
	}
}
