package com.solletia.kuaiwan.kb.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Unpacks the zip at srcPath into the folder outPath. Returns the name (no path) of what it
	 * unpacked first, or null when the zip can't be read or written.
	 */
	public static String unzip(String srcPath, String outPath) {
		File outDir = new File(outPath);
		ZipFile zip = null;
		try {
			zip = new ZipFile(srcPath);
			String root = outDir.getCanonicalPath() + File.separator;
			String first = null;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(outDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					continue; // an entry that would land outside the folder
				}
				if (first == null) {
					String name = entry.getName();
					int slash = name.indexOf('/');
					first = slash > 0 ? name.substring(0, slash) : name;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			}
			return first;
		} catch (IOException e) {
			LogUtil.e("ZipUtils", "unzip", e.toString());
			return null;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
