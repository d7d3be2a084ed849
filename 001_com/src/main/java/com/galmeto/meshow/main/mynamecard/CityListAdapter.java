package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galmeto.meshow.model.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provinces as groups, their cities as children; each row's tag is its CityInfo.
 */
class CityListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<CityInfo> provinces = new ArrayList<CityInfo>();
	private HashMap<Integer, ArrayList<CityInfo>> cities = new HashMap<Integer, ArrayList<CityInfo>>();

	CityListAdapter(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	void setData(ArrayList provinces, HashMap childrenByParent) {
		this.provinces = provinces;
		this.cities = childrenByParent;
		notifyDataSetChanged();
	}

	void release() {
		context = null;
	}

	private List<CityInfo> citiesOf(int groupPosition) {
		List<CityInfo> list = cities.get(provinces.get(groupPosition).getId());
		return list == null ? new ArrayList<CityInfo>() : list;
	}

	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return citiesOf(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provinces.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return citiesOf(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return provinces.get(groupPosition).getId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return citiesOf(groupPosition).get(childPosition).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	private View row(CityInfo city, View convertView, ViewGroup parent, int padding) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setPadding(padding, 12, 12, 12);
		view.setText(city.getName());
		view.setTag(city);
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(provinces.get(groupPosition), convertView, parent, 48);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row(citiesOf(groupPosition).get(childPosition), convertView, parent, 72);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
