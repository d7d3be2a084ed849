package com.solletia.player.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.adapter.data.BookmarkModel;

import java.util.List;

/**
 * 收藏夹网格: one tile a bookmark (its name), the add tile (viewType 1) as "+"; in edit mode
 * each bookmark shows its edit and delete buttons, in select mode its selection. New bookmarks
 * (status 2) are marked.
 */
public class BookmarkGridAdapter extends BaseAdapter {

	private final Context context;
	private List<BookmarkModel> data;
	private BookmarkItemListener itemListener;
	private boolean editMode = false;
	private boolean selectMode = false;

	public BookmarkGridAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<BookmarkModel> data) {
		this.data = data;
	}

	public void setItemListener(BookmarkItemListener listener) {
		this.itemListener = listener;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/** 拖动: the item at from goes to to, the others move up or down */
	public void moveItem(int from, int to) {
		if (data != null && from != to && from >= 0 && to >= 0 && from < data.size() && to < data.size()) {
			data.add(to, data.remove(from));
			notifyDataSetChanged();
		}
	}

	public void release() {
		data = null;
		itemListener = null;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout tile = new LinearLayout(context);
		tile.setOrientation(LinearLayout.VERTICAL);
		BookmarkModel bookmark = data.get(position);
		TextView name = new TextView(context);
		if (bookmark.viewType == 1) {
			name.setText("+");
		} else {
			String text = bookmark.name;
			if (bookmark.status == 2) {
				text = "* " + text;
			}
			if (selectMode && bookmark.isSelected) {
				text = "[x] " + text;
			}
			name.setText(text);
		}
		tile.addView(name);
		if (editMode && bookmark.viewType == 0) {
			Button edit = new Button(context);
			edit.setText(R.string.edit);
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemListener != null) {
						itemListener.onItemEditClick(position);
					}
				}
			});
			tile.addView(edit);
			Button delete = new Button(context);
			delete.setText(R.string.delete_bookmark);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemListener != null) {
						itemListener.onItemDeleteClick(position);
					}
				}
			});
			tile.addView(delete);
		}
		return tile;
	}
}
