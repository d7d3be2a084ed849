/*
 * Builds a region picker: it reads a JSON array of entries with id, parent_id and name from an
 * asset, which it decodes as GBK, and splits them into top-level entries (parent_id 0) and child
 * lists keyed by parent id. It sorts the top-level list and hands both collections to
 * CityListAdapter for an expandable list. onCreate must create the two collections before
 * loadCities fills them. Tapping a child row returns that row's CityInfo to the caller and closes
 * the screen.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.CityInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySetter extends ExpandableListActivity {
	private CityListAdapter adapter;
	private ArrayList provinces;
	/**
	 * Maps an Integer parent id to an ArrayList of its child CityInfo entries, in the order they
	 * appear in the data.
	 */
	private HashMap childrenByParent;

	/**
	 * A JSONException ends the loop early, and entries parsed before it stay in both collections.
	 * A failed read leaves no parsable data, so nothing is loaded.
	 */
	private void loadCities() {
		String cityData = this.readCityData();
		try {
			JSONArray cityArray = new JSONArray(cityData);
			int length = cityArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject cityJSONObject = (JSONObject) cityArray.get(i);
				int id = cityJSONObject.getInt("id");
				int parentId = cityJSONObject.getInt("parent_id");
				CityInfo city = new CityInfo(id,
						parentId,
						cityJSONObject.getString("name"));
				if (parentId == 0) {
					this.provinces.add(city);
				} else {
					// The child list for a parent is created on its first child, so a parent with
					// no children has no key at all.
					if (this.childrenByParent.get(Integer.valueOf(parentId)) == null) {
						this.childrenByParent.put(
								Integer.valueOf(parentId),
								new ArrayList());
					}
					((ArrayList) this.childrenByParent.get(Integer.valueOf(parentId))).add(city);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the whole asset into memory before decoding it, so a multi-byte GBK character is never
	 * split across two 1024-byte chunks. On any exception it returns whatever was appended, which
	 * is nothing, because the append happens only after a full read.
	 */
	private String readCityData() {
		StringBuilder sb = new StringBuilder();

		try {
			AssetManager assets = this.getResources().getAssets();
			InputStream in = assets.open("kktv/city.dat");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			String result = new String(out.toByteArray(), "gbk");
			sb.append(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Intent it = new Intent();
		// The row's tag is a CityInfo, not a number, despite the extra's key. The caller receives
		// it with result code -1, which is Activity.RESULT_OK.
		it.putExtra("cityId", (CityInfo) v.getTag());
		this.setResult(-1, it);
		this.finish();
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_namecard_city_setter);
		((TextView)this.findViewById(R.id.kk_title_text)).setText(R.string.kk_city_set);
		ImageView backBtn = (ImageView)this.findViewById(R.id.left_bt);
		backBtn.setImageResource(R.drawable.kk_title_back);
		backBtn.setOnClickListener(new BackClickListener(CitySetter.this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		this.provinces = new ArrayList();
		this.childrenByParent = new HashMap();
		this.loadCities();
		// Only the top-level list is sorted here, in CityInfo's natural order. Child lists keep
		// their input order.
		Collections.sort(this.provinces);
		this.adapter = new CityListAdapter(this);
		this.adapter.setData(this.provinces, this.childrenByParent);
		this.setListAdapter(this.adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.adapter != null) {
			this.adapter.release();
		}
		this.adapter = null;
		if (this.provinces != null) {
			this.provinces.clear();
		}
		this.provinces = null;
		if (this.childrenByParent != null) {
			this.childrenByParent.clear();
		}
		this.childrenByParent = null;
	}
}
