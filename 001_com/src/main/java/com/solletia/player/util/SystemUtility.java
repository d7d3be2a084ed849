package com.solletia.player.util;

import android.os.Build;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统信息: the mounted external volumes (from /proc/mounts), their free space and the CPU type.
 */
public class SystemUtility {
	private static final String TAG = "SystemUtility";

	/** FAT 文件系统的挂载路径, comma separated; filled by findExternalPath */
	public static StringBuffer fatFileSystem = new StringBuffer();

	/**
	 * 查找挂载的外部存储 (vfat/fuse/sdcardfs volumes under /mnt or /storage), null when none.
	 */
	public static String[] findExternalPath() {
		List<String> paths = new ArrayList<String>();
		StringBuffer fats = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\\s+");
				if (parts.length < 3) {
					continue;
				}
				String path = parts[1];
				String type = parts[2];
				if (!path.startsWith("/mnt/") && !path.startsWith("/storage/")) {
					continue;
				}
				if (path.contains("/asec") || path.contains("/obb") || path.contains("/secure")) {
					continue;
				}
				boolean fat = "vfat".equals(type) || "exfat".equals(type);
				if (fat || "fuse".equals(type) || "sdcardfs".equals(type)) {
					if (!paths.contains(path)) {
						paths.add(path);
					}
					if (fat) {
						if (fats.length() > 0) {
							fats.append(',');
						}
						fats.append(path);
					}
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "cannot read mounts: " + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		fatFileSystem = fats;
		return paths.isEmpty() ? null : paths.toArray(new String[paths.size()]);
	}

	/** 路径所在分区的可用空间 (bytes), 0 when it cannot be read */
	public static long getAvailaleSize(String path) {
		if (path == null || !new File(path).exists()) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(path);
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * CPU 架构: { "ARM" or the other family name, the ARM version (Integer), "neon", "vfp" or "" }.
	 */
	public static Object[] getCpuArchitecture() {
		Object[] arch = new Object[] { "INTEL", Integer.valueOf(0), "" };
		String abi = Build.CPU_ABI == null ? "" : Build.CPU_ABI.toLowerCase();
		if (abi.startsWith("arm")) {
			arch[0] = "ARM";
			arch[1] = Integer.valueOf(abi.startsWith("arm64") || abi.contains("v8") ? 8 : abi.contains("v7") ? 7 : 6);
			arch[2] = abi.contains("v7") || abi.startsWith("arm64") ? "neon" : "";
		}
		return arch;
	}
}
