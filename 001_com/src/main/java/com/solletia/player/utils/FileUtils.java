package com.solletia.player.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件读写、删除与文件名、大小的格式化
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean createDir(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 删除文件或整个目录 */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete();
	}

	public static boolean delete(String path) {
		return path != null && delete(new File(path));
	}

	public static boolean deleteFile(String path) {
		return delete(path);
	}

	public static boolean deleteDir(String path) {
		return delete(path);
	}

	/** 移动（重命名）文件，不能重命名时复制后删除源文件 */
	public static boolean moveFile(String from, String to) {
		File src = new File(from);
		File dst = new File(to);
		if (!src.exists()) {
			return false;
		}
		if (dst.getParentFile() != null) {
			dst.getParentFile().mkdirs();
		}
		dst.delete();
		if (src.renameTo(dst)) {
			return true;
		}
		try {
			copy(new FileInputStream(src), new FileOutputStream(dst));
			return src.delete();
		} catch (IOException e) {
			Log.e(TAG, "moveFile: " + e);
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	// ---------------- 读写 ----------------

	/** 读出整个流（UTF-8），流会被关闭 */
	public static String readString(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "readString: " + e);
			return null;
		}
	}

	/** 读出文件内容，不存在或失败时返回 null */
	public static String readString(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			return readString(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	public static String readFile(File file) {
		return readString(file);
	}

	/** 读应用私有目录下的文件 */
	public static String readFile(Context context, String name) {
		return readString(new File(context.getFilesDir(), name));
	}

	/** 写应用私有目录下的文件 */
	public static boolean saveFile(Context context, String name, String content) {
		return writeString(content, new File(context.getFilesDir(), name).getAbsolutePath(), false);
	}

	/** 写入字符串（UTF-8），append 为 true 时追加 */
	public static boolean writeString(String content, String path, boolean append) {
		if (content == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			Log.e(TAG, "writeString: " + e);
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

	public static boolean writeFile(String content, String path, boolean append) {
		return writeString(content, path, append);
	}

	/** 读出 raw 资源的全部行 */
	public static List<String> readLines(Context context, int rawId) {
		try {
			return readLines(context.getResources().openRawResource(rawId), Integer.MAX_VALUE);
		} catch (Exception e) {
			Log.e(TAG, "readLines: " + e);
			return new ArrayList<String>();
		}
	}

	/** 读出最多 maxLines 行 */
	public static List<String> readLines(String path, int maxLines) {
		if (path == null || !new File(path).isFile()) {
			return new ArrayList<String>();
		}
		try {
			return readLines(new FileInputStream(path), maxLines);
		} catch (IOException e) {
			Log.e(TAG, "readLines: " + e);
			return new ArrayList<String>();
		}
	}

	private static List<String> readLines(InputStream in, int maxLines) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while (lines.size() < maxLines && (line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	/** 文件的 MD5 是否与 md5 相同（不分大小写） */
	public static boolean checkFileMd5(String md5, String path) {
		if (md5 == null || path == null) {
			return false;
		}
		String fileMd5 = HashUtils.getFileMd5(new File(path));
		return fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
	}

	// ---------------- 名称 ----------------

	/** 路径中的文件名 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		int slash = path.lastIndexOf('/');
		return slash >= 0 ? path.substring(slash + 1) : path;
	}

	/** 去掉扩展名的文件名 */
	public static String getTitle(String name) {
		if (name == null) {
			return null;
		}
		name = getFileName(name);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String getDisplayName(String name) {
		return getTitle(name);
	}

	public static String getFileTitle(String path) {
		return getTitle(path);
	}

	/** 扩展名（小写，不含点） */
	public static String getFileType(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
	}

	/** 上一级目录的路径 */
	public static String getParentPath(String path) {
		if (path == null) {
			return null;
		}
		String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		int slash = p.lastIndexOf('/');
		if (slash < 0) {
			return null;
		}
		return slash == 0 ? "/" : p.substring(0, slash);
	}

	/** 所在目录的名称 */
	public static String getFolderName(String path) {
		return getFileName(getParentPath(path));
	}

	// ---------------- 格式化 ----------------

	/** 字节数显示为 B/K/M/G */
	public static String formatSize(long size) {
		DecimalFormat f = new DecimalFormat("0.##");
		if (size < 1024) {
			return Math.max(size, 0) + "B";
		} else if (size < 1024L * 1024) {
			return f.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return f.format(size / 1024.0 / 1024) + "M";
		}
		return f.format(size / 1024.0 / 1024 / 1024) + "G";
	}

	public static String formatSize(int size) {
		return formatSize((long) size);
	}

	public static String formatFileSize(long size) {
		return formatSize(size);
	}

	/** 文件大小的文字 */
	public static String getFileSizeText(String path) {
		return formatSize(path == null ? 0 : new File(path).length());
	}

	public static String getFileSize(String path) {
		return getFileSizeText(path);
	}

	/** 速度（字节/秒） */
	public static String formatSpeed(int bytesPerSecond) {
		return formatSize(bytesPerSecond) + "/s";
	}

	/** 码率（bit/s）显示为 kbps */
	public static String formatBitrate(int bitrate) {
		return (bitrate / 1000) + "kbps";
	}

	/** 采样率（Hz）显示为 kHz */
	public static String formatSampleRate(int sampleRate) {
		return new DecimalFormat("0.#").format(sampleRate / 1000.0) + "kHz";
	}
}
