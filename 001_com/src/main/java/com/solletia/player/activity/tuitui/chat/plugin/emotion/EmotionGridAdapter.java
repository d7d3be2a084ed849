/*
 * Backs a grid of tab icons, one EmotionCell per icon; after selectItem runs, exactly one cell is
 * marked selected, and that cell is drawn highlighted and disabled.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;

import java.util.List;

public class EmotionGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<EmotionCell> items;
	
	public EmotionGridAdapter(Context context) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void clearSelection() {
		for( EmotionCell item : items ) {
			item.selected = false;
		}
	}
	
	/**
	 * Clears every flag before setting the one at index, so only one cell stays selected, then
	 * redraws the grid; setItems must have been called first.
	 */
	public void selectItem(int index) {
		clearSelection();
		EmotionCell selected = items.get(index);
		selected.selected = true;
		notifyDataSetChanged();
	}
	
	/**
	 * Only the reference is stored, so selectItem changes the caller's own cell objects.
	 */
	public void setItems(List<EmotionCell> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmotionCell item = items.get(position);
		if( convertView == null ) {
			convertView = inflater.inflate(LayoutIds2.emotionTabItem, null);			 
		}
		ImageView imageView = (ImageView)convertView.findViewById(IdRes.emotionIcon);
		imageView.setImageResource(item.imageResId);
		// A selected cell shows its background in the selected state and is disabled; the others
		// reset that state and are re-enabled, because a recycled view still carries its last
		// look.
		if( item.selected ) {
			imageView.getBackground().setState(new int[] {android.R.attr.state_selected});
			imageView.setEnabled(false);
		}
		else {
			imageView.getBackground().setState(null);
			imageView.setEnabled(true);
		}
		return convertView;
	}

}
