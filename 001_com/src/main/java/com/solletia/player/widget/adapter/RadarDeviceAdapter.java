/*
 * Presents devices grouped into titled sections, stored as pairs of a section title and that
 * section's device list. Adapter positions run through the sections in order. getDeviceAt,
 * getSectionForPosition, getPositionForSection and getCount all derive their answers by walking
 * the sections and summing their sizes. Each row shows a device's name, distance, optional file
 * count and an icon that depends on whether the device is enabled. The section header overrides
 * fill header views with the title of the section a position falls in.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.SectionHeaderAdapter;
import com.solletia.player.widget.adapter.data.RadarDevice;

import java.util.List;

public class RadarDeviceAdapter extends SectionHeaderAdapter {
    private LayoutInflater inflater;
    /**
     * List order defines both section order and adapter position order. Each pair's list must be
     * non-null, since every walk calls size() on it.
     */
    private List<Pair<String, List<RadarDevice>>> devices;
    private Context context;
    public RadarDeviceAdapter(Context context) {
        // Kept only to format the distance and file-count strings in getItemView.
        this.inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        RadarDeviceHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.radar_item, null);
            holder = new RadarDeviceHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.image_device_icon);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            holder.fileSize = (TextView) convertView.findViewById(R.id.text_file_size);
            holder.distance = (TextView) convertView.findViewById(R.id.text_pc_distance);
            convertView.setTag(holder);
        } else {
            holder = (RadarDeviceHolder) convertView.getTag();
        }
        RadarDevice device = getDeviceAt(position); 
        holder.name.setText(device.name);
        
        holder.distance.setText(
                context.getString(R.string.radar_distance_n_meter, device.distance));
        // A null fileCount hides the size label with INVISIBLE, which keeps its space in the row.
        if(device.fileCount != null) {
            holder.fileSize.setText(
                    context.getString(R.string.radar_file_size, device.fileCount));
            holder.fileSize.setVisibility(View.VISIBLE);
        } else {
            holder.fileSize.setVisibility(View.INVISIBLE);
        }
        // Disabled devices show only the locked background. Enabled ones get the enabled
        // background, plus their icon resource when iconType is 0 and iconRes is not -1; otherwise
        // the image is cleared.
        if(!device.enabled) {
            holder.icon.setImageBitmap(null);
            holder.icon.setBackgroundResource(R.drawable.radar_device_locked);
        } else {
            holder.icon.setBackgroundResource(R.drawable.radar_device_enable);
            if(device.iconType == 0 && device.iconRes != -1) {
                holder.icon.setImageResource(device.iconRes);
            } else {
                holder.icon.setImageBitmap(null);
            }
        }
        return convertView;
    }
    
    /**
     * Returns only the first section's devices, or null when there is no data or no section.
     */
    public List<RadarDevice> getDevices() {
        if(devices != null && devices.size() != 0) {
            return devices.get(0).second;
        }
        return null;
    }
    
    public void setDevices(List<Pair<String, List<RadarDevice>>> devs) {
        this.devices = devs;
    }
    @Override
    public void bindItemView(View v, int position, int color) {
        TextView w = (TextView) v;
        w.setText(getSectionTitles()[getSectionForPosition(position)]);
        // Only the low 8 bits of color survive the shift and become the alpha byte. For example,
        // color 0x80 gives background 0x80bad2de and text color 0x80000000, which is black at that
        // alpha.
        w.setBackgroundColor((color << 24) | 0x00bad2de);
        w.setTextColor((color << 24));
    }
    @Override
    protected void updateSectionHeader(View tag, int position, boolean b) {
        // Shows the row's header with its section title when b is true; otherwise removes the
        // header from the layout with GONE.
        if(b) {
            tag.findViewById(R.id.header).setVisibility(View.VISIBLE);
            ((TextView) tag.findViewById(R.id.header)).setText(getSectionTitles()[getSectionForPosition(position)]);
        } else {
            tag.findViewById(R.id.header).setVisibility(View.GONE);
        }
    }
    @Override
    protected void loadPage(int position) {

    }
    /**
     * Returns null when no data is set; otherwise one title per section, in order.
     */
    public String[] getSectionTitles() {
        String[] result = null;
        
        if(devices != null) {
            result = new String[devices.size()];
            for(int i = 0; i < devices.size(); i ++) {
                result[i] = devices.get(i).first;
            }
        }
        
        return result;
    }
    
    /**
     * Walks the sections with a running total. With section sizes 2 and 3, position 3 is outside
     * 0..1, the total becomes 2, and 3 falls in 2..4, giving the second section's device at index
     * 1. Positions outside every section return null.
     */
    public RadarDevice getDeviceAt(int position) {
        RadarDevice result = null;
        if(devices != null) {
            int total = 0;
            for(int i = 0; i < devices.size(); i ++) {
                if(position >= total && position < total + devices.get(i).second.size()) {
                    result = devices.get(i).second.get(position - total);
                    break;
                }
                total += devices.get(i).second.size();
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        // Sum of all section sizes, or 0 without data.
        int total = 0;
        if(devices != null) {
            for(int i = 0; i < devices.size(); i ++) {
                total += devices.get(i).second.size();
            }
        }
        return total;
    }
    
    @Override
    public Object getItem(int position) {
        return getDeviceAt(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * First clamps section into the valid range, then returns that section's first position. With
     * sizes 2 and 3, section 1 gives 2, and section 5 is clamped to 1, also giving 2. With no data
     * or no sections the result is 0.
     */
    @Override
    public int getPositionForSection(int section) {
        int result = 0;
        if(devices != null) {
            if(section < 0) {
                section = 0;
            } else if(section >= devices.size()) {
                section = devices.size() - 1;
            }
            int total = 0;
            for(int i = 0; i < devices.size(); i ++) {
                if(section == i) {
                    result = total;
                    break;
                }
                total += devices.get(i).second.size();
            }
        }
        return result;
    }
    
    @Override
    public int getSectionForPosition(int position) {
        // Starts at 0 for missing data but at -1 once data exists, so a position past the last
        // section returns -1. With sizes 2 and 3, positions 0-1 map to section 0 and 2-4 to
        // section 1.
        int result = 0;
        if(devices != null) {
            result = -1;
            int total = 0;
            for(int i = 0; i < devices.size(); i ++) {
                if(position >= total && position < total + devices.get(i).second.size()) {
                    result = i;
                    break;
                }
                total += devices.get(i).second.size();
            }
        }
        return result;
    }
    
    @Override
    public Object[] getSections() {
        return getSectionTitles();
    }


}
