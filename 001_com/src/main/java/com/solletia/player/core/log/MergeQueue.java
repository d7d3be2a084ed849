package com.solletia.player.core.log;

import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.service.NetTaskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频合并队列: one at a time, the downloaded parts of a task are
 * joined, in order, into one file named after the task in the destination folder.
 */
public class MergeQueue {

	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static void enqueue(final String hash, final long fileLength, final String destDir,
			final MergeCallback callback) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				merge(hash, fileLength, destDir, callback);
			}
		});
	}

	/** 任务的下载分段: the ".!mv" files under "<download path>/<hash>/", in part order */
	static String[] partsOf(String hash) {
		String root = P2PManager.getInstance().getP2pDownloadPath();
		if (root == null) {
			return null;
		}
		File dir = new File(root, hash);
		String[] names = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File d, String name) {
				return name.contains(".!mv");
			}
		});
		if (names == null) {
			return null;
		}
		Arrays.sort(names, new FileIndexComparator());
		for (int i = 0; i < names.length; i++) {
			names[i] = new File(dir, names[i]).getPath();
		}
		return names;
	}

	static void merge(String hash, long fileLength, String destDir, MergeCallback callback) {
		String[] parts = partsOf(hash);
		if (parts == null || parts.length == 0) {
			callback.onMergeError("no downloaded file");
			return;
		}
		NetTaskInfo info = P2PManager.getInstance().getNetTaskInfo(hash);
		String name = info != null && info.getName() != null ? info.getName() : hash;
		File dest = new File(destDir, name);
		dest.getParentFile().mkdirs();
		byte[] buf = new byte[64 * 1024];
		long written = 0;
		int lastPercent = -1;
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			for (String part : parts) {
				InputStream in = new FileInputStream(part);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						written += n;
						int percent = fileLength > 0 ? (int) (written * 100 / fileLength) : 0;
						if (percent != lastPercent) {
							lastPercent = percent;
							callback.onMergeProgress(hash, name, written, percent);
						}
					}
				} finally {
					in.close();
				}
			}
			out.close();
			out = null;
			callback.onMergeSuccess(hash, name);
		} catch (Exception e) {
			dest.delete();
			callback.onMergeError(String.valueOf(e.getMessage()));
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
