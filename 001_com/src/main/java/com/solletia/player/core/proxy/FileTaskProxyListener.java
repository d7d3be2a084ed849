package com.solletia.player.core.proxy;

import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.proxy.IQvodFileController.QvodFile;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.vip.cloud.CloudFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件任务代理的接收者: the player side of FileTaskManager, reading the P2P download tasks and
 * adding files to the user's cloud space.
 */
public class FileTaskProxyListener {
	public static final int ALL = 0;
	/** the finished tasks: the U disk home page asks for type 1 */
	public static final int DOWNLOADED = 1;
	public static final int DOWNLOADING = 2;

	/** P2P任务 of the given type; null while the P2P service is not bound */
	public List<QvodFile> getFiles(boolean isLogin, int type) {
		List<NetTaskInfo> tasks = P2PManager.getInstance().queryNetTasks(null, new ArrayList<NetTaskInfo>());
		if (tasks == null) {
			return null;
		}
		List<QvodFile> files = new ArrayList<QvodFile>();
		for (NetTaskInfo task : tasks) {
			// 下载完成: the stored tasks carry the engine's progress, not its status
			boolean done = task.filelen > 0 && task.totaldownload >= task.filelen;
			if (type == DOWNLOADING && done || type == DOWNLOADED && !done || task.getHash() == null) {
				continue;
			}
			files.add(toQvodFile(task));
		}
		return files;
	}

	static QvodFile toQvodFile(NetTaskInfo task) {
		QvodFile f = new QvodFile();
		f.hash = P2pUtil.httpHash2QvodHash(task.getHash());
		f.name = task.getName();
		f.size = task.filelen;
		f.downloadSize = task.totaldownload;
		f.createDate = (int) task.createTime;
		f.path = task.szFileName;
		if (f.name != null && f.name.lastIndexOf('.') > 0) {
			f.format = f.name.substring(f.name.lastIndexOf('.') + 1);
		}
		return f;
	}

	/** 添加下载任务, one P2P task a film; false when the engine refused one */
	public boolean addDownloadTasks(List<MovieFileEntry> movies) {
		boolean ok = movies != null;
		if (movies != null) {
			for (MovieFileEntry m : movies) {
				String result = P2PManager.getInstance().createTask(HashUtil.buildHashUrl(m.hash, m.size, m.name), 0, null);
				ok &= result != null && result.length() > 0 && !result.startsWith("-");
			}
		}
		return ok;
	}

	/** 加入私有云; the files that the cloud space took */
	public List<QvodFile> addToPrivateCloud(List<QvodFile> files) {
		CloudService service = (CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE);
		if (service == null || files == null) {
			return null;
		}
		List<QvodFile> added = new ArrayList<QvodFile>();
		service.beginBatch();
		try {
			for (QvodFile f : files) {
				CloudFile cf = new CloudFile();
				cf.name = f.name;
				cf.hash = f.hash;
				cf.size = f.size;
				cf.createDate = (int) (System.currentTimeMillis() / 1000);
				if (service.addFile(cf, new CloudBaseInfo()) == 0) {
					added.add(f);
				}
			}
		} finally {
			service.endBatch();
		}
		return added;
	}
}
