package com.solletia.player.core.radar;

import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.api.mapping.result.ScanNodeResult;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.scan.ScanListener;

import java.util.List;

/**
 * The radar pages' view of a scan (RadarDataManager calls it): the ScanListener events plus the
 * map's own steps (location response, scan response, LAN scan progress, stop and cancel). The
 * ScanListener events are empty by default, so a page overrides only those it shows.
 */
public interface RadarScanCallback extends ScanListener {

	@Override
	default void onScanStop() {
	}

	@Override
	default void onScanPause() {
	}

	@Override
	default void onScanResume() {
	}

	@Override
	default void onScanMessage(int errorCode, String localMsg, String netMsg) {
	}

	@Override
	default void clearScan() {
	}

	@Override
	default void onLocationStart() {
	}

	@Override
	default void onLocationResult(int errorCode, int addressType, Location location,
			String addressInfo, boolean network) {
	}

	@Override
	default void onDeviceFound(List<ScanNode> localLastScanResult, ScanNode node) {
	}

	@Override
	default void onFootprintChanged() {
	}

	@Override
	default void onScanResult(int errorCode, ScanNodeResult result) {
	}

	void onScanBegin();

	void onScanDevice(List<ScanNode> nodes, ScanNode node);

	void onScanEnd();

	void onScanProgress(int status, String nodeName, String message);

	/** status 1 with the server's answer, 3 when it failed, -10 when the scan was stopped */
	void onScanResponse(int status, ScanNodeResult result);

	void onScanAbort();

	void onScanRepeat();

	/** locType 1 located; isLocalNode true when the nearby request was sent */
	void onLocationResponse(int locType, int errorCode, Location location, String address,
			boolean isLocalNode);

	void onStopRequested();

	void onRadarCancel();

	default void clearRadarScan() {
	}
}
