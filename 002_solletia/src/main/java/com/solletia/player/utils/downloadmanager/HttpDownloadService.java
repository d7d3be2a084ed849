package com.solletia.player.utils.downloadmanager;

import android.content.Context;

import com.solletia.player.utils.downloadmanager.excutor.DownloadState;
import com.solletia.player.utils.downloadmanager.excutor.IDownloadListener;
import com.solletia.player.utils.downloadmanager.storage.DownloadBean;
import com.solletia.player.utils.downloadmanager.storage.DownloadTaskStorageFractory;
import com.solletia.player.utils.downloadmanager.storage.IDownloadTaskStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads files over HTTP, at most maxActive at a time, the others pending in order. A paused
 * task keeps what it has and resumes with a Range request. Tasks are found by id or by uri.
 */
public class HttpDownloadService implements IDownloadService {

	private final Context context;
	private final LinkedHashMap<String, Task> tasks = new LinkedHashMap<String, Task>();
	private final List<IDownloadListener> listeners = new CopyOnWriteArrayList<IDownloadListener>();
	private final List<IDownloadListListener> listListeners = new CopyOnWriteArrayList<IDownloadListListener>();
	private final List<IServiceStateListener> stateListeners = new CopyOnWriteArrayList<IServiceStateListener>();
	private IDownloadTaskStorage storage;
	private String storageName;
	private int maxActive = 3;
	private int serviceState = 0;

	private class Task implements Runnable {
		final DownloadTaskInfo info = new DownloadTaskInfo();
		DownloadTaskParam param;
		volatile boolean stop;
		Thread thread;

		public void run() {
			try {
				download(this);
			} finally {
				synchronized (HttpDownloadService.this) {
					thread = null;
				}
				schedule();
			}
		}
	}

	public HttpDownloadService(Context context) {
		this.context = context;
	}

	public void init() {
		serviceState = 1;
		for (IServiceStateListener l : stateListeners) {
			l.onServiceStateChanged(serviceState);
		}
	}

	public synchronized int createTask(String id, int maxRetryCount, DownloadTaskParam param, boolean background) {
		if (find(id) != null) {
			return KeyConstants.CREATE_TASK_ERROR_EXIST;
		}
		Task t = new Task();
		t.param = param;
		t.info.downloadId = id;
		t.info.uri = param.uri;
		t.info.fileName = param.fileName != null ? param.fileName : DownloadUtil.getUrlFileName(param.uri);
		t.info.folder = param.saveFolder;
		t.info.path = new File(param.saveFolder, t.info.fileName).getPath();
		t.info.status = KeyConstants.DOWNLOAD_STATE_PAUSE;
		tasks.put(id, t);
		if (storage != null) {
			storage.addTask(toBean(t));
		}
		notifyList();
		return KeyConstants.CREATE_TASK_SUC;
	}

	/** The task whose id or uri is key, or null. */
	private synchronized Task find(String key) {
		if (key == null) {
			return null;
		}
		Task t = tasks.get(key);
		if (t != null) {
			return t;
		}
		for (Task x : tasks.values()) {
			if (key.equals(x.info.uri)) {
				return x;
			}
		}
		return null;
	}

	public DownloadTaskInfo queryTask(String key) {
		Task t = find(key);
		return t == null ? null : t.info;
	}

	public synchronized List<DownloadTaskInfo> queryAllTask(String owner) {
		List<DownloadTaskInfo> list = new ArrayList<DownloadTaskInfo>();
		for (Task t : tasks.values()) {
			if (owner == null || owner.equals(t.param.onwer)) {
				list.add(t.info);
			}
		}
		return list;
	}

	private synchronized List<DownloadTaskInfo> withStatus(int status) {
		List<DownloadTaskInfo> list = new ArrayList<DownloadTaskInfo>();
		for (Task t : tasks.values()) {
			if (t.info.status == status) {
				list.add(t.info);
			}
		}
		return list;
	}

	public List<DownloadTaskInfo> getPending() {
		return withStatus(KeyConstants.DOWNLOAD_STATE_PENDING);
	}

	public List<DownloadTaskInfo> getDownloading() {
		return withStatus(KeyConstants.DOWNLOAD_STATE_DOWNLOADING);
	}

	public int getPendingTaskCount() {
		return getPending().size();
	}

	public synchronized int getRunningTaskCount() {
		int n = 0;
		for (Task t : tasks.values()) {
			if (t.thread != null) {
				n++;
			}
		}
		return n;
	}

	private int run(Task t) {
		if (t == null) {
			return KeyConstants.OPERATE_NO_TASK;
		}
		synchronized (this) {
			if (t.thread != null) {
				return KeyConstants.OPERATE_RUNNING;
			}
			t.stop = false;
			t.info.status = KeyConstants.DOWNLOAD_STATE_PENDING;
		}
		changed(t, 0);
		schedule();
		return KeyConstants.OPERATE_SUC;
	}

	/** Starts pending tasks while fewer than maxActive run. */
	private void schedule() {
		List<Task> start = new ArrayList<Task>();
		synchronized (this) {
			int running = getRunningTaskCount();
			for (Task t : tasks.values()) {
				if (running >= maxActive) {
					break;
				}
				if (t.thread == null && t.info.status == KeyConstants.DOWNLOAD_STATE_PENDING) {
					t.thread = new Thread(t, "download-" + t.info.downloadId);
					start.add(t);
					running++;
				}
			}
		}
		for (Task t : start) {
			t.thread.start();
		}
	}

	private void download(Task t) {
		File file = new File(t.info.path);
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			long have = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(t.info.uri).openConnection();
			conn.setConnectTimeout(t.param.connectionTimeout > 0 ? t.param.connectionTimeout : 15000);
			conn.setReadTimeout(t.param.readTimeout > 0 ? t.param.readTimeout : 15000);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code);
			}
			boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				have = 0;
			}
			long len = conn.getContentLength();
			t.info.filelen = len < 0 ? -1 : have + len;
			t.info.downloadLen = have;
			synchronized (this) {
				if (t.stop) {
					return; // paused or deleted while connecting: the caller already set the state
				}
				t.info.status = KeyConstants.DOWNLOAD_STATE_DOWNLOADING;
			}
			changed(t, 0);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, append);
			long start = System.currentTimeMillis();
			long startLen = have;
			try {
				byte[] buf = new byte[8192];
				int n;
				while (!t.stop && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					t.info.downloadLen += n;
					long ms = System.currentTimeMillis() - start;
					if (ms > 0) {
						t.info.downloadrate = (t.info.downloadLen - startLen) * 1000 / ms;
					}
					changed(t, 0);
				}
			} finally {
				out.close();
				in.close();
			}
			if (t.stop) {
				return; // paused or deleted: the caller already set the state
			}
			if (t.info.filelen >= 0 && t.info.downloadLen < t.info.filelen) {
				throw new IOException("closed early"); // a cut file is not complete
			}
			if (t.info.filelen < 0) {
				t.info.filelen = t.info.downloadLen;
			}
			t.info.status = KeyConstants.DOWNLOAD_STATE_SUC;
			t.info.downloadrate = 0;
			changed(t, 0);
			notifyList();
		} catch (IOException e) {
			if (!t.stop) {
				fail(t, KeyConstants.OPERATE_FAIL);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(Task t, int reason) {
		t.info.status = KeyConstants.DOWNLOAD_STATE_FAIL;
		t.info.downloadrate = 0;
		changed(t, reason);
	}

	private void changed(Task t, int reason) {
		if (storage != null) {
			storage.updateTask(toBean(t));
		}
		DownloadState state = new DownloadState(t.info.downloadId, t.info.uri, t.info.status, t.info.downloadLen,
				t.info.filelen, reason);
		for (IDownloadListener l : listeners) {
			l.onDownloadStateChanged(state);
		}
	}

	private void notifyList() {
		for (IDownloadListListener l : listListeners) {
			l.onDownloadListStateChanged();
		}
	}

	private DownloadBean toBean(Task t) {
		DownloadBean b = new DownloadBean();
		b.downloadId = t.info.downloadId;
		b.url = t.info.uri;
		b.fileName = t.info.fileName;
		b.folder = t.info.folder;
		b.path = t.info.path;
		b.downloadState = t.info.status;
		b.filelen = (int) t.info.filelen;
		b.downloadLen = (int) t.info.downloadLen;
		b.owner = t.param.onwer;
		b.httpMethod = t.param.httpMethod;
		return b;
	}

	public int runTask(String uri) {
		return run(find(uri));
	}

	public int runTaskById(String id) {
		return run(find(id));
	}

	private int pause(Task t) {
		if (t == null) {
			return KeyConstants.OPERATE_NO_TASK;
		}
		synchronized (this) {
			t.stop = true;
			t.info.status = KeyConstants.DOWNLOAD_STATE_PAUSE;
		}
		t.info.downloadrate = 0;
		changed(t, 0);
		return KeyConstants.OPERATE_SUC;
	}

	public int pauseTask(String uri) {
		return pause(find(uri));
	}

	public int pauseTaskById(String id) {
		return pause(find(id));
	}

	public void pauseAll() {
		List<Task> all;
		synchronized (this) {
			all = new ArrayList<Task>(tasks.values());
		}
		for (Task t : all) {
			if (t.info.status != KeyConstants.DOWNLOAD_STATE_SUC && t.info.status != KeyConstants.DOWNLOAD_STATE_PAUSE) {
				pause(t);
			}
		}
	}

	private boolean delete(Task t, boolean delFromDisk) {
		if (t == null) {
			return false;
		}
		t.stop = true;
		synchronized (this) {
			tasks.remove(t.info.downloadId);
		}
		if (storage != null) {
			storage.deleteTask(t.info.downloadId);
		}
		if (delFromDisk) {
			new File(t.info.path).delete();
		}
		notifyList();
		return true;
	}

	public boolean deleteTaskById(String id, boolean delFromDisk) {
		return delete(find(id), delFromDisk);
	}

	public boolean deleteTask(String uri, boolean delFromDisk) {
		return delete(find(uri), delFromDisk);
	}

	public boolean deleteAllTask(boolean delFromDisk) {
		List<Task> all;
		synchronized (this) {
			all = new ArrayList<Task>(tasks.values());
		}
		for (Task t : all) {
			delete(t, delFromDisk);
		}
		return true;
	}

	public boolean setMaxActiveTaskCount(int n) {
		if (n < 1) {
			return false;
		}
		maxActive = n;
		return true;
	}

	public boolean setDownloadThreadCount(int n) {
		return n > 0;
	}

	public boolean setRateLimit(int speed) {
		return false;
	}

	public synchronized boolean hasTasks() {
		return !tasks.isEmpty();
	}

	public void release(boolean stopTask) {
		if (stopTask) {
			pauseAll();
		}
		serviceState = 0;
	}

	public boolean addDownloadListListener(IDownloadListListener listener) {
		return listener != null && !listListeners.contains(listener) && listListeners.add(listener);
	}

	public boolean removeDownloadListListener(IDownloadListListener listener) {
		return listListeners.remove(listener);
	}

	public boolean addDownloadListener(IDownloadListener listener) {
		return listener != null && !listeners.contains(listener) && listeners.add(listener);
	}

	public boolean removeDownloadListener(IDownloadListener listener) {
		return listeners.remove(listener);
	}

	public void setUseStorageTask(boolean use) {
		if (!use) {
			storage = null;
		}
	}

	public void setDownloadNotifier(IDownloadNotifier downloadNotifier) {
	}

	public <T extends IDownloadNotifier> void setNotifationClass(Class<T> c) {
	}

	public int getServiceState() {
		return serviceState;
	}

	public boolean addServiceStateListener(IServiceStateListener listener) {
		return listener != null && !stateListeners.contains(listener) && stateListeners.add(listener);
	}

	public boolean removeServiceStateListener(IServiceStateListener listener) {
		return stateListeners.remove(listener);
	}

	public void setUpdateDownloadNotify(boolean updateDownloadNotify) {
	}

	public void showDownloadNotify() {
	}

	public void dismissDownloadNotify() {
	}

	public void setNotAcceptTypeList(List<String> fileTypes) {
	}

	/** Keeps the tasks in the storage of that type, loading those it holds. */
	public void setDownloadTaskStorage(int storageType) {
		IDownloadTaskStorage s = DownloadTaskStorageFractory.createDownloadStorage(context, storageType);
		if (s != null) {
			s.init(context, storageName);
		}
		setDownloadTaskStorage(s);
	}

	public void setDownloadTaskStorage(IDownloadTaskStorage downloadTaskStorage) {
		storage = downloadTaskStorage;
		if (storage == null) {
			return;
		}
		for (DownloadBean b : storage.queryAllTask()) {
			synchronized (this) {
				if (tasks.containsKey(b.downloadId)) {
					continue;
				}
				Task t = new Task();
				t.param = new DownloadTaskParam();
				t.param.uri = b.url;
				t.param.saveFolder = b.folder;
				t.param.fileName = b.fileName;
				t.param.onwer = b.owner;
				t.info.downloadId = b.downloadId;
				t.info.uri = b.url;
				t.info.fileName = b.fileName;
				t.info.folder = b.folder;
				t.info.path = b.path;
				t.info.filelen = b.filelen;
				t.info.downloadLen = b.downloadLen;
				// a task that was running when the app stopped comes back paused
				t.info.status = b.downloadState == KeyConstants.DOWNLOAD_STATE_SUC ? b.downloadState
						: KeyConstants.DOWNLOAD_STATE_PAUSE;
				tasks.put(b.downloadId, t);
			}
		}
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	public int runAllTask() {
		List<Task> all;
		synchronized (this) {
			all = new ArrayList<Task>(tasks.values());
		}
		for (Task t : all) {
			if (t.info.status == KeyConstants.DOWNLOAD_STATE_PAUSE) {
				run(t);
			}
		}
		return KeyConstants.OPERATE_SUC;
	}

	private final List<String> recorded = new ArrayList<String>();

	/** Remembers which tasks run or broke off (their connection died first), so resumeAllTaskState can start them again. */
	public synchronized void recordAllTaskState() {
		recorded.clear();
		for (Task t : tasks.values()) {
			int s = t.info.status;
			if (s == KeyConstants.DOWNLOAD_STATE_DOWNLOADING || s == KeyConstants.DOWNLOAD_STATE_PENDING
					|| s == KeyConstants.DOWNLOAD_STATE_FAIL) {
				recorded.add(t.info.downloadId);
			}
		}
	}

	public void resumeAllTaskState() {
		List<String> ids;
		synchronized (this) {
			ids = new ArrayList<String>(recorded);
			recorded.clear();
		}
		for (String id : ids) {
			run(find(id));
		}
	}
}
