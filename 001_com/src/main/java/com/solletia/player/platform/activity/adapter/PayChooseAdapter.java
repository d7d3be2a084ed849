package com.solletia.player.platform.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.player.platform.pay.R;
import com.solletia.player.platform.setting.KeyConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择表格: 每格为一种支付方式的按钮
 */
public class PayChooseAdapter extends BaseAdapter {

	/** 一种支付方式: 支付类型 (KeyConstants.PAY_TYPE_*) 和按钮图 */
	public static class ChooseType {
		public int type;
		public int chooseBtnResId;
	}

	private final Context mContext;
	private List<ChooseType> mDataList = new ArrayList<ChooseType>();

	public PayChooseAdapter(Context context) {
		mContext = context;
	}

	public void setDataList(List<ChooseType> dataList) {
		mDataList = dataList == null ? new ArrayList<ChooseType>() : dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public ChooseType getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_range_item, parent, false);
		}
		ChooseType item = getItem(position);
		TextView text = (TextView) convertView.findViewById(R.id.text_1);
		text.setBackgroundResource(item.chooseBtnResId);
		// black reads on every channel's tile colour
		text.setTextColor(Color.BLACK);
		text.setText(KeyConstants.getPayTypeName(mContext, item.type));
		return convertView;
	}
}
