package com.solletia.player.activity.account.picker;

import android.content.Context;

import com.solletia.player.activity.account.bean.CityBean;
import com.solletia.player.activity.account.bean.ProvinceBean;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据: reads the provinces and their cities from a JSON asset
 * ([{"code":11,"name":"北京","citys":[{"code":1101,"name":"北京"}]}, ...]) and finds codes in them.
 */
public class CityDataHelper {

	private static final String TAG = "CityDataHelper";

	/** The provinces of the asset file, an empty list when it can't be read. */
	public static List<ProvinceBean> loadProvinces(Context context, String fileName) {
		List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
		try {
			JSONArray array = new JSONArray(FileUtils.readString(context.getAssets().open(fileName)));
			for (int i = 0; i < array.length(); i++) {
				JSONObject provinceJson = array.getJSONObject(i);
				ProvinceBean province = new ProvinceBean(provinceJson.getInt("code"), provinceJson.getString("name"));
				JSONArray citys = provinceJson.optJSONArray("citys");
				for (int j = 0; citys != null && j < citys.length(); j++) {
					JSONObject cityJson = citys.getJSONObject(j);
					province.getCitys().add(new CityBean(cityJson.getInt("code"), cityJson.getString("name")));
				}
				provinces.add(province);
			}
		} catch (IOException e) {
			Log.e(TAG, "loadProvinces: " + e);
		} catch (JSONException e) {
			Log.e(TAG, "loadProvinces: " + e);
		}
		return provinces;
	}

	/** @return the index of the province with the code, or -1 */
	public static int indexOfProvince(List<ProvinceBean> provinces, int provinceCode) {
		for (int i = 0; provinces != null && i < provinces.size(); i++) {
			if (provinces.get(i).getCode() == provinceCode) {
				return i;
			}
		}
		return -1;
	}

	/** @return the index of the city with the code in the province, or -1 */
	public static int indexOfCity(ProvinceBean province, int cityCode) {
		List<CityBean> citys = province.getCitys();
		for (int i = 0; i < citys.size(); i++) {
			if (citys.get(i).getCode() == cityCode) {
				return i;
			}
		}
		return -1;
	}

	/** @return where the city with the code stands, or null when no province holds it */
	public static DefaultCityResult findDefaultCity(List<ProvinceBean> provinces, int cityCode) {
		for (int i = 0; i < provinces.size(); i++) {
			int cityIndex = indexOfCity(provinces.get(i), cityCode);
			if (cityIndex != -1) {
				DefaultCityResult result = new DefaultCityResult();
				result.provinceIndex = i;
				result.cityIndex = cityIndex;
				return result;
			}
		}
		return null;
	}
}
