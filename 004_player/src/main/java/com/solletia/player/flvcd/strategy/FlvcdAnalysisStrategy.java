/*
 * Single entry point that each video-site strategy implements to start resolution.
 */
package com.solletia.player.flvcd.strategy;

public interface FlvcdAnalysisStrategy {

	public void doAnalysis();

}
