package com.solletia.player.platform.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.player.platform.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选充值金额表格
 */
public class PayInputAmoutAdapter extends BaseAdapter {
	private final Context mContext;
	private List<Integer> mDataList = new ArrayList<Integer>();
	private int mPayType;

	public PayInputAmoutAdapter(Context context) {
		mContext = context;
	}

	public void setPayType(int payType) {
		mPayType = payType;
	}

	public void setDataList(List<Integer> dataList) {
		mDataList = dataList == null ? new ArrayList<Integer>() : dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Integer getItem(int position) {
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
		TextView text = (TextView) convertView.findViewById(R.id.text_1);
		text.setText(mContext.getString(R.string.pay_amount_yuan, getItem(position)));
		return convertView;
	}
}
