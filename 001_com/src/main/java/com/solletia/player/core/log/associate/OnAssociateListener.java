package com.solletia.player.core.log.associate;

/**
 * 联想结束, on the main thread
 */
public interface OnAssociateListener {
	void onAssociateFinished(AssociateResult result);
}
