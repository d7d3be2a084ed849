package com.solletia.player.core.website.converter;

import com.solletia.player.activity.model.SelectionItemBookmark;
import com.solletia.player.core.api.mapping.params.AddBookmarkParam;
import com.solletia.player.core.api.mapping.params.AddBookmarksItemParam;
import com.solletia.player.core.api.mapping.params.AddBookmarksParam;
import com.solletia.player.core.api.mapping.params.EditBookmarkParam;
import com.solletia.player.core.api.mapping.result.AdVane;
import com.solletia.player.core.api.mapping.result.CorrectBookmark;
import com.solletia.player.core.api.mapping.result.HotSite;
import com.solletia.player.core.api.mapping.result.Vane;
import com.solletia.player.core.db.model.TaskInfo;
import com.solletia.player.widget.adapter.data.BookmarkModel;
import com.solletia.player.widget.adapter.data.DataItem;
import com.solletia.player.widget.adapter.data.VaneItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹数据在数据库行, 服务器请求及列表项之间的转换
 */
public class BookmarkConverter {
	/** 私有收藏 */
	static final int PROPERTY_PRIVATE = 1;

	public static BookmarkModel toBookmarkModel(TaskInfo task) {
		if (task == null) {
			return null;
		}
		BookmarkModel model = new BookmarkModel();
		model.id = task.id;
		model.serverId = task.serverId;
		model.url = task.url;
		model.name = task.name;
		model.realName = task.realName;
		model.owner = task.owner;
		model.iconUrl = task.iconUrl;
		model.property = task.property;
		model.index = task.indexNum;
		model.status = task.status;
		return model;
	}

	public static List<BookmarkModel> toBookmarkModels(List<TaskInfo> tasks) {
		if (tasks == null) {
			return null;
		}
		List<BookmarkModel> models = new ArrayList<BookmarkModel>();
		for (TaskInfo task : tasks) {
			if (task != null) {
				models.add(toBookmarkModel(task));
			}
		}
		return models;
	}

	/** 被选中的收藏, to be sent: its name, address and icon */
	public static SelectionItemBookmark toSelectionItem(BookmarkModel bookmark) {
		SelectionItemBookmark item = new SelectionItemBookmark();
		item.name = bookmark.name;
		item.url = bookmark.url;
		item.thumbPath = bookmark.iconUrl;
		return item;
	}

	/**
	 * 纠错结果: 网站的真实名称, 地址和图标
	 */
	public static BookmarkModel toBookmarkModel(CorrectBookmark correct) {
		if (correct == null) {
			return null;
		}
		BookmarkModel model = new BookmarkModel();
		model.realName = correct.getRealName();
		model.url = correct.getSiteUrl();
		model.iconUrl = correct.getIconUrl();
		return model;
	}

	public static EditBookmarkParam toEditParam(BookmarkModel bookmark, String sessionId) {
		EditBookmarkParam param = new EditBookmarkParam();
		param.session_id = sessionId;
		param.bookmark_id = bookmark.serverId;
		param.site_url = bookmark.url;
		param.site_name = bookmark.name;
		param.is_private = bookmark.property == PROPERTY_PRIVATE;
		return param;
	}

	public static EditBookmarkParam toTaskEditParam(TaskInfo task, String sessionId) {
		EditBookmarkParam param = new EditBookmarkParam();
		param.session_id = sessionId;
		param.bookmark_id = task.serverId;
		param.site_url = task.url;
		param.site_name = task.name;
		param.is_private = task.property == PROPERTY_PRIVATE;
		return param;
	}

	/**
	 * useRealName: 用户没有命名时由服务器给出网站的真实名称
	 */
	public static AddBookmarkParam toAddParam(BookmarkModel bookmark, String sessionId, boolean useRealName) {
		AddBookmarkParam param = new AddBookmarkParam();
		param.session_id = sessionId;
		param.site_url = bookmark.url;
		param.site_name = bookmark.name;
		param.is_private = bookmark.property == PROPERTY_PRIVATE;
		param.use_real_name = useRealName;
		return param;
	}

	public static AddBookmarksParam toAddBookmarksParam(List<TaskInfo> tasks, String sessionId) {
		AddBookmarksParam param = new AddBookmarksParam();
		param.session_id = sessionId;
		param.bookmarks = new ArrayList<AddBookmarksItemParam>();
		for (TaskInfo task : tasks) {
			AddBookmarksItemParam item = new AddBookmarksItemParam();
			item.site_url = task.url;
			item.site_name = task.name;
			item.is_private = task.property == PROPERTY_PRIVATE;
			item.use_real_name = !task.named;
			param.bookmarks.add(item);
		}
		return param;
	}

	public static List<DataItem> toDataItems(List<HotSite> sites) {
		if (sites == null) {
			return null;
		}
		List<DataItem> items = new ArrayList<DataItem>();
		for (HotSite site : sites) {
			DataItem item = new DataItem();
			item.name = site.getSiteName();
			item.url = site.getSiteUrl();
			item.iconUrl = site.getIconUrl();
			items.add(item);
		}
		return items;
	}

	public static List<VaneItem> toVaneItems(List<Vane> vanes) {
		if (vanes == null) {
			return null;
		}
		List<VaneItem> items = new ArrayList<VaneItem>();
		for (Vane vane : vanes) {
			VaneItem item = new VaneItem();
			item.name = vane.name;
			if (vane.type == Vane.TYPE_URL) {
				item.type = VaneItem.TYPE_URL;
				item.value = vane.url;
			} else {
				item.type = VaneItem.TYPE_KEYWORD;
				item.value = vane.name;
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * 广告风向标打开其资源地址
	 */
	public static List<VaneItem> toAdItems(List<AdVane> ads) {
		if (ads == null) {
			return null;
		}
		List<VaneItem> items = new ArrayList<VaneItem>();
		for (AdVane ad : ads) {
			VaneItem item = new VaneItem();
			item.type = VaneItem.TYPE_URL;
			item.name = ad.name;
			item.value = ad.resource_url;
			item.imgUrl = ad.img_url;
			items.add(item);
		}
		return items;
	}
}
