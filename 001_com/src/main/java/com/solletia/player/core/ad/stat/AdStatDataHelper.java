package com.solletia.player.core.ad.stat;

import android.content.Context;

import com.solletia.player.core.api.mapping.params.StatData;
import com.solletia.player.core.api.mapping.params.StatJson;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告统计存取: each kind of ad stat is kept, encrypted as its getContent() gives it, in the file
 * its getPersitencePath() names; load merges what is there into a fresh object.
 */
public class AdStatDataHelper {
	private static final String TAG = "AdStatDataHelper";

	private static AdStatDataHelper instance;

	public static synchronized AdStatDataHelper getInstance() {
		if (instance == null) {
			instance = new AdStatDataHelper();
		}
		return instance;
	}

	/** @return the saved stats of this kind, or an empty one with the device's uid and version */
	public synchronized <T extends StatData> T load(Class<T> cls, Context context) {
		T data;
		try {
			data = cls.newInstance();
		} catch (Exception e) {
			Logger.error(TAG, "load " + cls + ": " + e);
			return null;
		}
		List<String> lines = readLines(data.getPersitencePath());
		T merged = lines.isEmpty() ? null : data.<T>mergeByStringArray(lines);
		if (merged != null) {
			data = merged;
		}
		if (data instanceof StatJson && context != null) {
			StatJson<?> json = (StatJson<?>) data;
			if (json.uid == null) {
				json.uid = DeviceHelper.getDeviceId(context);
			}
			if (json.ver == null) {
				json.ver = DeviceUtils.getVersionName(context);
			}
			if (json.device == 0) {
				json.device = StatJson.DEVICE_ANDROID_PHONE;
			}
		}
		return data;
	}

	/** 保存: the stats replace what the file held (load has merged that into them) */
	public synchronized boolean save(StatData data) {
		if (data == null || data.getPersitencePath() == null) {
			return false;
		}
		File file = new File(data.getPersitencePath());
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
			out.write(data.getContent() + "\n");
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "save: " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static List<String> readLines(String path) {
		List<String> lines = new ArrayList<String>();
		if (path == null || !new File(path).exists()) {
			return lines;
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() > 0) {
					lines.add(line);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "read " + path + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return lines;
	}
}
