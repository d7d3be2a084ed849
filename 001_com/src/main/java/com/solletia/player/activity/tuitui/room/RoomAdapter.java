/*
 * Backs the room grid with two lists shown back to back: rooms kept one by one by addRoom and
 * removeRoom, followed by a list that setLanRooms replaces as a whole. getRoom maps a grid
 * position onto whichever list holds it. getView reuses row views through a RoomViewHolder, which
 * bindRoomView refills for each position. Clicks on a row's device-count view reach
 * onRoomActionClicked, an empty hook that subclasses can override.
 */
package com.solletia.player.activity.tuitui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.activity.DrawableRes;
import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.activity.StringIds;
import com.solletia.player.core.proxy.AppLog;

import java.util.ArrayList;
import java.util.List;

public class RoomAdapter extends BaseAdapter {

    private List<TTRoom> apRooms = new ArrayList<TTRoom>();

    /**
     * setLanRooms replaces this as a whole, and it may be null; getCount treats null as empty.
     */
    private List<TTRoom> lanRooms;

    /** 上下文 */
    private Context context;

    public RoomAdapter(Context context) {
        this.context = context;
    }

    /**
     * 当前item 填充 列表项 内容
     */
    private void bindRoomView(int position, RoomViewHolder holder) {
        TTRoom room = getRoom(position);
        int drawId = 0;
        // Types other than the two server kinds leave drawId at 0.
        if (room.type == TTRoomType.APSERVER) {
            drawId = DrawableRes.room_ap_server;
        } else if (room.type == TTRoomType.LANSERVER) {
            drawId = DrawableRes.room_lan_server;

        }
        holder.iconView.setImageResource(drawId);
        String roomName = String.format(context.getString(StringIds.room_name_format),
                room.name);
        holder.nameView.setText(roomName);
        // INVISIBLE rather than GONE, so a hidden room still takes up its cell in the grid.
        holder.rootView.setVisibility(room.visible ? View.VISIBLE
                : View.INVISIBLE);
        holder.room = room;
        holder.deviceCountView
                .setVisibility(room.hasDevices ? View.VISIBLE : View.GONE);

        // Only LAN server rooms overwrite the count text.
        if (holder.room.type == TTRoomType.LANSERVER) {
            holder.deviceCountView.setText(room.deviceCount);
        }

    }

    public TTRoom getRoom(int position) {
        // Positions past the first list are offset into the second: with 2 rooms in apRooms and 3
        // in lanRooms, position 3 returns lanRooms.get(1).
        return position < apRooms.size() ? apRooms.get(position)
                : lanRooms.get(position - apRooms.size());
    }

    public void onRoomActionClicked(View view, View rootView, TTRoom room) {

    }

    public void removeRoom(String id) {
        AppLog.log("TTRoomListAdapter", "removeRoom id:" + id);
        // Removes at most the first room with a matching non-null id, and notifies only when one
        // is found.
        for (TTRoom room : apRooms) {
            if (room.id != null && room.id.equals(id)) {
                apRooms.remove(room);
                notifyDataSetChanged();
                // Leaving the loop right after remove keeps the for-each iterator from advancing
                // over the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }

    }

    /** Adds a room found on the LAN, in place of an older one of the same id */
    public void addRoom(TTRoom room) {
        // Removing first keeps the same id from being listed twice; the replacement goes to the
        // end of the list.
        removeRoom(room.id);
        apRooms.add(room);
        notifyDataSetChanged();
    }

    public void setLanRooms(List<TTRoom> lanRooms) {
        this.lanRooms = lanRooms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int aps = apRooms.size();
        int lans = lanRooms == null ? 0 : lanRooms.size();
        return aps + lans;
    }

    @Override
    public Object getItem(int position) {
        return getRoom(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // 填充页面 即每个列表项显示
            LayoutInflater factory = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = factory.inflate(LayoutIds2.tt_room_item, null);
            RoomViewHolder holder = new RoomViewHolder();
            holder.iconView = (ImageView) view.findViewById(IdRes.room_icon);
            holder.nameView = (TextView) view.findViewById(IdRes.room_name);
            holder.deviceCountView = (TextView) view
                    .findViewById(IdRes.room_device_count);
            holder.rootView = view;
            // The listener is created once per inflated view and reads the holder from the tag, so
            // it always acts on the room that bindRoomView most recently stored there.
            holder.deviceCountView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RoomViewHolder viewHolder = (RoomViewHolder) v.getTag();
                    onRoomActionClicked(v, viewHolder.rootView, viewHolder.room);
                }
            });

            holder.deviceCountView.setTag(holder);
            view.setTag(holder);
        }
        RoomViewHolder holder = (RoomViewHolder) view.getTag();
        bindRoomView(position, holder);
        return view;
    }
}
