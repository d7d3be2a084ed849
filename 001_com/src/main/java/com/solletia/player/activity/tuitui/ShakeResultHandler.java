/*
 * Handles only request code 2; other codes return false. Code 2 always returns true, even when
 * data, extras or the WebTTState value is missing (read with a default of -1). A notice is shown
 * only when the state is 1.
 */
package com.solletia.player.activity.tuitui;

import android.content.Intent;
import android.os.Bundle;

import com.solletia.player.activity.StringIds;

/**
 * 选取用时的回调处理处理
 */
class ShakeResultHandler implements ActivityResultListener {

  final TTShakeFragment fragment;

  ShakeResultHandler(TTShakeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != 2)
      return false;
    if (data == null)
      return true;
    Bundle extras = data.getExtras();
    if (extras == null)
      return true;
    int state = extras.getInt("WebTTState", -1);
    if (state == -1)
      return true;

    if (state == 1) {
      final String shakeName = fragment.getString(StringIds.webTTStateNotice);
      fragment.showMessage(shakeName);
    }
    return true;
  }

}
