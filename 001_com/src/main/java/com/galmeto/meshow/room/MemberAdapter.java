package com.galmeto.meshow.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.webkit.RoomMember;

import java.util.ArrayList;

/**
 * 房间成员: one row a member, then one more row (tempItemCount) that loads more members while
 * some are missing, or tells the guests once all are there. A member row picks that member.
 */
class MemberAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final RoomMemLayout layout;
	private final Context context;
	private final ArrayList<RoomMember> shown = new ArrayList<RoomMember>();
	private int count;
	private int guests;
	private boolean more;
	RoomMember selectedMember;

	MemberAdapter(RoomMemLayout layout, ListView list, Context context) {
		this.layout = layout;
		this.context = context;
		list.setOnItemClickListener(this);
	}

	/** takes the layout's members and counts (main thread) */
	void refresh() {
		synchronized (layout.lock) {
			shown.clear();
			shown.addAll(layout.members);
			count = Math.min(layout.tempItemCount, shown.size() + 1);
			guests = layout.loadedOffset;
			more = shown.size() < layout.totalMemberCount - layout.loadedOffset;
		}
		notifyDataSetChanged();
	}

	void reset() {
		selectedMember = null;
		refresh();
	}

	void clear() {
		selectedMember = null;
		shown.clear();
		count = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	/** the member, null for the last row past the members */
	@Override
	public Object getItem(int position) {
		return position < shown.size() ? shown.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_member_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.member_name);
		if (position < shown.size()) {
			RoomMember m = shown.get(position);
			name.setText(m.userName);
			convertView.setSelected(m.equals(selectedMember));
		} else if (more) {
			name.setText(R.string.kk_room_member_more);
		} else {
			name.setText(context.getString(R.string.kk_room_guests, guests));
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < shown.size()) {
			selectedMember = shown.get(position);
			notifyDataSetChanged();
			if (layout.iconClickListener != null) {
				layout.iconClickListener.onIconClick(selectedMember);
			}
		} else if (more) {
			// the next page: the list is asked again up to 20 more
			layout.requestMembers(0, shown.size() + 20);
		}
	}
}
