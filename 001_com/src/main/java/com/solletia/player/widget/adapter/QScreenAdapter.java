/*
 * Renders DeviceItem entries into qscreen_item rows for a ListView. The item list arrives through
 * setItems, and each row's views are found once and cached in a QScreenHolder stored as the view's
 * tag. A device's state decides whether both icons are enabled and which string resource the
 * subtitle shows. A missing list counts as empty, and out-of-range positions give no item.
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
import com.solletia.player.widget.adapter.data.DeviceItem;

import java.util.List;

public class QScreenAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DeviceItem> items;
    /**
     * Kept only to resolve the subtitle string resources in getView.
     */
    private Context context;
    public QScreenAdapter(Context context) {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }
    
    public DeviceItem getItemAt(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }
    
    /**
     * Replaces the list without calling notifyDataSetChanged, so callers must refresh the view
     * themselves.
     */
    public void setItems(List<DeviceItem> items) {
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
        QScreenHolder holder;
        // A new row gets its four child views looked up once; a reused row takes them from the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.qscreen_item, null); 
            holder = new QScreenHolder(this);
            holder.synIcon = (ImageView)convertView.findViewById(R.id.qscreen_syn);
            holder.title = (TextView)convertView.findViewById(R.id.qscreen_title);
            holder.wifiIcon = (ImageView)convertView.findViewById(R.id.qscreen_wifi);
            holder.subTitle = (TextView)convertView.findViewById(R.id.qscreen_sub_title);
            convertView.setTag(holder);
        } else {
            holder = (QScreenHolder)convertView.getTag();
        }
        DeviceItem item = getItemAt(position);
        if (item != null) {
            holder.title.setText(item.name);
            // Only state 2 enables the sync and wifi icons and selects qscreen_go_to_set. Every
            // other value disables both icons and shows qscreen_click_connect.
            boolean enabled = item.state == 2;
            holder.synIcon.setEnabled(enabled);
            holder.wifiIcon.setEnabled(enabled);
            holder.subTitle.setText(enabled ? context.getString(R.string.qscreen_go_to_set) : 
                context.getString(R.string.qscreen_click_connect));
        }
        
        return convertView;
    }

}
