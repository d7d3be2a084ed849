/*
 * Shows QScreenStatusItem entries in the qscreen_item row layout, titling each row with the item's
 * ssid. Items come in through setItems and can be read back with getItems. Row views are cached in
 * a QScreenStatusHolder kept as the view's tag. A status of 2 enables both icons and picks one
 * fixed subtitle label; any other status disables them and picks the other.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.adapter.data.QScreenStatusItem;

import java.util.List;

public class QScreenStatusAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<QScreenStatusItem> items;
    
    public QScreenStatusAdapter(Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Returns null for a missing list or a position at or past its end.
     */
    public QScreenStatusItem getItemAt(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }

    /**
     * Returns the stored list reference itself, so edits made through it reach this adapter and
     * show after the next notifyDataSetChanged.
     */
    public List<QScreenStatusItem> getItems() {
        return items;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setItems(List<QScreenStatusItem> items) {
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QScreenStatusHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.qscreen_item, null); 
            holder = new QScreenStatusHolder(this);
            holder.synIcon = (ImageView)convertView.findViewById(R.id.qscreen_syn);
            holder.title = (TextView)convertView.findViewById(R.id.qscreen_title);
            holder.subTitle = (TextView)convertView.findViewById(R.id.qscreen_sub_title);
            holder.wifiIcon = (ImageView)convertView.findViewById(R.id.qscreen_wifi);
            convertView.setTag(holder);
        } else {
            holder = (QScreenStatusHolder)convertView.getTag();
        }
        
        QScreenStatusItem item = getItemAt(position);
        if (item != null) {
            holder.title.setText(item.ssid);
            // Status 2 is the only value that enables both icons. Any other value, including
            // unknown ones, falls to the disabled state.
            boolean check = item.status == 2;
            holder.synIcon.setEnabled(check);
            holder.wifiIcon.setEnabled(check);
            // Unlike QScreenAdapter, these labels are literal text and not string resources.
            holder.subTitle.setText(check ? "已连接" : "点击连接");
        }
        return convertView;
    }

}
