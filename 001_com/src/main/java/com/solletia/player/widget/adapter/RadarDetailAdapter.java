/*
 * Lists FileItem entries in radar_detail_list_item rows, optionally led by a "back to parent
 * folder" row that shifts every data index by one. Thumbnails are read from the inherited bitmap
 * cache, keyed by file path. refreshImage repaints one visible row from that cache and uses the
 * path stored as the icon's tag, so a recycled row is not given another file's picture. A row
 * without a usable bitmap falls back to the item's icon resource. A flag set through
 * setShowCloudIcon decides whether each row shows its cloud-status icon.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.log.loader.AsyncImageAdapter;
import com.solletia.player.widget.adapter.data.FileItem;

import java.util.List;

public class RadarDetailAdapter extends AsyncImageAdapter {
    private LayoutInflater inflater;
    private List<FileItem> items;
    /**
     * When true, position 0 is the back row and item i sits at position i + 1; getCount, getView
     * and refreshImage all apply this offset.
     */
    private boolean showBackFolder;
    private boolean showCloudIcon;
    
    public RadarDetailAdapter(Context context, AbsListView listView) {
        super(context, listView);
        // Gives the base class a loader built on the same inherited bitmap cache that getView and
        // refreshImage read from.
        setBitmapLoader(new BitmapLoader(bitmapCache));
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public void cancelLoading() {
        // Empties the inherited load queue of pending requests.
        loadQueue.clear();
     }

    @Override
    public void loadImage(int dataIndex, View imageView) {
        
    }
    
    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    /**
     * position is the adapter position, while index is the child index among the views listView
     * currently holds, as getChildAt expects. The method returns true on every path, including
     * when nothing was updated.
     */
    @Override
    public boolean refreshImage(int position, int index) {
        // With the back row shown, position 3 maps to items index 2, and position 0 maps to -1,
        // which the range check below rejects.
        int dataIndex = showBackFolder ? position - 1 : position;
        if (getCount() != 0 && (dataIndex < getCount()) && dataIndex >= 0) {
            View child = listView.getChildAt(index);
            RadarDetailHolder holder = (RadarDetailHolder)child.getTag();
            FileItem item = items.get(dataIndex);
            String path = item.path;
            String data = (String)holder.sourceIcon.getTag();
            // 仅当图标仍对应该文件路径时才更新
            if (data != null && data.equals(path)) {
                // A missing or recycled bitmap falls back to the item's own icon, with the frame
                // background removed and 2-pixel padding. A live one gets the video frame
                // background.
                Bitmap bitmap = bitmapCache.getBitmap(path);
                if (bitmap != null && !bitmap.isRecycled()) {
                    holder.sourceIcon.setImageBitmap(bitmap);
                    holder.sourceIcon.setBackgroundResource(R.drawable.radar_video_frame_bg);
                } else {
                    holder.sourceIcon.setBackgroundDrawable(null);
                    holder.sourceIcon.setPadding(2, 2, 2, 2);
                    holder.sourceIcon.setImageResource(item.iconRes);
                }
                if (showCloudIcon) {
                }
            }
        }
        return true;
    }
    
    public void setShowBackFolder(boolean value) {
        showBackFolder = value;
    }
    
    public void setShowCloudIcon(boolean value) {
        showCloudIcon = value;
    }

    public boolean isShowBackFolder() {
        return showBackFolder;
    }

    @Override
    public int getCount() {
        // Adds one row for the back entry: five items with showBackFolder give 6. A null list
        // gives 0 even when the back row is enabled.
        return items == null ? 0 : ((showBackFolder) ? items.size() + 1 : items.size());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadarDetailHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.radar_detail_list_item, null); 
            holder = new RadarDetailHolder(this);
            holder.sourceIcon = (ImageView)convertView.findViewById(R.id.image_source_icon);
            holder.sourceName = (TextView)convertView.findViewById(R.id.text_source_name);
            holder.cloudIcon = (ImageView)convertView.findViewById(R.id.image_cloud_icon);
            
            convertView.setTag(holder);
        } else {
            holder = (RadarDetailHolder)convertView.getTag();
        }
        // 第一行为返回上级目录
        if (showBackFolder && position == 0) {
            // The back row clears any frame background and padding left from when this reused view
            // last showed a file.
            holder.sourceIcon.setBackgroundDrawable(null);
            holder.sourceIcon.setPadding(2, 2, 2, 2);
            holder.sourceIcon.setImageResource(R.drawable.ic_back_folder);
            holder.sourceName.setText(R.string.radar_detail_back_folder);
        } else {
            // Same offset as refreshImage: the data index is one less than the position while the
            // back row is shown.
            int dataIndex = showBackFolder ? position - 1 : position;
            FileItem item = items.get(dataIndex);
            String path = item.path;
            if (path != null && !"".equals(path)) {
                // This tag is what refreshImage compares against to decide whether the row still
                // shows this file.
                holder.sourceIcon.setTag(path);
            }
            // A null or empty path skips the cache lookup, so the row always gets the item's icon
            // resource.
            Bitmap bitmap = (path != null && !"".equals(path)) ? bitmapCache.getBitmap(path) : null;
            if (bitmap == null || bitmap.isRecycled()) {
                holder.sourceIcon.setBackgroundDrawable(null);
                holder.sourceIcon.setPadding(2, 2, 2, 2);
                holder.sourceIcon.setImageResource(item.iconRes);
            } else {
                holder.sourceIcon.setImageBitmap(bitmap);
                holder.sourceIcon.setBackgroundResource(R.drawable.radar_video_frame_bg);
            }
            // Items of type 10 show their extra value in grey parentheses after the name, rendered
            // through Html.fromHtml, and never show the cloud icon.
            if (item.type == 10) {
                holder.sourceName.setText(Html.fromHtml(
                        (item.name + "<font color=\"#999999\">(" + item.extra + ")<font>")));
                holder.cloudIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.sourceName.setText(item.name);
                // With showCloudIcon set, the icon reflects item.inCloud. Otherwise it is hidden
                // with INVISIBLE, which still reserves its space in the row.
                if (showCloudIcon) {
                    if (item.inCloud) {
                        holder.cloudIcon.setImageResource(R.drawable.icon_cloud_exist);
                    } else {
                        holder.cloudIcon.setImageResource(R.drawable.icon_cloud_not_exist);
                    }
                    holder.cloudIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.cloudIcon.setVisibility(View.INVISIBLE);
                }
            }
            
        }

        return convertView;
    }
    
}
