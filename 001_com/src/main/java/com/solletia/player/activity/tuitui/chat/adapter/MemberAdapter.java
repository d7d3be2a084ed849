package com.solletia.player.activity.tuitui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a room: name and model of each device, the owner marked. When this device runs
 * the room (isServer) it is the owner; else the device that created the hotspot is.
 */
public class MemberAdapter extends BaseAdapter {
	private final Context context;
	private List<TTDevice> devices = new ArrayList<TTDevice>();
	private boolean isServer;

	public MemberAdapter(Context context) {
		this.context = context;
	}

	public void setDevices(List<TTDevice> devices, boolean isServer) {
		this.devices = devices != null ? devices : new ArrayList<TTDevice>();
		this.isServer = isServer;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public TTDevice getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.tt_member_item, parent, false);
		}
		TTDevice device = devices.get(position);
		boolean owner = isServer ? device.isLocalDevice() : device.isApCreator();
		String name = device.getDisplayName();
		if (owner) {
			name = context.getString(R.string.tt_room_owner, name);
		}
		((TextView) view.findViewById(R.id.member_name)).setText(name);
		((TextView) view.findViewById(R.id.member_model)).setText(device.getDeviceModel());
		return view;
	}
}
