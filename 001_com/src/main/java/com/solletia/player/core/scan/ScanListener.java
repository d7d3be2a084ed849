package com.solletia.player.core.scan;

import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.api.mapping.result.ScanNodeResult;
import com.solletia.player.core.model.Location;

import java.util.List;

/**
 * 雷达扫描过程的回调：定位、局域网设备和网络扫描结果、足迹变化
 */
public interface ScanListener {

	void onScanStart();

	void onScanStop();

	void onScanPause();

	void onScanResume();

	void onScanMessage(int errorCode, String localMsg, String netMsg);

	void clearScan();

	void onLocationStart();

	/**
	 * @param errorCode 0 located, 1 failed, 2 timed out
	 * @param addressType the scan type the location was asked for; -10 when the scan was stopped
	 * @param network whether the nearby request could be sent
	 */
	void onLocationResult(int errorCode, int addressType, Location location, String addressInfo,
			boolean network);

	void onDeviceFound(List<ScanNode> localLastScanResult, ScanNode node);

	void onFootprintChanged();

	/** errorCode 0 when the server answered; result null when it did not */
	void onScanResult(int errorCode, ScanNodeResult result);
}
