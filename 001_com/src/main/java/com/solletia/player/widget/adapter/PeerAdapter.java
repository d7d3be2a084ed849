package com.solletia.player.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.adapter.data.Peer;

import java.util.List;

/**
 * 可提供控制的设备列表
 */
public class PeerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Peer> peers;

	public PeerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setPeers(List<Peer> peers) {
		this.peers = peers;
	}

	public Peer getPeer(int position) {
		return peers != null && position >= 0 && position < peers.size() ? peers.get(position) : null;
	}

	@Override
	public int getCount() {
		return peers == null ? 0 : peers.size();
	}

	@Override
	public Object getItem(int position) {
		return getPeer(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qscreen_item, null);
		}
		Peer peer = getPeer(position);
		if (peer != null) {
			boolean connected = peer.state == 2;
			((TextView) convertView.findViewById(R.id.qscreen_title)).setText(peer.name);
			((ImageView) convertView.findViewById(R.id.qscreen_syn)).setEnabled(connected);
			((ImageView) convertView.findViewById(R.id.qscreen_wifi)).setEnabled(connected);
			((TextView) convertView.findViewById(R.id.qscreen_sub_title)).setText(connected ? "已连接"
					: peer.state == 1 ? "连接中" : "点击连接");
		}
		return convertView;
	}
}
