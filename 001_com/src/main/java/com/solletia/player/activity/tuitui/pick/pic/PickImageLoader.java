/*
 * A picture source: the fragment sets the callback before start and calls stop on destroy.
 */
package com.solletia.player.activity.tuitui.pick.pic;

public interface PickImageLoader {
	public void setCallback(ImageLoadCallback callback);
	public void start();
	public void stop();
}
