/*
 * Shows SelectFolderBean entries as select_folder_list_item rows, each with the folder name and a
 * checkbox image for the bean's check flag. folders and selectedPaths are package-visible so
 * SelectFolderCheckListener can toggle a bean, update the selected paths and redraw the list. One
 * listener is attached per inflated row, and getView re-tags the checkbox with the current
 * position on every call so the listener reads the row it sits on.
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
import com.solletia.player.widget.adapter.data.SelectFolderBean;

import java.util.List;

public class SelectFolderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<SelectFolderBean> folders;
    List<String> selectedPaths;

    public SelectFolderAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setFolders(List<SelectFolderBean> folders) {
        this.folders = folders;
    }

    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    /**
     * No item or stable id is exposed: every position yields null and 0.
     */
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
        SelectFolderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_folder_list_item, null);
            holder = new SelectFolderViewHolder(SelectFolderAdapter.this);
            holder.title = (TextView) convertView.findViewById(R.id.text_import_folder);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.check_import);
            convertView.setTag(holder);
            holder.checkBox.setOnClickListener(new SelectFolderCheckListener(SelectFolderAdapter.this));
        } else {
            holder = (SelectFolderViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row keeps its listener but changes position.
        holder.checkBox.setTag(position);

        SelectFolderBean folderBean = folders.get(position);
        holder.title.setText(folderBean.getFileName());
        if (folderBean.isCheck()) {
            holder.checkBox.setImageResource(R.drawable.checkbox_check_2);
        } else {
            holder.checkBox.setImageResource(R.drawable.checkbox_nor_2);
        }

        return convertView;
    }
}
