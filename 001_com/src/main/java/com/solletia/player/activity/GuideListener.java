/*
 * Callback fired by UserGuideFragment once its begin-use button has finished the guide.
 */
package com.solletia.player.activity;

public interface GuideListener {

    void onGuideFinished();
}
