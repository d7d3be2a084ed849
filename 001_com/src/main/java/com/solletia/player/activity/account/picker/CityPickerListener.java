package com.solletia.player.activity.account.picker;

import com.solletia.player.activity.account.bean.CityBean;
import com.solletia.player.activity.account.bean.ProvinceBean;

/**
 * Told the province and city set in a CityPickerDialog, with their indices.
 */
public interface CityPickerListener {
	void onLocationSelected(int firstId, int secondId, ProvinceBean province, CityBean city);
}
