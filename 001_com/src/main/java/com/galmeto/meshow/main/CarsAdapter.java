package com.galmeto.meshow.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.shop.Car;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的座驾列表; the cars come from the live server and are copied in, since the caller clears
 * the list it hands over.
 */
class CarsAdapter extends BaseAdapter {
	private Context context;
	private final List<Car> cars = new ArrayList<Car>();

	CarsAdapter(Context context, UserCars activity) {
		this.context = context;
	}

	/** 请求用户的座驾; the reply arrives in UserCars.onMessage */
	void loadCars(int userId) {
		HttpManager.getInstance().getUserCars(userId);
	}

	@SuppressWarnings("unchecked")
	void setCars(ArrayList list) {
		cars.clear();
		cars.addAll(list);
		notifyDataSetChanged();
	}

	void release() {
		cars.clear();
		context = null;
	}

	@Override
	public int getCount() {
		return cars.size();
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return cars.get(position).carId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setPadding(24, 16, 24, 16);
		view.setText(cars.get(position).carName);
		return view;
	}
}
