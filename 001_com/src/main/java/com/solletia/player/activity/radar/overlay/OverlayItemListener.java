package com.solletia.player.activity.radar.overlay;

/**
 * 地图覆盖层点击回调
 */
public interface OverlayItemListener {

	/**
	 * @param overlayId the overlay's id (setOverlayId)
	 * @param position the tapped item's index, -1 when the tap hit none
	 * @param itemInfo the tapped item, null when none
	 * @param overlayItem the overlay's selected item
	 */
	void onOverlayItemClick(int overlayId, int position, RadarPoint itemInfo, RadarPoint overlayItem);
}
