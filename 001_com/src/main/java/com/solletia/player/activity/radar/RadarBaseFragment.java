/*
 * Shared base for the radar map and list. It keeps the RadarDataManager and PageStateListener
 * handed in by the parent, plus a ready flag that subclasses can set and that MainRadarFragment
 * checks before using the map. Its RadarScanCallback methods are empty for subclasses to override.
 * Opening a node builds one list of nearby nodes followed by scan-result nodes, then starts the
 * detail activity with that list and the chosen index. Coming back from that activity may show a
 * declaration dialog once.
 */
package com.solletia.player.activity.radar;

import android.content.Intent;

import com.solletia.player.R;
import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.api.mapping.result.ScanNodeResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.radar.RadarDataManager;
import com.solletia.player.core.radar.RadarScanCallback;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.fragment.BaseEventFragment;
import com.solletia.player.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达地图与雷达列表Fragment的基类
 */

public abstract class RadarBaseFragment extends BaseEventFragment implements RadarScanCallback {

	private final String logTag = "BaseRadarFragment";

	protected RadarDataManager dataManager;
	protected PageStateListener radarListener;
	private boolean ready;

	/** 是不是首次打开雷达，首次打展开提示 */
	private boolean pendingDeclare = true;

	private void showDeclareDialog() {
		String msg = getString(R.string.radar_user_declare);
		DialogHelper.showTitledDialog(getActivity(),
				getString(R.string.radar_declare), msg,
				getString(R.string.i_know),
				0);
	}

	/**
	 * These callbacks are empty defaults, so subclasses override only the scan events they use.
	 */
	@Override
	public void onScanBegin() {
	}

	@Override
	public void onScanDevice(List<ScanNode> nodes, final ScanNode node) {
	}

	@Override
	public void onScanEnd() {
	}

	@Override
	public void onScanProgress(final int status, final String nodeName,
			final String message) {
	}

	@Override
	public void onScanResponse(int status, ScanNodeResult result) {
	}

	@Override
	public void onScanAbort() {
	}

	@Override
	public void onScanRepeat() {
	}

	@Override
	public void onScanStart() {
	}

	@Override
	public void onLocationResponse(int locType, int errorCode, Location location, String address, boolean isInChina) {
	}

	@Override
	public void onStopRequested() {
	}
	
	public void setRadarListener(PageStateListener listener){
		radarListener = listener;
	}
	
	public void setDataManager(RadarDataManager manager){
		this.dataManager = manager;
	}

	protected void setReady() {
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	public void redirectDetailActivity(ArrayList<ScanNode> nodes, int position) {
		
		ScanNode currentMovie = nodes.get(position);
		String text = currentMovie.name;
		Logger.info(logTag, "redirectDetailActivity - Node: "+text+" - position:"+position+" - ID:"+currentMovie.nodeid);
		// A node of type 1 that is not enabled shows a one-button notice instead of opening the
		// detail page.
		if(currentMovie.type == 1){
			if(!currentMovie.isEnable){
				text = getString(R.string.radar_tip_open_share_pc);
				DialogHelper.showOneButtonDialog(getActivity(),
						text,
						getString(R.string.i_know),
						0);
				return;
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra("currentPosition", position);
		// The whole list and the index are passed, so the detail page receives every node, not
		// only the chosen one.
		intent.putExtra("radarlist", nodes);
		intent.setClass(getActivity(), RadarDetailActivity.class);
		startActivityForResult(intent,DETAILREQUESTCODE);
	}
	
	public void openNodeAt(int position) {
		// Positions index into one list: nearby nodes first, then the scan result's nodes.
		// Example: 2 nearby and 3 scan nodes make 5 entries, so position 3 opens the second scan
		// node, and positions outside 0 to 4 are ignored.
		ArrayList<ScanNode> allnodes = new ArrayList<ScanNode>();
		
		List<ScanNode> nodes = dataManager.getNearbyNodes();
		if(nodes != null && nodes.size()>0){
			allnodes.addAll(nodes);
		}
		
		ScanNodeResult nodeResults = dataManager.getScanResult();
		if(nodeResults != null){
			ArrayList<ScanNode> moviesNodes = (ArrayList<ScanNode>) nodeResults.data.nodes;
			if(moviesNodes != null&&moviesNodes.size()>0){
				allnodes.addAll(moviesNodes);
			}
		}
		if(position>= 0 && position <= (allnodes.size()-1)){
			redirectDetailActivity(allnodes, position);
		}
	}
	
	/**
	 * Links the detail activity start to its result in onActivityResult.
	 */
	private final int DETAILREQUESTCODE = 100;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (DETAILREQUESTCODE == requestCode) {
			// The dialog appears at most once per instance, and only while the stored flag under
			// key 20 still holds its default true. The flag is set to false before the dialog
			// shows, so later results skip it.
			if (pendingDeclare) {
				pendingDeclare = false;
				// 第一次打开扫图，提示声明
				if (CloudSpaceUtil.getBoolean(getActivity(),
						20, true)) {
					CloudSpaceUtil.putBoolean(getActivity(), 20,
							false);
					showDeclareDialog();
				}
			}

		}
	}

	@Override
	public void onRadarCancel() {
		
	}

}
