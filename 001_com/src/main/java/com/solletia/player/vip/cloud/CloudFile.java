/*
 * Represents one cloud file or folder, filled from the database or a Parcel, and exposed to shared
 * media code through IMedia. Folders form a tree through parent and childs, which the recursive
 * counters and getCloudPath walk. That linking is neither saved to the database nor written to a
 * Parcel. The IMedia getters map onto the public fields, but its setters leave the object
 * unchanged, so values are changed by assigning the fields directly.
 */
package com.solletia.player.vip.cloud;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.player.R;
import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.db.IMedia;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 云端文件
 */
public class CloudFile implements IMedia, Parcelable {

	/** 若当前文件为文件夹，用此列表保存各个子文件或子文件夹 */
	public List<IMedia> childs;

	/** 记录父节点（根节点的父节点为空） */
	public CloudFile parent;

	/** 该文件对应的云端id */
	public int id;

	/** 文件名（文件夹名） */
	public String name;

	/** 是否是文件夹 */
	public boolean isFolder = false;

	/** 创建日期 */
	public int createDate;

	/** 父文件夹id */
	public int parentId;

	/** 该文件对应的hash值，文件夹此值没有意义 */
	public String hash;

	/** 该文件对应的类型，文件夹此值没有意义 */
	public int format;

	/** 该文件对应的播放时长，文件夹此值没有意义 */
	public int duration;

	/** 该文件对应的码率，文件夹此值没有意义 */
	public int rate;

	/** 该文件对应的视频宽度，文件夹此值没有意义 */
	public short videoWidth;

	/** 该文件对应的视频高度，文件夹此值没有意义 */
	public short videoHeight;

	/** 该文件上一次播放到的断点，文件夹此值没有意义 */
	public int lastTime;

	/** 该文件对应的大小值，文件夹此值没有意义 */
	public long size;

	/** 该文件或文件夹对应的版本号 */
	public int version;
	
	/**
	 * Deletion-selection flag read and written through isSelectDel and setSelectDel; it is not
	 * parcelled.
	 */
	boolean mSelectedDel;

	public CloudFile() {
		// Starts with an empty CloudFileList, so childs is never null for a newly built object.
		childs = new CloudFileList();
	}

	/**
	 * 获取字符串型对象内容
	 * 
	 * @return 字符串型内容
	 */
	public String toString() {
		return "id:" + id + " pid:" + parentId + " name:" + name + " format:" + format + " duration:" + duration + " createDate:" + createDate + " size:" + size + " version:" + version + " rate:"
				+ rate + " lastTime:" + lastTime;
	}

	@Override
	public boolean isSelectDel() {
		return mSelectedDel;
	}

	@Override
	public void setSelectDel(boolean selectDel) {
		mSelectedDel = selectDel;
	}

	@Override
	public String getHash() {
		return hash;
	}

	@Override
	public void setHash(String mHash) {

	}

	@Override
	public String getDownloadSizeValue() {
		return "";
	}

	@Override
	public void setDownloadSizeValue(String mDownloadSizeValue) {

	}

	@Override
	public String getDownloadRateValue() {
		return "";
	}

	@Override
	public void setDownloadRateValue(String mDownloadRateValue) {

	}

	@Override
	public int getDownloadStatus() {
		return 0;
	}

	@Override
	public void setDownloadStatus(int mDownloadStatus) {

	}

	@Override
	public long getDownloadSize() {
		return 0;
	}

	@Override
	public void setDownloadSize(long mDownloadSize) {

	}

	@Override
	public int getDownloadRate() {
		return 0;
	}

	@Override
	public void setDownloadRate(int mDownloadRate) {

	}

	@Override
	public String getSizeValue() {
		// Folders have no meaningful size, so they show an empty string instead of a formatted
		// size.
		return isFolder ? "" : QvodTools.parseFileSizeF(size);
	}

	@Override
	public void setSizeValue(String mSizeValue) {

	}

	@Override
	public int getScan() {
		return 0;
	}

	@Override
	public void setScan(int mScan) {

	}

	@Override
	public int getIsPlayed() {
		return 0;
	}

	@Override
	public void setIsPlayed(int mIsPlayed) {

	}

	@Override
	public int getType() {
		// Only two values are returned: 4 for a folder and 1 for a file.
		return isFolder ? 4 : 1;
	}

	@Override
	public void setType(int mType) {

	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long mId) {

	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String mName) {

	}

	@Override
	public String getPath() {
		// Folders have no playable path. For a file, the URL is built from its size, its converted
		// hash and its name; for example, size 1024 gives .../1024/<hash>/<name>.
		return isFolder ? "" : "http://127.0.0.1:8031/" + size + "/" + P2pUtil.qvodHash2HttpHash(hash) + "/" + name;
	}

	@Override
	public void setPath(String mPath) {

	}

	@Override
	public void setHasPic(boolean state) {

	}

	@Override
	public boolean hasPic() {
		return false;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public void setSize(long mSize) {

	}

	@Override
	public int getWidth() {
		return videoWidth;
	}

	@Override
	public void setWidth(int mWidth) {

	}

	@Override
	public int getHeight() {
		return videoHeight;
	}

	@Override
	public void setHeight(int mHeight) {

	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public void setDuration(int mDuration) {

	}

	@Override
	public int getPlayedDuration() {
		return lastTime;
	}

	@Override
	public void setPlayedDuration(int mPlayedDuration) {

	}

	@Override
	public void setParent(IMedia parent) {

	}

	@Override
	public IMedia getParent() {
		return parent;
	}

	@Override
	public void setChilds(List<IMedia> mChilds) {

	}

	@Override
	public List<IMedia> getChilds() {
		return childs;
	}

	@Override
	public boolean isFolder() {
		return isFolder;
	}

	@Override
	public void setIsFolder(boolean isFolder) {

	}

	public String getCreateTaskString() {
		// Joins size, hash and name with "|" after a fixed scheme prefix, ending with a trailing
		// "|".
		return "qvod://" + size + "|" + hash + "|" + name + "|";
	}

	public long getSubFolderCount() {
		// Counts folders at every depth below this one, not only the direct children.
		return getSubCount(this, 0);
	}

	public long getSubFileCount() {
		// Counts files at every depth below this folder.
		return getSubCount(this, 1);
	}

	public String getFolderSize() {
		// Sums the sizes of all nested files, then formats the total.
		return QvodTools.parseFileSizeF(getSubCount(this, 2));
	}

	public String getCreateDate() {
		// The pattern uses the device's default time zone, and any formatting error yields an
		// empty string.
		SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String value = "";
		try {
			// createDate is in seconds, and multiplying by 1000L gives milliseconds (60 becomes
			// 60000). Doing the multiply in long keeps large dates from overflowing int.
			value = mFormatter.format(Long.valueOf(createDate * 1000L));
		} catch (Exception e) {

		}

		return value;
	}
	
	public String getCloudPath(Context ctx){
		String path;
		
		// A parentId of 0 means the file sits in the root, so the root path string is returned
		// without walking any parents.
		if (parentId == 0) {
			path = "/" + ctx.getResources().getString(R.string.player_vip_cloud_root_path);
		}
		else {
			// Walks up the parent chain, prepending each ancestor's name with "/" between them. At
			// the topmost ancestor it prepends "/" plus the root path string. This file's own name
			// is not included.
			StringBuffer buffer = new StringBuffer();
			CloudFile node = this;
			while (node.parent != null) {
				buffer.insert(0, node.parent.name);
				node = node.parent;
				if (node.parent != null) {
					buffer.insert(0, "/");
				}
				else {
					buffer.insert(0, "/" + ctx.getResources().getString(R.string.player_vip_cloud_root_path));
				}
				
			}
			
			path = buffer.toString();
		}
		
		return path;
	}

	/**
	 * 获取指定文件夹下，子文件夹和子文件的数目
	 * 
	 * @param type
	 *            0:子文件夹数目,1:文件数目,2.文件夹大小(size字段求和)
	 * @return 数据
	 */
	static private long getSubCount(CloudFile folder, int type) {
		
		// Non-folders, null folders and folders with null childs count as 0, which also ends the
		// recursion.
		if (folder == null || !folder.isFolder || folder.childs == null) {
			return 0;
		}

		long count = 0;
		int childCount = folder.childs.size();
		for (int i = 0; i < childCount; i++) {
			// Every child must be a CloudFile, since it is cast without a check.
			CloudFile childFile = (CloudFile) folder.childs.get(i);
			// Example: a folder holding a 5-byte file and a subfolder with files of 10 and 20
			// bytes gives 1 for type 0, 3 for type 1 and 35 for type 2. Any other type adds
			// nothing and returns 0.
			if (type == 0) {
				if (childFile.isFolder) {
					count++;
					count += getSubCount(childFile, type);
				}
			} else if (type == 1) {
				if (!childFile.isFolder) {
					count += 1;
				} else {
					count += getSubCount(childFile, type);
				}
			} else if (type == 2) {
				if (!childFile.isFolder) {
					count += childFile.size;
				} else {
					count += getSubCount(childFile, type);
				}
			}
		}
		return count;
	}


	/** 跨进程传递: the fields that the cloud service reads and writes, in one fixed order. */
	public static final Parcelable.Creator<CloudFile> CREATOR = new Parcelable.Creator<CloudFile>() {
		public CloudFile createFromParcel(Parcel in) {
			CloudFile file = new CloudFile();
			file.readFromParcel(in);
			return file;
		}

		public CloudFile[] newArray(int size) {
			return new CloudFile[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel exactly. The boolean is sent as 0 or 1 and the
		// shorts are widened to int; parent, childs and the selection flag are not sent.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(isFolder ? 1 : 0);
		dest.writeInt(createDate);
		dest.writeInt(parentId);
		dest.writeString(hash);
		dest.writeInt(format);
		dest.writeInt(duration);
		dest.writeInt(rate);
		dest.writeInt(videoWidth);
		dest.writeInt(videoHeight);
		dest.writeInt(lastTime);
		dest.writeLong(size);
		dest.writeInt(version);
	}

	public void readFromParcel(Parcel in) {
		id = in.readInt();
		name = in.readString();
		isFolder = in.readInt() != 0;
		createDate = in.readInt();
		parentId = in.readInt();
		hash = in.readString();
		format = in.readInt();
		duration = in.readInt();
		rate = in.readInt();
		// Read back as int and narrowed to short, mirroring writeToParcel.
		videoWidth = (short) in.readInt();
		videoHeight = (short) in.readInt();
		lastTime = in.readInt();
		size = in.readLong();
		version = in.readInt();
	}
}
