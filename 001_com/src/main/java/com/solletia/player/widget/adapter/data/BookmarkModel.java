package com.solletia.player.widget.adapter.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收藏夹中的一个网站
 */
public class BookmarkModel implements Parcelable {
	/** 数据库行 id */
	public long id;
	/** 服务器上的收藏 id */
	public long serverId;
	public String url;
	/** 用户给的名称 */
	public String name;
	/** 网站的真实名称 */
	public String realName;
	/** 所属用户 */
	public String owner;
	public String iconUrl;
	/** 1 私有, 2 公开, 3 自动收藏 */
	public int property;
	/** 排列序号 */
	public int index;
	/** 同步状态: 0 正常, 1 待确认, 2 挂起 */
	public int status;
	/** 0 收藏, 1 添加按钮 */
	public int viewType;
	public boolean isSelected;

	public BookmarkModel() {
	}

	BookmarkModel(Parcel in) {
		id = in.readLong();
		serverId = in.readLong();
		url = in.readString();
		name = in.readString();
		realName = in.readString();
		owner = in.readString();
		iconUrl = in.readString();
		property = in.readInt();
		index = in.readInt();
		status = in.readInt();
		viewType = in.readInt();
		isSelected = in.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeLong(serverId);
		out.writeString(url);
		out.writeString(name);
		out.writeString(realName);
		out.writeString(owner);
		out.writeString(iconUrl);
		out.writeInt(property);
		out.writeInt(index);
		out.writeInt(status);
		out.writeInt(viewType);
		out.writeInt(isSelected ? 1 : 0);
	}

	public static final Creator<BookmarkModel> CREATOR = new Creator<BookmarkModel>() {
		@Override
		public BookmarkModel createFromParcel(Parcel in) {
			return new BookmarkModel(in);
		}

		@Override
		public BookmarkModel[] newArray(int size) {
			return new BookmarkModel[size];
		}
	};
}
