package com.galmeto.meshow.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.http.HttpManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 商城的座驾: name, price and a buy button a car; a car the user owns says so */
class CarAdapter extends BaseAdapter {
	private final Context context;
	private final CarShop shop;
	private final ArrayList<Car> cars = new ArrayList<Car>();

	CarAdapter(Context context, CarShop shop) {
		this.context = context;
		this.shop = shop;
	}

	/** @param owned the ids of the cars the user has, comma-separated */
	void setCars(List list, String owned) {
		List<String> own = owned == null ? new ArrayList<String>() : Arrays.asList(owned.split(","));
		cars.clear();
		for (Object o : list) {
			Car car = (Car) o;
			car.owned = own.contains(String.valueOf(car.carId));
			cars.add(car);
		}
		notifyDataSetChanged();
	}

	/** @param carId the id of the car just bought */
	void onCarBought(String carId) {
		for (Car car : cars) {
			if (String.valueOf(car.carId).equals(carId)) {
				car.owned = true;
			}
		}
		notifyDataSetChanged();
	}

	void release() {
		cars.clear();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_shop_car_item, parent, false);
		}
		final Car car = cars.get(position);
		((TextView) convertView.findViewById(R.id.car_name)).setText(car.carName);
		((TextView) convertView.findViewById(R.id.car_price)).setText(context.getString(R.string.kk_car_price, car.price));
		Button buy = (Button) convertView.findViewById(R.id.car_buy);
		buy.setEnabled(!car.owned);
		buy.setText(car.owned ? R.string.kk_car_owned : R.string.kk_car_buy);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shop.progressDialog.setMessage(context.getString(R.string.kk_loading));
				shop.progressDialog.show();
				HttpManager.getInstance().buyCar(car.carId, shop.getIntent().getIntExtra("PaymentMethods.roomid", 0));
			}
		});
		return convertView;
	}
}
