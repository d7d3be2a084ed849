package com.solletia.reader.core.book;

import android.content.Context;

import com.zalratec.Globe;

/** The CM (China Mobile) reader serves phones with a China Mobile SIM. */
public class CmReaderUtils {

	/** China Mobile's network codes at the head of the IMSI. */
	private static final String[] CM_IMSI_PREFIXES = { "46000", "46002", "46007" };

	public static boolean isCmReaderEnabled(Context context) {
		String imsi = Globe.getUserImsi(context);
		if (imsi == null) {
			return false;
		}
		for (String prefix : CM_IMSI_PREFIXES) {
			if (imsi.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
