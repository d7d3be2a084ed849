package com.solletia.player.activity.account.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solletia.player.activity.account.bean.CityBean;
import com.solletia.player.activity.account.bean.ProvinceBean;

import java.util.List;

/**
 * 城市选择: a province wheel and the wheel of its cities; the button tells the CityPickerListener
 * the province and city set, with their indices, and closes.
 */
public class CityPickerDialog extends Dialog implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	private final TextView headerView;
	private final NumberPicker provincePicker;
	private final NumberPicker cityPicker;
	private final Button button;
	private CityPickerListener listener;
	private List<ProvinceBean> provinces;

	public CityPickerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		headerView = new TextView(context);
		layout.addView(headerView);
		LinearLayout wheels = new LinearLayout(context);
		provincePicker = new NumberPicker(context);
		provincePicker.setOnValueChangedListener(this);
		wheels.addView(provincePicker, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		cityPicker = new NumberPicker(context);
		wheels.addView(cityPicker, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(wheels);
		button = new Button(context);
		button.setOnClickListener(this);
		layout.addView(button);
		setContentView(layout);
	}

	public void setListener(CityPickerListener listener) {
		this.listener = listener;
	}

	public void setHeaderTitle(String title) {
		headerView.setText(title);
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	public void setProvinces(List<ProvinceBean> provinces) {
		this.provinces = provinces;
		String[] names = new String[provinces.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = provinces.get(i).getName();
		}
		setValues(provincePicker, names);
		showCitys(0);
	}

	/** Sets the wheels to the province and its city; an index out of range stays at 0. */
	public void setSelection(int provinceIndex, int cityIndex) {
		if (provinceIndex < 0 || provinceIndex > provincePicker.getMaxValue()) {
			provinceIndex = 0;
		}
		provincePicker.setValue(provinceIndex);
		showCitys(provinceIndex);
		if (cityIndex < 0 || cityIndex > cityPicker.getMaxValue()) {
			cityIndex = 0;
		}
		cityPicker.setValue(cityIndex);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		showCitys(newVal);
	}

	private void showCitys(int provinceIndex) {
		List<CityBean> citys = provinces == null || provinces.isEmpty() ? null : provinces.get(
				provinceIndex).getCitys();
		String[] names = new String[citys == null ? 0 : citys.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = citys.get(i).getName();
		}
		setValues(cityPicker, names);
	}

	private static void setValues(NumberPicker picker, String[] names) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(Math.max(names.length - 1, 0));
		picker.setDisplayedValues(names.length == 0 ? null : names);
		picker.setValue(0);
	}

	@Override
	public void onClick(View v) {
		if (listener != null && provinces != null && !provinces.isEmpty()) {
			int provinceIndex = provincePicker.getValue();
			int cityIndex = cityPicker.getValue();
			ProvinceBean province = provinces.get(provinceIndex);
			CityBean city = province.getCitys().isEmpty() ? null : province.getCitys().get(cityIndex);
			listener.onLocationSelected(provinceIndex, cityIndex, province, city);
		}
		dismiss();
	}
}
