package com.evtatix.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class RWFile {

	/** 以UTF-8把内容追加到文件末尾，目录不存在时先建立 */
	public static boolean wToFile(String path, String content) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file, true);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			Log.e("RWFile", e.toString());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
