/*
 * Supplies the views for one page of emoticon entries. Type 2 entries are shown as text built by
 * EmotionTextHelper, and all other types as an image. Classic entries (type 0) also get a fixed
 * size and padding. Sizes are given in dp and converted to pixels once, in the constructor.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;

import java.util.List;

public class EmotionPageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<EmotionFace> items;
	public int iconSize = 43;
	private int iconPadding = 5;
	private LinearLayout.LayoutParams itemLayoutParams;
	
	public EmotionPageAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		float mDensity = context.getResources().getDisplayMetrics().density;
		// At density 2.0, 43 dp becomes 86 px and 5 dp of padding becomes 10 px.
		iconSize = (int) (iconSize * mDensity);
		iconPadding = (int) (iconPadding * mDensity);
	}
	
	/**
	 * Throws if setItems was never called or if position is out of range.
	 */
	public EmotionFace getEntry(int position) {
		return items.get(position);
	}
	
	public void setItems(List<EmotionFace> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 表情页面表情项容器视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmotionFace entry = items.get(position);
		View entryView = null;
		// 类型 2 为文字表情，其余为图片
		if( entry.type != 2 ) {
			if( convertView == null ) {
				convertView = inflater.inflate(LayoutIds2.emotionImageItem, null);
			}
			ImageView imageView = (ImageView)convertView.findViewById(IdRes.emotionIcon);
			entryView = imageView;
			imageView.setImageResource(entry.resourceId);	
			if( entry.type == 0 ) {
				imageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);	
				// One LayoutParams object is created on first use and shared by every classic
				// image view.
				if( itemLayoutParams == null ) {
					itemLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
				}
				imageView.setLayoutParams(itemLayoutParams);
			}
		}
		else {
			if( convertView == null ) {
				convertView = inflater.inflate(LayoutIds2.emotionTextItem, null);		
			}
			TextView textView = (TextView)convertView.findViewById(IdRes.emotionText);
			entryView = textView;
			CharSequence spanned = EmotionTextHelper.buildEmotionText(context, entry.text, false, 0, 0);
			textView.setText(spanned);
		}
		// An index of 0 means no background. Any other value is used as a drawable resource id on
		// the icon or text view itself, not on the row container.
		if( entry.index != 0 ) {
			entryView.setBackgroundResource(entry.index);
		}
		return convertView;
	}

}
