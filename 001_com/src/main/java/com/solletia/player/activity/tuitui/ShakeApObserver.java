/*
 * Listens for access-point scan results and gives the shake fragment only their count, with a null
 * list counted as zero.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.tuitui.sdk.network.TTSoftAp;

import java.util.List;

/**
 * AP返回获取
 */
class ShakeApObserver extends WebTTListenerStub {
  final TTShakeFragment fragment;

  ShakeApObserver(TTShakeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onApScaned(List<TTSoftAp> caps) {
    fragment.updateApCount(caps == null ? 0 : caps.size());
  }

}
