package com.solletia.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solletia.player.util.SyncImageLoader;
import com.solletia.player.util.db.IMedia;

/**
 * 列表项View的基类: a row that shows one IMedia. FileAdapter sets the list type, the edit state,
 * the image loader and the content click listener, then calls update with the row's item.
 */
public abstract class AbsListItemView extends LinearLayout implements SyncImageLoader.OnImageLoadListener {

	/**
	 * 列表项内部按钮（如下载任务的状态和加速按钮）被点击
	 */
	public interface OnContentViewClickListener {
		void onContentViewClick(IMedia media, View itemView, int contentViewId);
	}

	public AbsListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示该媒体的内容 */
	public abstract void update(IMedia media);

	/** 列表类型，与 setDataSource 的类型相同 */
	public abstract void setType(int type);

	public abstract void setEditing(boolean editing);

	public abstract void setImageLoader(SyncImageLoader loader);

	public abstract void setContentViewClick(OnContentViewClickListener listener);
}
