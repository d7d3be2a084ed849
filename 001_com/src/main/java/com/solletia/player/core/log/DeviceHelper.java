/*
 * Supplies device facts for the player: version strings, channel, a signal bucket, the native
 * library directory, and which ffmpeg and player native library to load. It also keeps a
 * persistent device id in two stores, preference slot 4 through CloudSpaceUtil and a file at
 * AppConfig's id path. getOrCreateDeviceId reconciles the two stores on every call, treats the
 * preference as authoritative and rewrites the file when they differ. The public id methods add,
 * detect and strip a trailing "#1" marker on top of that shared logic.
 */
package com.solletia.player.core.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.NativePlayerN;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StringUtils;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceHelper {
	
	/**
	 * Each row is {CPU family, architecture version, feature suffix}, the same shape that
	 * DeviceUtils.getCpuArch returns and that unknownArch uses.
	 */
	public static final Object[][] archTable = { { "ARM", 6, "" }, // armeabi
			{ "ARM", 7, "" }, // armeabi-v7a
			{ "ARM", 7, "neon" }, // armeabi-v7a and has neon instructions
			{ "INTEL", 6, "atom" } }; // x86
	
	/**
	 * Same three-slot shape as the archTable rows, with an empty family and version -1.
	 */
	private static Object[] unknownArch = { "", -1, "" };
	/**
	 * Static and shared by every caller; a non-null value makes the matching select method return
	 * at once without probing files.
	 */
	private static String cachedFfmpegLib = null;
	private static String cachedPlayerLib = null;
	
	public static String getPlayerVersion() {
		return NativePlayerN.getVersion();
	}

	/**
	 * Buckets rssi as a percentage of maxLevel: below 30 gives 2, 30 to 49 gives 3, 50 to 79 gives
	 * 4, and 80 or more gives 5. For example, rssi 3 with maxLevel 5 is 60, so the level is 4. A
	 * maxLevel of zero throws ArithmeticException.
	 */
	public static final int getSignalLevel(int rssi, int maxLevel,
			int networkType) {
		int signalLevel = 2;
		// network type 2 always gets a single level
		if (networkType == 2) {
			signalLevel = 1;
		} else {
			int signal = rssi * 100 / maxLevel;
			// 范围在 1-5
			if (signal >= 30) {
				signalLevel = 3;
				if (signal >= 50) {
					signalLevel = 4;
					if (signal >= 80) {
						signalLevel = 5;
					}
				}
			}
		}
		return signalLevel;
	}

	public static String getAppChannel(Context ctx) {
		return ctx.getResources().getString(R.string.app_channel);
	}

	private static void saveDeviceId(Context ctx, String id) {
		if (id != null) {
			CloudSpaceUtil.putString(ctx, 4, id);
		}
	}

	public static String getP2pInfo() {
		return P2PManager.getInstance().getP2pVersion();
	}

	/**
	 * Accepts 32 characters in the pattern's class, or 34 characters ending in "#1", because the
	 * marker is cut before checking. Null or any other length gives false.
	 */
	private static boolean isValidId(String id) {
		boolean ret = false;
		if (id != null) {
			if ((id.length() == 34) && id.endsWith("#1")) {
				id = id.substring(0, 32);
			}
			if (id.length() == 32) {
				// With a 32-character input and a {32} quantifier, find() succeeds only when every
				// character is in the class, so uppercase hex fails.
				Pattern pattern = Pattern.compile("[0-9|a-f]{32}");
				Matcher matcher = pattern.matcher(id);
				ret = matcher.find();
			}
		}
		return ret;
	}

	/**
	 * Returns the trimmed file content, or null when no path is configured or the file does not
	 * exist.
	 */
	private static String readIdFile() {
		String ret = null;
		String idFilePath = AppConfig.getDeviceIdFilePath();
		if (idFilePath != null) {
			File idFile = new File(idFilePath);
			if ((idFile != null) && idFile.exists()) {
				ret = FileUtils.readFile(idFile);
			}

			if (ret != null) {
				ret = ret.trim();
			}
		}
		return ret;
	}

	@SuppressLint("NewApi")
	public static String getNativeLibDir(Context ctx) {
		if(ctx==null){
			return null;
		}
		
		String libDir;
		// Above API 8 the platform reports the library directory directly; older releases use the
		// data directory plus "/lib".
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			libDir = ctx.getApplicationInfo().nativeLibraryDir;
		} else {
			libDir = ctx.getApplicationInfo().dataDir + "/lib";
		}
		return libDir;
	}

	/**
	 * Returns a library base name without the "lib" prefix or ".so". It first tries the exact name
	 * built from the CPU tuple, e.g. {"ARM",7,"neon"} gives "ffmpeg-7neon", in the app library
	 * directory and then /system/lib. If that is absent it walks a downgrade chain: neon tries
	 * 7neon, 7, 6; plain v7 tries 7, 6; v6 tries 6; Intel tries x86atom.
	 */
	public static String selectFfmpegLib(Context ctx) {
		String libName = null;
		if (cachedFfmpegLib != null) {
			return cachedFfmpegLib;
		}

		Object[] arch = DeviceUtils.getCpuArch();
		Logger.d("QDeviceUtils", "arch[0]:" + arch[0]);
		Logger.d("QDeviceUtils", "arch[1]:" + arch[1]);
		String libDir = getNativeLibDir(ctx);
		Logger.d("QDeviceUtils", "arch[1]:" + libDir);

		if ("ARM".equals(arch[0])) {
			try {
				// If getCpuArch returns other slot types, the casts throw; the catch logs the
				// error and execution falls through to the null result.
				libName = String
						.format("ffmpeg-%d%s", (Integer) arch[1], (String) arch[2]);

				if (FileUtils.exists(libDir + "/lib" + libName + ".so") == true) {
					return libName;
				}

				if (FileUtils.exists("/system/lib/lib"
						+ libName + ".so") == true) {
					return libName;
				}
				
				// Only the suffix "neon" selects the neon chain, so version 7 with any other
				// non-empty suffix matches none of the three branches.
				boolean ifArmV7neon = "neon".equals(arch[2]);
				boolean ifArmV7 = (((Integer) arch[1]).intValue() == 7)
						&& "".equals(arch[2]);
				boolean ifArmV6 = (((Integer) arch[1]).intValue() == 6);

				if (ifArmV7neon == true) {
					if (FileUtils.exists(libDir + "/libffmpeg-7neon.so") == true) {
						cachedFfmpegLib = "ffmpeg-7neon";
						return cachedFfmpegLib;
					}

					if (FileUtils.exists("/system/lib/libffmpeg-7neon.so") == true) {
						cachedFfmpegLib = "ffmpeg-7neon";
						return cachedFfmpegLib;
					}

					if (FileUtils.exists(libDir + "/libffmpeg-7.so") == true) {
						cachedFfmpegLib = "ffmpeg-7";
						return cachedFfmpegLib;
					}

					if (FileUtils.exists("/system/lib/libffmpeg-7.so") == true) {
						cachedFfmpegLib = "ffmpeg-7";
						return cachedFfmpegLib;
					}

					if (FileUtils.exists(libDir + "/libffmpeg-6.so") == true) {
						cachedFfmpegLib = "ffmpeg-6";
						return cachedFfmpegLib;
					}

					if (FileUtils.exists("/system/lib/libffmpeg-6.so") == true) {
						cachedFfmpegLib = "ffmpeg-6";
						return cachedFfmpegLib;
					}

				} else if (ifArmV7 == true) {

					if (FileUtils.exists(libDir + "/libffmpeg-7.so") == true) {
						cachedFfmpegLib = "ffmpeg-7";
						return cachedFfmpegLib;
					}

					if (FileUtils.exists("/system/lib/libffmpeg-7.so") == true) {
						cachedFfmpegLib = "ffmpeg-7";
						return cachedFfmpegLib;
					}

					if (FileUtils.exists(libDir + "/libffmpeg-6.so") == true) {
						cachedFfmpegLib = "ffmpeg-6";
						return cachedFfmpegLib;
					}

					if (FileUtils.exists("/system/lib/libffmpeg-6.so") == true) {
						cachedFfmpegLib = "ffmpeg-6";
						return cachedFfmpegLib;
					}

				} else if (ifArmV6 == true) {
					if (FileUtils.exists(libDir + "/libffmpeg-6.so") == true) {
						cachedFfmpegLib = "ffmpeg-6";
						return cachedFfmpegLib;
					}

					if (FileUtils.exists("/system/lib/libffmpeg-6.so") == true) {
						cachedFfmpegLib = "ffmpeg-6";
						return cachedFfmpegLib;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("INTEL".equals(arch[0]) == true) {
			if (FileUtils.exists(libDir + "/libffmpeg-x86atom.so") == true) {
				cachedFfmpegLib = "ffmpeg-x86atom";
				return cachedFfmpegLib;
			}

			if (FileUtils.exists("/system/lib/libffmpeg-x86atom.so") == true) {
				cachedFfmpegLib = "ffmpeg-x86atom";
				return cachedFfmpegLib;
			}
		}
		// Reached when no candidate file exists or the family is neither ARM nor INTEL; resetting
		// the cache makes the next call probe again.
		cachedFfmpegLib = null;
		return null;
	}

	/**
	 * Same selection as selectFfmpegLib but with "player-" names, e.g. {"ARM",6,""} gives
	 * "player-6", and with its own cache in cachedPlayerLib.
	 */
	public static String selectPlayerLib(Context ctx) {
		String libName = null;
		if (cachedPlayerLib != null) {
			return cachedPlayerLib;
		}

		Object[] arch = DeviceUtils.getCpuArch();
		Logger.d("QDeviceUtils", "arch[0]:" + arch[0]);
		Logger.d("QDeviceUtils", "arch[1]:" + arch[1]);

		String libDir = getNativeLibDir(ctx);
		if ("ARM".equals(arch[0]) == true) {
			try {
				libName = String.format("player-%d%s", (Integer) arch[1],
						(String) arch[2]);

				if (FileUtils.exists(libDir + "/lib" + libName + ".so") == true) {
					return libName;
				}

				if (FileUtils.exists("/system/lib/lib"
						+ libName + ".so") == true) {
					return libName;
				}

				boolean ifArmV7neon = "neon".equals(arch[2]);
				boolean ifArmV7 = (((Integer) arch[1]).intValue() == 7)
						&& "".equals(arch[2]);
				boolean ifArmV6 = (((Integer) arch[1]).intValue() == 6);

				if (ifArmV7neon == true) {

					if (FileUtils.exists(libDir + "/libplayer-7neon.so") == true) {
						cachedPlayerLib = "player-7neon";
						return cachedPlayerLib;
					}

					if (FileUtils.exists("/system/lib/libplayer-7neon.so") == true) {
						cachedPlayerLib = "player-7neon";
						return cachedPlayerLib;
					}

					if (FileUtils.exists(libDir + "/libplayer-7.so") == true) {
						cachedPlayerLib = "player-7";
						return cachedPlayerLib;
					}

					if (FileUtils.exists("/system/lib/libplayer-7.so") == true) {
						cachedPlayerLib = "player-7";
						return cachedPlayerLib;
					}

					if (FileUtils.exists(libDir + "/libplayer-6.so") == true) {
						cachedPlayerLib = "player-6";
						return cachedPlayerLib;
					}

					if (FileUtils.exists("/system/lib/libplayer-6.so") == true) {
						cachedPlayerLib = "player-6";
						return cachedPlayerLib;
					}

				} else if (ifArmV7 == true) {

					if (FileUtils.exists(libDir + "/libplayer-7.so") == true) {
						cachedPlayerLib = "player-7";
						return cachedPlayerLib;
					}

					if (FileUtils.exists("/system/lib/libplayer-7.so") == true) {
						cachedPlayerLib = "player-7";
						return cachedPlayerLib;
					}

					if (FileUtils.exists(libDir + "/libplayer-6.so") == true) {
						cachedPlayerLib = "player-6";
						return cachedPlayerLib;
					}

					if (FileUtils.exists("/system/lib/libplayer-6.so") == true) {
						cachedPlayerLib = "player-6";
						return cachedPlayerLib;
					}

				} else if (ifArmV6 == true) {
					if (FileUtils.exists(libDir + "/libplayer-6.so") == true) {
						cachedPlayerLib = "player-6";
						return cachedPlayerLib;
					}

					if (FileUtils.exists("/system/lib/libplayer-6.so") == true) {
						cachedPlayerLib = "player-6";
						return cachedPlayerLib;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("INTEL".equals(arch[0]) == true) {
			if (FileUtils.exists(libDir + "/libplayer-x86atom.so") == true) {
				cachedPlayerLib = "player-x86atom";
				return cachedPlayerLib;
			}
			if (FileUtils.exists("/system/lib/libplayer-x86atom.so") == true) {
				cachedPlayerLib = "player-x86atom";
				return cachedPlayerLib;
			}
		}
		cachedPlayerLib = null;
		return null;
	}

	private static String loadStoredId(Context ctx) {
		return CloudSpaceUtil.getString(ctx, 4, null);
	}

	private static void writeIdFile(String idStr) {
		String idFilePath = AppConfig.getDeviceIdFilePath();
		if ((idFilePath != null) && (idStr != null)) {
			FileUtils.writeFile(idStr, idFilePath, false);
		}
	}

	/**
	 * When a preference id exists it wins: the file is overwritten if it differs, and the
	 * preference value itself is not validated. Without one, a valid file id is adopted; otherwise
	 * a hashed random UUID is made and written to the file, and either way it is saved to
	 * preferences. With ifWithFlag false, any 34-character id is cut to its first 32 characters,
	 * dropping "#1".
	 */
	private static String getOrCreateDeviceId(Context ctx, boolean ifWithFlag) {
		String hwId = loadStoredId(ctx);
		String fileId = readIdFile();
		
		if (hwId == null) {
			if (isValidId(fileId)==false) {
				fileId = generateUuid();
				writeIdFile(fileId);
			}
			saveDeviceId(ctx, fileId);
			hwId = fileId;
		} else{ 
			if (hwId.equals(fileId) == false) {
					writeIdFile(hwId);
			}
		}
		
		if (ifWithFlag == false) {
			if ((hwId != null) && (hwId.length() == 34)) {
				hwId = hwId.substring(0, 32);
			}
		}
		return hwId;
	}
	
	/**
	 * Gives the id without the "#1" marker, creating and persisting one on first use.
	 */
	public static String getDeviceId(Context ctx) {
		return getOrCreateDeviceId(ctx, false);
	}
	
	// true when the device id is 34 chars long and ends with the "#1" marker
	public static boolean hasDeviceIdMarker(Context ctx) {
		String deviceId = getOrCreateDeviceId(ctx, true);
		if (deviceId.length() != 32) {
			if (deviceId.length() == 34) {
				return deviceId.endsWith("#1");
			}
		}
		return false;
	}

	/**
	 * Any id longer than 32 characters is cut to 32 and written back to both stores, so later
	 * reads no longer carry the marker.
	 */
	public static void normalizeDeviceId(Context ctx) {
		String deviceId = getOrCreateDeviceId(ctx, true);

		if (deviceId.length() > 32) {
			deviceId = deviceId.substring(0, 32);
			saveDeviceId(ctx, deviceId);
			writeIdFile(deviceId);
		}
	}

	/**
	 * getDeviceId strips an existing marker first, so repeated calls store "<32 chars>#1" instead
	 * of stacking markers.
	 */
	public static void markDeviceId(Context ctx) {
		String deviceId = getDeviceId(ctx);
		deviceId = deviceId + "#1";

		saveDeviceId(ctx, deviceId);
		writeIdFile(deviceId);
	}

	private static String generateUuid() {
		UUID uuid = UUID.randomUUID();
		String newId = uuid.toString();
		newId = hashId(newId);
		return newId;
	}

	/**
	 * A null input passes through unchanged.
	 */
	private static String hashId(String id) {
		String hashStr = id;
		if (id != null) {
			hashStr = StringUtils.md5(id);
		}
		return hashStr;
	}

	public static boolean isApplicationReady(Context context) {
		return (PlayerApplication.getInstance() != null);
	}

}
