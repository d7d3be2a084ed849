/*
 * Adapts the shake fragment to ShakeFragmentListener so the shake logic can query the fragment and
 * drive it. Queries cover resume state, connection, the flagged and running fields, and device
 * count; commands go back through startShake, pauseShake and stopShake. Device questions go to the
 * fragment's userManager, and cleanup goes to its shakeController. The bridge keeps no state of
 * its own, so each answer reflects the fragment at the moment of the call.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.player.activity.tuitui.bubble.BubbleUser;
import com.solletia.player.activity.tuitui.room2.ShakeFragmentListener;
import com.solletia.player.core.proxy.DeviceGuidProvider;

/**
 * ui to logic, logic to ui
 */
class ShakeFragmentBridge implements ShakeFragmentListener {

  final TTShakeFragment fragment;

  ShakeFragmentBridge(TTShakeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCleanup() {
    fragment.shakeController.cleanup();
  }

  @Override
  public void onShakeResult(BubbleUser shakedUser) {
    // A null result is ignored, so no user is added and the device guid is not updated.
    if (shakedUser == null)
      return;

    fragment.userManager.addUser(shakedUser);

    DeviceGuidProvider.getInstance().update(fragment.getActivity(), fragment.userInfo);

    // The user is stored and the guid updated before this check. A result with status zero or less
    // is still recorded but does not restart shaking; only a positive status calls startShake.
    if (shakedUser.status <= 0)
      return;

    fragment.startShake();
  }

  @Override
  public boolean isDeviceAt(int index) {
    return fragment.userManager.hasUserAt(index);
  }

  @Override
  public boolean isActive() {
    return fragment.isResumed();
  }

  @Override
  public boolean isConnected() {
    return fragment.isConnected();
  }

  @Override
  public boolean isFlagged() {
    return fragment.flagged;
  }

  @Override
  public boolean isRunning() {
    return fragment.running;
  }

  @Override
  public void onPause() {
    fragment.pauseShake();
  }

  @Override
  public void onStop() {
    fragment.stopShake();
  }

  @Override
  public void onStart() {
    fragment.startShake();
  }

  @Override
  public int getDeviceCount() {
    return fragment.userManager.getUserCount();
  }

  @Override
  public boolean hasDevices() {
    return fragment.userManager.hasUsers();
  }

  @Override
  public void resetDevices() {
    fragment.userManager.clearUsers();
    fragment.userManager.resetUsers();
  }

}
