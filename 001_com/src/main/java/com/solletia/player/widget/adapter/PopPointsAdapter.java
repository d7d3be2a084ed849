/*
 * Fills list rows from NearItem entries, each with a title, an optional subtitle and an icon, and
 * caps the row count at maxCount. setPoints and setMaxCount must be called before the list is
 * shown; maxCount starts at 0, which shows no rows.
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
import com.solletia.player.core.log.Logger;
import com.solletia.player.widget.adapter.data.NearItem;

import java.util.List;

/**
 * 周边电脑adapter
 * <p/>
 * Description: 负责设置每一行的数据 一个图标 pc数量， pc名称
 */
public class PopPointsAdapter extends BaseAdapter {

    private List<NearItem> points;
    private int maxCount;
    private final String tag = "PopPointsAdapter";
    private LayoutInflater inflater;

    /**
     * @param context context
     */
    public PopPointsAdapter(Context context) {
        // A null context leaves inflater null, and getView then returns null for every row.
        if (context != null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * @param maxCount maxCount
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * @param points NearItems
     */
    public void setPoints(List<NearItem> points) {
        this.points = points;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (points == null) {
            count = 0;
            Logger.debug(tag, "getCount " + count);
        } else if (points.size() > maxCount) {
            // Example: seven points with maxCount 5 give 5 rows; three points give 3.
            count = maxCount;
            Logger.debug(tag, "getCount " + count);
        } else {
            count = points.size();
            Logger.debug(tag, "getCount " + count);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Items are read straight from points in getView, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            return null;
        }
        View view = convertView;
        // A recycled row is reused and its fields overwritten; a new one is inflated only when
        // none is passed in.
        if (view == null) {
            view = inflater.inflate(R.layout.pop_points_item, null);
        }
        NearItem point = points.get(position);
        TextView tvpcCount = (TextView) view.findViewById(R.id.tv_point_count);
        TextView tvpcName = (TextView) view.findViewById(R.id.tv_point_name);
        ImageView imagepcIcon = (ImageView) view.findViewById(R.id.image_pc_icon);

        tvpcName.setText(point.title);
        if (point.subtitle != null) {
            tvpcCount.setText(point.subtitle);
            tvpcCount.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the subtitle's space in the layout, unlike GONE.
            tvpcCount.setVisibility(View.INVISIBLE);
        }
        // An icon id of 0 leaves the view's existing background as it is.
        if (point.iconResId != 0) {
            imagepcIcon.setBackgroundResource(point.iconResId);
        }
        return view;
    }
}
