package com.solletia.player.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.solletia.player.PadSettingActivity;
import com.solletia.player.util.DBUtil;
import com.solletia.player.util.SyncImageLoader;
import com.solletia.player.util.db.IMedia;

import java.util.List;

/**
 * 列表界面的基类: the main view of a list screen (local files, downloads). It shows lists of IMedia
 * through FileAdapter and reports the user's actions to the screen's OnListViewListener.
 */
public abstract class AbsListActivityView extends RelativeLayout {

	/**
	 * 列表界面事件监听器, implemented by the screen that shows the view
	 */
	public interface OnListViewListener {
		/** 删除 type 列表中的这些媒体 */
		void deleteMedias(int type, List<IMedia> deleteMedias);

		void playMedia(IMedia media, boolean isReplay);

		/** 列表项内部按钮 contentViewId 被点击 */
		void setMediaStatus(IMedia media, View itemView, int contentViewId);

		void onListItemClicked(int type, int position, IMedia media, boolean isEditMode);

		void onMenuItemClicked(int menuItemId);

		boolean onKeyDwon(int type, KeyEvent event);
	}

	public AbsListActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setOnListViewListener(OnListViewListener listener);

	public abstract void setDBUtil(DBUtil dbUtil);

	public abstract <E extends IMedia> void setDataSource(List<E> data, int type);

	public abstract void notifyDataChange(int type);

	public abstract void notifyDataChange();

	public abstract void showScanBufferView(int type);

	public abstract void dismissScanBufferView(int type);

	public abstract void showInfoText(int type);

	public abstract void dismissInfoText(int type);

	public abstract void showOrDismissMenu();

	public abstract boolean isEditing();

	public abstract void release();

	public abstract void updateMenuItem(int itemId, int titleResId, int iconResId);

	public abstract int getMenuItemTitleResId(int itemId);

	public abstract int getMenuItemIconResId(int itemId);

	public abstract void setItemDeleteEnable(boolean enable);

	public abstract void showNplusBtn();

	public abstract void hideNplusBtn();

	/**
	 * 打开设置界面
	 */
	public void goToSetting() {
		Intent intent = new Intent(getContext(), PadSettingActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * 媒体列表的适配器: one row view, inflated from the layout given, for each item.
	 */
	public class FileAdapter extends BaseAdapter {
		private List<IMedia> mData;
		private int mType;
		private int mLayoutId;
		private AbsListItemView.OnContentViewClickListener mContentClickListener;
		private SyncImageLoader mImageLoader;

		/**
		 * @param data 数据（保留引用）
		 * @param type 列表类型
		 * @param layoutId 列表项布局，根View为AbsListItemView
		 */
		public FileAdapter(List<IMedia> data, int type, int layoutId) {
			mData = data;
			mType = type;
			mLayoutId = layoutId;
		}

		public FileAdapter(List<IMedia> data, int type, int layoutId,
				AbsListItemView.OnContentViewClickListener listener) {
			this(data, type, layoutId);
			mContentClickListener = listener;
		}

		public FileAdapter(List<IMedia> data, int type, int layoutId, SyncImageLoader loader) {
			this(data, type, layoutId);
			mImageLoader = loader;
		}

		public List<IMedia> getData() {
			return mData;
		}

		public void setData(List<IMedia> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public IMedia getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AbsListItemView itemView;
			if (convertView instanceof AbsListItemView) {
				itemView = (AbsListItemView) convertView;
			} else {
				itemView = (AbsListItemView) LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
			}
			// Type and edit state are read by update, so they are set first.
			itemView.setType(mType);
			itemView.setEditing(isEditing());
			itemView.setImageLoader(mImageLoader);
			itemView.setContentViewClick(mContentClickListener);
			itemView.update(getItem(position));
			return itemView;
		}
	}
}
