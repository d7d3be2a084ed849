/*
 * Formats byte counts as two-decimal sizes in B, KB, MB or GB, stepping by 1024, and formats
 * epoch-millisecond timestamps as date-time text; formatSize and formatDate delegate to these two.
 */
package com.solletia.player.utils.udisk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileFormatter {
	
	/**
	 * 
	 * @param size 文件的大小(单位为Byte)
	 * @return
	 */
	public final static String formatSize(final long size) {
		return formatFileSize(size);
	}
	
	public final static String formatDateTime(final long timestampMillis, final boolean omitSeconds) {
		
		final String strDateFormat = omitSeconds ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
		
		// A new SimpleDateFormat is built on each call, and it uses the default time zone and
		// locale.
		final SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		
		return sdf.format(new Date(timestampMillis));
	}
	
	/**
	 * 文件大小格式化
	 * 
	 * @param length
	 *            单位是字节
	 * @return
	 */
	public final static String formatFileSize(final long length) {

		float value = 0.0F;
		String unit = "B";

		// Negative lengths match no branch and print as 0.00B.
		if (length >= 0 && length < 1024) {
			value = length;
			unit = "B";
		} else if (length >= 1024 && length < 1024 * 1024) {
			value = (float) length / 1024.0f;
			unit = "KB";
		} else if (length >= 1024 * 1024 && length < 1024 * 1024 * 1024) {
			value = (float) length / (1024.0f * 1024.0f);
			unit = "MB";
		} else if (length >= 1024 * 1024 * 1024) {
			value = (float) length / (1024.0f * 1024.0f * 1024.0f);
			unit = "GB";
		}
		// Example: 1536 bytes gives 1.5 with KB, printed as 1.50KB; the decimal mark follows the
		// default locale.
		return String.format("%.2f%s", value, unit);
	}
	
	public final static String formatDate(final long timestamp) {
		return formatDateTime(timestamp, false);
	}
}
