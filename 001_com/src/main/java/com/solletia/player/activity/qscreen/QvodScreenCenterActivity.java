/*
 * Lists discovered peer devices and lets the user connect to one or open its control screen. On
 * create it registers itself as the PeerManager listener, starts discovery and shows any peers
 * already known; later changes arrive through onPeersChanged, which sorts the list and swaps
 * between the list and an empty view. A refresh button restarts discovery behind a progress dialog
 * that a delayed runnable closes after three seconds, and tapping a peer acts on its state. On
 * destroy it clears the listener and stops discovery unless a connection is up.
 */
package com.solletia.player.activity.qscreen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.core.qscreen.PeerListener;
import com.solletia.player.core.qscreen.PeerManager;
import com.solletia.player.core.log.Logger;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.PeerAdapter;
import com.solletia.player.widget.adapter.data.Peer;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.util.Collections;
import java.util.List;

/**
 * 发起控制界面，用来显示可提供控制的设备
 *
 */
public class QvodScreenCenterActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener, PeerListener {
	
	private PeerAdapter peerAdapter;
	private ListView peerList;	
	/**
	 * Holds the most recently shown progress dialog; the scan timeout, connect results and
	 * onDestroy all close it through this field.
	 */
	Dialog progressDialog;
	private PeerManager peerManager;
	private Handler handler;
	private View emptyView;
	
	/**
	 * Posted with a 3000 ms delay on refresh; it only closes the dialog and leaves discovery
	 * running.
	 */
	Runnable scanTimeoutTask = new Runnable() {		
		@Override
		public void run() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}			
		}
	};
	
	/**
	 * Makes exactly one of the list and the empty view visible; the checks skip setVisibility when
	 * the state already matches.
	 */
	private void updateListVisibility(boolean visible) {
		if (visible) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			if (peerList.getVisibility() != View.VISIBLE) {
				peerList.setVisibility(View.VISIBLE);
			}
		} else {
			if (peerList.getVisibility() == View.VISIBLE) {
				peerList.setVisibility(View.GONE);
			}
			
			if (emptyView.getVisibility() != View.VISIBLE) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示进度框
	 * @param tips 显示文本内容
	 */
	private void showProgress(String tips) {
		progressDialog = ProgressDialogs.showProgress(this, null, tips);
	}
	
	/**
	 * 打开控制界面  
	 * @param qscreenName 要连接的设备名
	 */
	private void openScreenSet(String qscreenName) {
		Intent intent = new Intent();
		// Passes the chosen peer name under the key qscreen_name.
		intent.putExtra("qscreen_name", qscreenName);
		intent.setClass(this, QvodScreenSetActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 通过发现设备对象来加载设备
	 */
	private void loadPeers() {
		peerManager = PeerManager.getInstance();
		// The listener is set before discovery starts so that changes reported during discovery
		// reach this activity.
		peerManager.setListener(this);
		peerManager.startDiscovery();
		List<Peer> list = peerManager.getPeers();
		Logger.log("QvodScreenCenterActivity", "list size: " + (list != null? list.size() : -1));
		// With no peers known yet, both views keep their layout visibility until onPeersChanged
		// reports.
		if (list != null && list.size() > 0) {
			updateListVisibility(true);
			// Sorts the returned list in place by Peer's own ordering.
			Collections.sort(list);
			peerAdapter.setPeers(list);
			peerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onConnectResult(String remote, int resCode) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}		
		
		// A code of 0 shows success with the remote name, -1 shows failure and 1 shows timeout;
		// any other code only closes the dialog.
		switch (resCode) {
			case -1: // 连接失败
				Toast.makeText(this, getString(R.string.qscreen_connect_fail), Toast.LENGTH_SHORT).show();
				break;
			case 1: // 连接超时
				Toast.makeText(this, getString(R.string.qscreen_connect_timeout), Toast.LENGTH_SHORT).show();
				break;
			case 0: // 连接成功
				Toast.makeText(this, String.format(getString(R.string.qscreen_connected), remote), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onPeersChanged(List<Peer> lstPeers) {
		// A null or empty list shows the empty view but is still handed to the adapter, which
		// replaces the old rows.
		if (lstPeers != null && lstPeers.size() > 0) {
			Collections.sort(lstPeers);
			updateListVisibility(true);
		} else {
			updateListVisibility(false);
		}
		peerAdapter.setPeers(lstPeers);
		peerAdapter.notifyDataSetChanged();
	}

	@Override
	public ActionBarConfig initActionBarInfo() {
		ActionBarConfig actionBarConfig = new ActionBarConfig();
		// The ids 0 and 1 given to the left and right items are the cases handled in
		// onActionBarItemClicked.
		actionBarConfig.type = 1;
		actionBarConfig.title = getString(R.string.qscreen_peer_list);
		
		ListItemData item = new ListItemData(0, 3);
		actionBarConfig.leftItem = item;
		item.text = getString(R.string.back);
		
		item = new ListItemData(1, 4);
		actionBarConfig.rightItem = item;
		item.text = getString(R.string.refresh);
		
		return actionBarConfig;
	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {
		switch (item.getId()) {
			case 0: 
				this.finish();
				break;
			case 1: 
				showProgress(getString(R.string.qscreen_scan));
				// Each tap posts one more timeout; removeCallbacks in onDestroy removes every
				// pending one.
				handler.postDelayed(scanTimeoutTask, 3000);				
				peerManager.startDiscovery();
				break;
			default:
	            break;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qscreen_peer);

        peerAdapter = new PeerAdapter(this);
        peerList = (ListView) findViewById(R.id.qscreen_peers_list);
        peerList.setAdapter(peerAdapter);
        peerList.setOnItemClickListener(this);
        emptyView = findViewById(R.id.nothing_info);
        loadPeers();
        // The handler is used only by refresh and onDestroy, so creating it after loadPeers is
        // enough.
        handler = new Handler();
    }
    
    @Override
    protected void onDestroy() {
    	// Cancels any pending timeout so that it cannot run against this destroyed activity's
    	// dialog.
    	handler.removeCallbacks(scanTimeoutTask);
    	if (progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismiss();
    	}
    	super.onDestroy();
    	// Clears the listener so PeerManager stops calling back into this activity; discovery
    	// keeps running while a connection exists.
    	peerManager.setListener((PeerListener) null);
        if (!peerManager.isConnected()) {
        	peerManager.stopDiscovery();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		Peer peer = peerAdapter.getPeer(position);
		if (peer != null) {
			Logger.log("QvodScreenCenterActivity", "onItemClick state: " + peer.state);
			// State 2 opens the control screen, state 0 starts a connection behind a progress
			// dialog and state 1 only shows progress; the outcome arrives in onConnectResult.
			if (peer.state == 2) { // 已连接
				openScreenSet(peer.name);
			} else if (peer.state == 0) { // 可连接
				showProgress(String.format(getString(R.string.qscreen_connectting), peer.name));
				peerManager.connect(peer);
			} else if (peer.state == 1) { // 连接中
				showProgress(String.format(getString(R.string.qscreen_connectting), peer.name));
			}
		}
	}
}
