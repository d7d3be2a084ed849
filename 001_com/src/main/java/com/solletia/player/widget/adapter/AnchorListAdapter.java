package com.solletia.player.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.platform.live.AnchorTag;
import com.solletia.platform.live.util.LiveImageLoader;
import com.solletia.player.R;
import com.solletia.player.core.api.mapping.result.Anchor;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播列表: avatar, nickname, site and viewers, and a follow button whose tag is the AnchorTag
 */
public class AnchorListAdapter extends BaseAdapter {
	private final Context context;
	private final LiveImageLoader imageLoader;
	private List<Anchor> list = new ArrayList<Anchor>();
	private OnClickListener attentionListener;

	public AnchorListAdapter(Context context, LiveImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
	}

	public void setOnAttentionClickListener(OnClickListener listener) {
		attentionListener = listener;
	}

	public void setList(List<Anchor> list) {
		this.list = list == null ? new ArrayList<Anchor>() : list;
		notifyDataSetChanged();
	}

	public Anchor getAnchor(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return getAnchor(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.live_anchor_item, parent, false);
		}
		Anchor anchor = list.get(position);
		((TextView) view.findViewById(R.id.txt_nickname)).setText(anchor.nickName);
		((TextView) view.findViewById(R.id.txt_online)).setText(
				context.getString(R.string.live_anchor_online, anchor.siteName, anchor.online));
		imageLoader.loadImage(anchor.avatarUrl, (ImageView) view.findViewById(R.id.img_avatar));
		Button attention = (Button) view.findViewById(R.id.btn_attention);
		attention.setText(anchor.attention == 1 ? R.string.live_unfollow : R.string.live_follow);
		attention.setTag(new AnchorTag(anchor, position));
		attention.setOnClickListener(attentionListener);
		return view;
	}
}
