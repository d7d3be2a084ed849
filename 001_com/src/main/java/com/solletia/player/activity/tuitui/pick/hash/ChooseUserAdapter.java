/*
 * Backs a checkable list of users. Each TTUserItem carries its own checked flag, and the adapter
 * mirrors the checked ones in a map keyed by connectionId, so counts come from the map while rows
 * are drawn from the flags. setItems rebuilds the map from the flags, while toggleItem, selectAll
 * and clearSelection change flags and map together. refreshItemView redraws one visible row after
 * a toggle without a full notify. Each row shows a name, an address, a sex icon, a check icon and
 * an avatar loaded through the universal image loader.
 */
package com.solletia.player.activity.tuitui.pick.hash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solletia.player.R;
import com.solletia.player.activity.tuitui.chat.adapter.ChatImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseUserAdapter extends BaseAdapter {

	private List<TTUserItem> items;
	/*选中的用户列表，实际上的映射关系是，connectionId -> TTUserItem*/
	private Map<Integer, TTUserItem> checkedItems = new HashMap<Integer, TTUserItem>();
	/**
	 * This private field is never changed in this class, so the check icon is always shown.
	 */
	private boolean showCheckBox = true;
	private LayoutInflater inflater;
	private ChatImageDownloader imageDownloader;
	
	public ChooseUserAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = new ChatImageDownloader();
		imageDownloader.setRatio(0.08f);
	}

	/**
	 * Rebuilds the map from the flags; a null list leaves the previous map as it was.
	 */
	private void syncCheckedState(List<TTUserItem> items){
		if (items != null) {
			checkedItems.clear();
			for (TTUserItem item : items) {
				if (item.checked) {
					checkedItems.put(item.connectionId, item);
				}
			}
		}
	}
	
	public void clearSelection() {
		if (items != null) {
			for (TTUserItem item : items) {
				item.checked = false;
			}
			checkedItems.clear();
		}
	}

	/**
	 * Maps the adapter index to a child of the list and rebinds that child in place. With first
	 * visible position 10, index 13 is child 3; index 8 gives -2, so nothing happens, and the row
	 * is bound when it scrolls in.
	 */
	public void refreshItemView(int index, AbsListView listView) {
		int begin = listView.getFirstVisiblePosition();
		begin = index - begin;

		if (begin >= 0 && begin < listView.getChildCount()) {
			View view = listView.getChildAt(begin);
			if (view != null) {
				getView(index, view, listView);
			}
		}
	}

	public void setItems(List<TTUserItem> items) {
		this.items = items;
		syncCheckedState(items);
	}

	/* 返回true表示选中 */
	public boolean toggleItem(int index) {
		// Stays false when there is no list or the entry is null; an index outside the list throws
		// from List.get.
		boolean checked = false;
		if (items != null) {
			TTUserItem item = items.get(index);
			if (item != null) {
				item.checked = !item.checked;
				if (item.checked) {
					checkedItems.put(item.connectionId, item);
				} else {
					checkedItems.remove(item.connectionId);
				}
				checked = item.checked;
			}
		}
		return checked;
	}

	public TTUserItem getItemAt(int index) {
		return items == null ? null : items.get(index);
	}
	
	/**
	 * Clears first so that the map holds only the current items.
	 */
	public void selectAll() {
		if (items != null) {
			checkedItems.clear();
			for (TTUserItem item : items) {
				item.checked = true;
				checkedItems.put(item.connectionId, item);
			}
		}
	}
	
	/**
	 * Reads the flags rather than the map and returns the connectionId of each checked item in
	 * list order.
	 */
	public ArrayList<Integer> getCheckedPositions(){
		ArrayList<Integer> connIds = new ArrayList<Integer>();
		for(TTUserItem tt : items){
			if(tt.checked){
				connIds.add(tt.connectionId);
			}
		}
		
		return connIds;
	}

	/**
	 * Items that share a connectionId hold one map entry, so they count once.
	 */
	public int getCheckedCount() {
		return checkedItems.size();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder = null;
		View root = convertView;
		// New rows are inflated without a parent, and the holder is kept in the tag for recycled
		// rows.
		if (root == null) {
			root = inflater.inflate(R.layout.tt_choose_users_item, null);
			holder = new UserViewHolder(this);
			holder.avatarView = (ImageView) root.findViewById(R.id.img_icon);
			holder.sexIcon = (ImageView) root.findViewById(R.id.img_sex);
			holder.nameView = (TextView) root.findViewById(R.id.tv_user_name);
			holder.addressView = (TextView) root.findViewById(R.id.tv_user_address);
			holder.checkIcon = (ImageView) root.findViewById(R.id.image_check);
			root.setTag(holder);
		} else {
			holder = (UserViewHolder) root.getTag();
		}
		
		TTUserItem item = items.get(position);
		//设置名字
		holder.nameView.setText(item.name);
		//显示地址
		holder.addressView.setText(item.address);
		// Sex 0 shows the male icon and 1 the female icon; any other value hides the icon.
		if(item.sex == 0 || item.sex == 1){
			int resId = item.sex == 0 ? R.drawable.ic_tt_sex_male : R.drawable.ic_tt_sex_female;
			holder.sexIcon.setImageResource(resId);
			holder.sexIcon.setVisibility(View.VISIBLE);
		}else{
			holder.sexIcon.setVisibility(View.GONE);
		}
		
		if(showCheckBox){
			holder.checkIcon.setVisibility(View.VISIBLE);
			if(item.checked){
				holder.checkIcon.setImageResource(R.drawable.checkbox_check_2);
			}else{
				holder.checkIcon.setImageResource(R.drawable.checkbox_nor_2);
			}
		}else{
			holder.checkIcon.setVisibility(View.GONE);
		}
		
		// show pic
		String imgurl = item.headIconUrl == null ? null : item.headIconUrl;
		// The item's manufacturerResId is shown while loading, for an empty URI and on failure,
		// and is set directly when there is no URL.
		if (imgurl != null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageForEmptyUri(item.manufacturerResId)
			.showImageOnFail(item.manufacturerResId)
			.showImageOnLoading(item.manufacturerResId)
			.preProcessor(imageDownloader)
			.build();
			
			ImageLoader.getInstance().displayImage(imgurl, holder.avatarView, options);
		}else{
			holder.avatarView.setImageResource(item.manufacturerResId);
		}

		return root;
	}
}
