/*
 * Keeps two kinds of ad state in the app's files directory: a queue of payback reports that failed
 * to send, and a map from space id to the last finished AdInfo. getSnapshot calls load, which
 * reads both files only once per process. putFailedAdInfo and snapshot change memory and set dirty
 * flags. resendOneFailedAdInfo takes the oldest report and puts it back at the head if the server
 * does not answer 200. save writes back only the data flagged as changed.
 */
package com.dallario.wifi.ad;

import android.content.Context;

import com.dallario.wifi.ILogger;
import com.dallario.wifi.StateCache;
import com.dallario.wifi.Utils;
import com.dallario.wifi.network.DKFAdPaybackRequest;
import com.dallario.wifi.network.HttpRequest;
import com.dallario.wifi.network.HttpResponse;
import com.dallario.wifi.network.INetworkTaskCallback;
import com.dallario.wifi.network.NetworkTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class AdCacheManager {
	/**
	 * Created eagerly, so every caller shares one queue and one snapshot map.
	 */
	private static AdCacheManager instance = new AdCacheManager();
	/**
	 * Null until setCache is called; it is handed to every resend request.
	 */
	private StateCache cache;
	/**
	 * Dirty flags read by save; each is cleared only after its file was written without an
	 * exception, so a failed write is tried again on the next save.
	 */
	private boolean isPaybackDataChanged, isSnapshotChanged;
	boolean isInitialized;
	private ILogger logger;
	/**
	 * Upper bound on queued failed reports; putFailedAdInfo drops the oldest entry to stay within
	 * it.
	 */
	private static int MAX_FAIL_COUNT = 100;
	ArrayList<AdInfo> failedAdInfos = new ArrayList<>();
	private Hashtable<String, AdInfo> adInfoSnapshot = new Hashtable<>();
	private static String PAYBACK_FILE_NAME = "chinanet_wifi_ad_payback";
	private static String SNAPSHOT_FILE_NAME = "chinanet_wifi_ad_snapshot";
	
	private AdCacheManager() {
		
	}

	public static AdCacheManager getInstance() {
		return instance;
	}
	
	final void log(String log) {
		if (logger != null) {
			logger.log(log);
		}
	}
	
	AdInfo getSnapshot(Context context, String spaceId) {
		load(context);
		if (adInfoSnapshot == null) {
			return null;
		}
		return adInfoSnapshot.get(spaceId);
	}
	
	void load(Context context) {
		// The flag is set before any reading, so a missing or unreadable file is not read again in
		// the same process and the state stays as it was.
		if (isInitialized) return;
		isInitialized = true;
		File paybackFile = new File(context.getFilesDir(), PAYBACK_FILE_NAME);
		if (paybackFile.exists()) {
			Object entry = null;
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(paybackFile);
				ois = new ObjectInputStream(fis);
				// The file holds AdInfo objects with no count in front; the loop ends when
				// ObjectInputStream throws EOFException at the end of the stream, the IOException
				// catch takes it, and the entries read so far are kept.
				while ((entry = ois.readObject()) != null) {
					AdInfo adInfo = (AdInfo) entry;
					failedAdInfos.add(adInfo);
					log("load history payback: " + adInfo);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		File snapshotFile = new File(context.getFilesDir(), SNAPSHOT_FILE_NAME);
		if (snapshotFile.exists()) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(snapshotFile);
				ois = new ObjectInputStream(fis);
				// Replaces the whole map with the saved one rather than merging into it.
				adInfoSnapshot = (Hashtable<String, AdInfo>) ois.readObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public void putFailedAdInfo(AdInfo failedAdInfo) {
		// contains uses AdInfo's equals, which AdInfo does not override, so only the very same
		// object counts as a duplicate.
		if (failedAdInfo == null || failedAdInfos == null ||
				failedAdInfos.contains(failedAdInfo)) {
			return;
		}
		isPaybackDataChanged = true;
		// With 100 entries queued, index 0 is dropped first, so the size is still 100 after the
		// add.
		if (failedAdInfos.size() >= MAX_FAIL_COUNT) {
			failedAdInfos.remove(0);
		}
		log("putFailedAdInfo: " + failedAdInfo);
		failedAdInfos.add(failedAdInfo);
	}
	
	public void resendOneFailedAdInfo(Context context) {
		if (failedAdInfos != null && failedAdInfos.size() > 0) {
			isPaybackDataChanged = true;
			// The head is removed before sending; until the callback runs, the report is held only
			// by the callback, so a save in between writes the queue without it.
			final AdInfo adInfo = failedAdInfos.remove(0);
			DKFAdPaybackRequest paybackRequest = new DKFAdPaybackRequest(
					cache, adInfo.getSpaceId(), adInfo.getDisplayTime(),
					adInfo.getAdCode(), adInfo.isClicked());
			NetworkTask.execute(context, paybackRequest, new INetworkTaskCallback() {
				
				@Override
				public void taskFinished(HttpRequest request,
						HttpResponse response) {
					if (response.getStatus() == 200) {
						log("resend success, adInfo: " + adInfo);
					} else {
						// 失败回滚
						log("resend fail, adInfo: " + adInfo);
						// Put back at index 0 so the same report is retried first; the 100-entry
						// cap is not checked on this path.
						failedAdInfos.add(0, adInfo);
						isPaybackDataChanged = true;
					}
				}
			});
		}
	}
	
	public void save(Context context) {
		if (isPaybackDataChanged && failedAdInfos.size() == 0) {
			// An empty queue deletes the file, and the snapshot block below still runs.
			new File(context.getFilesDir(), PAYBACK_FILE_NAME).delete();
		} else if (isPaybackDataChanged) {
			File file = new File(context.getFilesDir(), PAYBACK_FILE_NAME);
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			try {
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				// One writeObject call per entry, in queue order, which is the layout the read
				// loop in load expects.
				for (int i = 0; i < failedAdInfos.size(); ++i) {
					oos.writeObject(failedAdInfos.get(i));
				}
				
				oos.flush();
				isPaybackDataChanged = false;
				log("save failure payback adInfos success");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		if (isSnapshotChanged) {
			File file = new File(context.getFilesDir(), SNAPSHOT_FILE_NAME);
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			try {
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(adInfoSnapshot);
				oos.flush();
				isSnapshotChanged = false;
				log("save snapshot success");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	public void setCache(StateCache cache) {
		this.cache = cache;
	}

	public void setLogger(ILogger logger) {
		this.logger = logger;
	}
	
	public void snapshot(Context context, AdInfo finishedAdInfo) {
		if (adInfoSnapshot == null) return;
		String spaceId = finishedAdInfo.getSpaceId();
		if (Utils.isEmpty(spaceId)) {
			return;
		}
		isSnapshotChanged = true;
		AdInfo last = adInfoSnapshot.get(spaceId);
		// Only a change of ad URL for the space deletes the previous ad's cached file; for
		// example, space "a" going from url1 to url2 deletes url1's file, while url1 again keeps
		// it.
		if (last != null && !last.getAdUrl().equals(finishedAdInfo.getAdUrl())) {
			// delete last one
			String fileName = AdUtils.getAdCachePath(context, last.getAdUrl());
			if (!Utils.isEmpty(fileName)) {
				new File(fileName).delete();
			}
		}
		adInfoSnapshot.put(spaceId, finishedAdInfo);
	}
}
