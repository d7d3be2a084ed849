package com.solletia.player.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.adapter.data.ImportFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入文件夹列表：一行一个文件夹，点勾选图标切换是否导入
 */
public class ImportFileAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private List<ImportFileBean> items = new ArrayList<ImportFileBean>();

	public ImportFileAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<ImportFileBean> items) {
		this.items = items == null ? new ArrayList<ImportFileBean>() : items;
	}

	/** 勾选的文件夹路径 */
	public ArrayList<String> getCheckedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		for (ImportFileBean item : items) {
			if (item.isCheck()) {
				paths.add(item.getFilePath());
			}
		}
		return paths;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_folder_list_item, parent, false);
			convertView.findViewById(R.id.check_import).setOnClickListener(this);
		}
		ImportFileBean item = items.get(position);
		((TextView) convertView.findViewById(R.id.text_import_folder)).setText(item.getFilePath());
		ImageView check = (ImageView) convertView.findViewById(R.id.check_import);
		check.setTag(position);
		check.setImageResource(item.isCheck() ? R.drawable.checkbox_check_2 : R.drawable.checkbox_nor_2);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ImportFileBean item = items.get((Integer) v.getTag());
		item.setCheck(!item.isCheck());
		notifyDataSetChanged();
	}
}
