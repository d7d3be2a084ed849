/*
 * Fills the panel for a tapped map point: its name, an add or delete footprint button and a list
 * of nearby items. Callers push data with updatePanel at any time, and the data is kept in fields.
 * refreshPanel draws it only once onCreateView has found the views and set the context, so data
 * given earlier is drawn when the view is created. The record button asks the RadarDataManager to
 * add the point when no footId is set and to delete otherwise. Item taps are forwarded by position
 * to a TabSelectListener.
 */
package com.solletia.player.activity.radar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.radar.overlay.RadarPoint;
import com.solletia.player.core.api.mapping.result.ScanData;
import com.solletia.player.core.api.mapping.result.ScanNodeResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.log.location.model.LocationInfo;
import com.solletia.player.core.radar.RadarDataManager;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.ItemClickCallback;
import com.solletia.player.widget.LinearListView;
import com.solletia.player.widget.adapter.PopPointsAdapter;
import com.solletia.player.widget.adapter.data.NearItem;

import java.util.List;

/**
 * 地图上的点图层被点击后弹出的信息面板
 */
public class PointPanelFragment extends Fragment implements View.OnClickListener,
		ItemClickCallback {
	private TextView nameView;
	private TextView recordView;
	private LinearListView listView;
	private View footerView;

	private List<NearItem> items;
	private PopPointsAdapter adapter;
	
	private ScanNodeResult scanResult;
	private RadarPoint pointLocation;

	/**
	 * The shared radar manager, set by setFootprintCallback. Without it, add shows the failure
	 * toast and delete does nothing.
	 */
	private RadarDataManager footprintCallback;
	private String pointName;
	/**
	 * The point's footprint id. Null selects the add text and action; any other value selects
	 * delete.
	 */
	private String pointId;
	/**
	 * Set in onCreateView; refreshPanel draws nothing while it is null.
	 */
	private Context context;
	private boolean panelLogin;
	
	private TabSelectListener itemClickListener;
	
	/** 将选中的点加入足迹 */
	private void addFootprint(){
		// Login is checked first. After that, the scan result, point and manager must all be
		// present, or a failure toast is shown. The footprint takes city, name and address from
		// the scan data and coordinates converted from the point.
		if (!VipManager.getInstance().isLogin()) {
			ToastUtils.show(context, R.string.radar_use_foot_need_login);
		} else {
			if (scanResult != null && pointLocation != null && footprintCallback != null) {
				// Step1 获取扫图结果数据信息
				ScanData scanData = scanResult.data;
				// Step2 获取当前经纬度
				LocationInfo location = PlayerLauncher.toLocationInfo(pointLocation.getPoint());
				// 加入足迹
				footprintCallback.addFootprint(scanData.city, scanData.name,scanData.address, location.getLatitude(), location.getLongitude());
			} else {
				ToastUtils.show(context,R.string.radar_add_footprint_fail);
			}
		}
	}
	
	private void deleteFootprint(){
		if (pointId != null && footprintCallback != null) {
			footprintCallback.deleteFootprint();
		}
	}
	
	/**
	 * Only drops the reference; refreshPanel builds a new adapter on every refresh that has items.
	 */
	public void resetAdapter(){
		adapter = null;
	}

	@Override
	public void onItemClick(ViewGroup parent, View view, int position, long id) {
		if(itemClickListener != null){
			// The item position is passed on as a tab position.
			itemClickListener.onTabSelected(position);
		}
	}
	
	public void setItemClickListener(TabSelectListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	public void setFootprintCallback(RadarDataManager footprintCallback){
		this.footprintCallback = footprintCallback;
	}

	public void updatePanel(String name,ScanNodeResult result,RadarPoint point, List<NearItem> citems, String footId) {
		// Shorthand that treats the user as logged in.
		updatePanel(name,result, point, citems, footId, true);
	}
	
	public void updatePanel(String name,ScanNodeResult result,RadarPoint point, List<NearItem> citems,String footId, boolean isLogin) {
		// Data is stored even before the views exist. onCreateView then calls refreshPanel, with
		// the stored isLogin.
		panelLogin = isLogin;
		scanResult = result;
		items = citems;
		pointLocation = point;
		pointId = footId;
		pointName = name;
		if (nameView != null && listView != null && recordView != null) {
			refreshPanel(isLogin);
		} else {
			Logger.info("PointPanelFragment", "refreshPanel 不刷新");
		}
	}

	public void refreshPanel(boolean isLogin) {
		Context con = context;
		// Needs a point and the context from onCreateView; otherwise nothing is drawn.
		if (pointLocation != null && con != null) {
			// 地址文字设置
			if (pointName != null) {
				nameView.setText(pointName + "");
			}
			
			// 背景设置
			int backgroundId;
			int recoreBack;
			// Logged in with no items uses map_pop_panel_login, and with items its _expand
			// variant. Logged out uses map_pop_panel or map_pop_panel_expand and hides the record
			// button. The record background follows the same empty or non-empty split.
			if (items == null || items.size() == 0) {
				backgroundId = R.drawable.map_pop_panel_login;
				recoreBack = R.drawable.map_pop_record_point;
			} else {
				backgroundId = R.drawable.map_pop_panel_login_expand;
				recoreBack = R.drawable.map_pop_panel_record_login_expand;
			}

			if (!isLogin) {
				if (items == null || items.size() == 0) {
					backgroundId = R.drawable.map_pop_panel;
				} else {
					backgroundId = R.drawable.map_pop_panel_expand;
				}
				// 没有登陆的时候，不显示添加足迹
				recordView.setVisibility(View.GONE);

			} else {
				String text = (pointId == null) ? getString(R.string.radar_btn_add_footprint) : getString(R.string.radar_btn_delete_footprint);
				recordView.setText(text);
				recordView.setBackgroundResource(recoreBack);
				recordView.setVisibility(View.VISIBLE);

			}
			nameView.setBackgroundResource(backgroundId);
			
			// 三个以上显示更多商户
			if (items != null && items.size()>0) {
				for (NearItem item : items) {
					Logger.debug("PointPanelFragment", item.title +" - count:"+ item.subtitle);
				}
				// 初始化
				Logger.info("PointPanelFragment", "init 刷新List "+items.size());
				// The adapter shows at most 3 items. With more, a footer row is added once and
				// reused, and it is removed when 3 or fewer remain. Example: 5 items show 3 rows
				// plus the footer, and a later refresh with 2 items removes it.
				if(items.size() > 3){
					if(footerView == null){
						footerView = getLayoutInflater(null).inflate(R.layout.pop_points_footer_item, null);
						listView.addFooterView(footerView);
					}
				} else {
					if(footerView != null) {
						listView.removeFooterView(footerView);
						footerView = null;
					}
				}
				
				PopPointsAdapter adapter = new PopPointsAdapter(con);
				adapter.setMaxCount(3);
				adapter.setPoints(items);
				listView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(adapter);
				this.adapter = adapter;
			} else {
				Logger.info("PointPanelFragment", "init 隐藏List "+(items == null ? 0 : items.size()));
				listView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_point_name:
			Logger.info("debug", "PointName");
			break;
		case R.id.tv_point_record:
			Logger.info("debug", "PointRecord");
			// The same pointId test that chose the button text picks the action.
			if (pointId == null) {
				addFootprint();
			} else {
				deleteFootprint();
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_pop_panel, null);
		listView = (LinearListView) view.findViewById(R.id.listview_point);
		nameView = (TextView) view.findViewById(R.id.tv_point_name);
		recordView = (TextView) view.findViewById(R.id.tv_point_record);

		listView.setOnItemClickCallback(this);
		nameView.setOnClickListener(this);
		recordView.setOnClickListener(this);
		// The context must be set before the refresh below, which draws nothing without it.
		this.context = getActivity();
		// Refreshes with the login state last given to updatePanel.
		refreshPanel(panelLogin);
		return view;
	}
}
